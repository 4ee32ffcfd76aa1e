// Stand-in for the Baidu location SDK's BDLocation: one position fix with its city and province.
package com.baidu.location;

public class BDLocation {
    double latitude, longitude;
    String city, province;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null when the fix has no address (the setting cbclient.location.city is empty). */
    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
