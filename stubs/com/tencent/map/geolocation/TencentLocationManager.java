package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent location manager (a device): once requested, it reports a position to
 * the listener on the main thread at once and then every 5 seconds until removeUpdates. The
 * position is fixed by the system property "app.location", written
 * "latitude,longitude[,city[,district[,address]]]" (the address is the last part given); without it
 * each report is error code 1, no position.
 */
public class TencentLocationManager {

    private static final long INTERVAL = 5000;
    private static TencentLocationManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> mUpdates = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * Returns 0: the listener is registered (in place of any request it had).
     */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                String setting = System.getProperty("app.location");
                if (setting == null || setting.trim().isEmpty()) {
                    listener.onLocationChanged(null, 1, "no position set (system property app.location)");
                } else {
                    String[] parts = setting.split(",");
                    String address = parts.length > 2 ? parts[parts.length - 1].trim() : "";
                    listener.onLocationChanged(new TencentLocation(Double.parseDouble(parts[0].trim()),
                            Double.parseDouble(parts[1].trim()), address), TencentLocation.ERROR_OK, "");
                }
                mHandler.postDelayed(this, INTERVAL);
            }
        };
        mUpdates.put(listener, update);
        mHandler.post(update);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable update = mUpdates.remove(listener);
        if (update != null) {
            mHandler.removeCallbacks(update);
        }
    }
}
