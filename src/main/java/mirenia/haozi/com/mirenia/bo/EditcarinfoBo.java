/*
 * Holds ten string fields describing a car, each with a plain getter and setter and no conversion
 * or checking.
 */
package mirenia.haozi.com.mirenia.bo;

/**
 * Extends Entity, so instances are Serializable and compare equal only to themselves.
 */
public class EditcarinfoBo extends Entity{
    /**
     * Every field starts null and changes only through its setter. Values such as seat and
     * check_date stay in whatever text form the caller passes in, so any parsing has to happen
     * where they are read.
     */
    private String car_id;
    private String car_type;
    private String bra_number;
    private String bra_color;
    private String seat;
    private String imgs;
    private String check_date;
    private String user_id;
    private String cre_dt;
    private String drivinglicense;

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getBra_number() {
        return bra_number;
    }

    public void setBra_number(String bra_number) {
        this.bra_number = bra_number;
    }

    public String getBra_color() {
        return bra_color;
    }

    public void setBra_color(String bra_color) {
        this.bra_color = bra_color;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getCheck_date() {
        return check_date;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCre_dt() {
        return cre_dt;
    }

    public void setCre_dt(String cre_dt) {
        this.cre_dt = cre_dt;
    }

    public String getDrivinglicense() {
        return drivinglicense;
    }

    public void setDrivinglicense(String drivinglicense) {
        this.drivinglicense = drivinglicense;
    }
}
