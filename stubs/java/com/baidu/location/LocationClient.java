// Stand-in for the Baidu location SDK's LocationClient, a device that reports the position given
// by the Java system properties cbclient.location.lat/.lng/.city/.province (default: Beijing).
// start() and requestLocation() deliver one fix to the registered listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is ignored in this stub, unlike the Baidu SDK, where it sets things such as the
     * coordinate type and how often fixes repeat. Here each start or request posts a single fix.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation();
                location.latitude = Double.parseDouble(System.getProperty("cbclient.location.lat", "39.915119"));
                location.longitude = Double.parseDouble(System.getProperty("cbclient.location.lng", "116.403963"));
                location.city = prop("cbclient.location.city", "北京市");
                location.province = prop("cbclient.location.province", "北京市");
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    private static String prop(String name, String def) {
        String value = System.getProperty(name, def);
        return value.isEmpty() ? null : value;
    }
}
