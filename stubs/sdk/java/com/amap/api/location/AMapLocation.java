// Stand-in for AMap location's AMapLocation (com.amap.api:location 5.5.0): a fix, an android Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }
}
