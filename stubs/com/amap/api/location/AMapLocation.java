// Stand-in for the AMap location SDK's AMapLocation: a platform fix plus the address parts that
// the platform Geocoder found for it. Text fields are never null.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String address = "", aoiName = "", poiName = "", city = "", cityCode = "";
    String province = "", district = "", country = "";
    int errorCode;
    String errorInfo = "success";

    AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location fix) {
        super(fix);
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getCountry() {
        return country;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
