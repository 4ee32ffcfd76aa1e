// Stand-in for the Baidu location SDK's LocationClientOption: the stand-in device reports the same
// fix whatever the settings.
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }
}
