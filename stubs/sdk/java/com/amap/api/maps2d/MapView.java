// Stand-in for AMap maps2d MapView (com.amap.api:map2d 6.0.0; the real one fetches tiles from AMap's
// servers). A renderer: a plain view that keeps its AMap's camera and markers and draws the markers
// over a plain ground, placed by Web Mercator around the camera target at the camera zoom.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends View {

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Bitmap> icons = new SparseArray<>();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
    }

    @Override protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(242, 239, 233));
        paint.setColor(Color.rgb(221, 216, 206));
        for (int i = 0; i < getWidth(); i += 64) {
            canvas.drawLine(i, 0, i, getHeight(), paint);
        }
        for (int i = 0; i < getHeight(); i += 64) {
            canvas.drawLine(0, i, getWidth(), i, paint);
        }
        CameraPosition camera = map.getCameraPosition();
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float x = getWidth() / 2f + (float) (worldX(marker.getPosition(), camera.zoom) - worldX(camera.target, camera.zoom));
            float y = getHeight() / 2f + (float) (worldY(marker.getPosition(), camera.zoom) - worldY(camera.target, camera.zoom));
            Bitmap icon = icon(marker.getIcon());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                // A marker without an icon is drawn here as a blue dot of radius 12 pixels, where
                // AMap shows its default marker icon.
                paint.setColor(Color.rgb(48, 131, 251));
                canvas.drawCircle(x, y, 12, paint);
            }
        }
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        if (descriptor == null || descriptor.getBitmap() != null) {
            return descriptor == null ? null : descriptor.getBitmap();
        }
        Bitmap icon = icons.get(descriptor.getResId());
        if (icon == null) {
            icon = BitmapFactory.decodeResource(getResources(), descriptor.getResId());
            icons.put(descriptor.getResId(), icon);
        }
        return icon;
    }

    // Pixel position in the 256 * 2^zoom wide world of Web Mercator.
    private static double worldX(LatLng p, float zoom) {
        return (p.longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    private static double worldY(LatLng p, float zoom) {
        double s = Math.sin(Math.toRadians(p.latitude));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }
}
