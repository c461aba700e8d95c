// Stand-in for AMap location's AMapLocationListener (com.amap.api:location 5.5.0).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
