// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker image, named by its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
