// Stand-in for AMap location's AMapLocationClient (com.amap.api:location 5.5.0; the real one asks
// AMap's positioning servers). A location device: it reports the position in the system property
// rumo.location ("lat,lng"; default 31.2304,121.4737, People's Square, Shanghai) on the main thread:
// one fix per startLocation in once mode, otherwise one every 2 s until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String DEFAULT_LOCATION = "31.2304,121.4737";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override public void run() {
            String[] latLng = System.getProperty("rumo.location", DEFAULT_LOCATION).split(",");
            AMapLocation location = new AMapLocation("gps");
            location.setLatitude(Double.parseDouble(latLng[0].trim()));
            location.setLongitude(Double.parseDouble(latLng[1].trim()));
            location.setTime(System.currentTimeMillis());
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, 2000);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }
}
