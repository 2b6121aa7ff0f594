/*
 * Holds the details of one car order as strings: the start and end address, start and end
 * coordinates, passenger count, start time and the fare's phone and name. Values go in through the
 * setters and come back through the getters unchanged, except for two getters: getStart_point
 * writes a log line and getMan_count replaces null.
 */
package mirenia.haozi.com.mirenia.bo;

import mirenia.haozi.com.mirenia.utils.LogUtil;

// 车辆订单 bo
public class CarOrderBo extends Entity {
    private String end_destination;
    private String end_lat;//结束纬度
    private String end_lng;//结束经度
    private String lat;//开始纬度
    private String lng;//开始经度
    private String start_point;//开始地址
    private String man_count;//人数
    private String start_dt;//开始时间
    private String fare_tel;//手机号
    private String fare_name; //姓名

    public String getEnd_destination() {
        return end_destination;
    }

    public void setEnd_destination(String end_destination) {
        this.end_destination = end_destination;
    }

    public String getEnd_lat() {
        return end_lat;
    }

    public void setEnd_lat(String end_lat) {
        this.end_lat = end_lat;
    }

    public String getEnd_lng() {
        return end_lng;
    }

    public void setEnd_lng(String end_lng) {
        this.end_lng = end_lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getStart_point() {
        // Every read of the start address also writes it to the log through LogUtil.i, so repeated
        // calls produce repeated log lines.
        LogUtil.i("================="+start_point);
        return start_point;
    }

    public void setStart_point(String start_point) {
        this.start_point = start_point;
    }

    public String getMan_count() {
        // A count that was never set, or was set to null, reads as "0", so callers get a
        // number-like string; any other value, even "" or non-numeric text, is returned as stored.
        return man_count==null?"0":man_count;
    }

    public void setMan_count(String man_count) {
        this.man_count = man_count;
    }

    public String getStart_dt() {
        return start_dt;
    }

    public void setStart_dt(String start_dt) {
        this.start_dt = start_dt;
    }

    public String getFare_tel() {
        return fare_tel;
    }

    public void setFare_tel(String fare_tel) {
        this.fare_tel = fare_tel;
    }

    public String getFare_name() {
        return fare_name;
    }

    public void setFare_name(String fare_name) {
        this.fare_name = fare_name;
    }
}
