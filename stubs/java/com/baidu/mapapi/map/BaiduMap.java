// Stand-in for the Baidu Map SDK's BaiduMap: the app only puts things on the map and reads nothing
// back, so the stand-in keeps nothing; with no one at the screen, no tap reaches the click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public void addOverlay(OverlayOptions options) {
    }

    public void clear() {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }
}
