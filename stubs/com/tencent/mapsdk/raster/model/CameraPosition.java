package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map's camera: its centre and zoom level.
 */
public class CameraPosition {

    private final LatLng target;
    private final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
