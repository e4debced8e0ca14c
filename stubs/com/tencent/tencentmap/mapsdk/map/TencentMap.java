/*
 * Keeps a camera centre starting at 0,0 and a whole-number zoom starting at 10, and stores added
 * markers and circles without drawing them, so a screenshot shows only the map view's background
 * and child views, unlike the real map, which draws its tiles and overlays.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent map (a renderer): it holds its camera (centre and zoom), markers and
 * circles. A camera move tells the listener at once and its finish on the main thread; a screenshot
 * is the map view as drawn, handed over on the main thread.
 */
public class TencentMap {

    public interface OnMapCameraChangeListener {

        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnScreenShotListener {

        void onMapScreenShot(Bitmap bitmap);
    }

    private final MapView mapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private LatLng center = new LatLng(0, 0);
    private int zoom = 10;
    private OnMapCameraChangeListener cameraChangeListener;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(LatLng latLng) {
        center = latLng;
        cameraChanged();
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        cameraChanged();
    }

    public LatLng getMapCenter() {
        return center;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void getScreenShot(OnScreenShotListener listener) {
        mHandler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(mapView.getWidth(), 1), Math.max(mapView.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            mapView.draw(new Canvas(bitmap));
            listener.onMapScreenShot(bitmap);
        });
    }

    private void cameraChanged() {
        OnMapCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            CameraPosition position = new CameraPosition(center, zoom);
            listener.onCameraChange(position);
            mHandler.post(() -> listener.onCameraChangeFinish(position));
        }
    }
}
