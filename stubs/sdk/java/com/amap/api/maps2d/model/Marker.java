// Stand-in for AMap maps2d Marker (com.amap.api:map2d 6.0.0): a marker the map view draws; changes
// redraw the view.
package com.amap.api.maps2d.model;

import android.view.View;

public class Marker {

    private final View mapView;
    private LatLng position;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options, View mapView) {
        this.mapView = mapView;
        position = options.getPosition();
        icon = options.getIcon();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mapView.invalidate();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
