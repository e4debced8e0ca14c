package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for a marker on the Tencent map: its position, image and anchor.
 */
public class Marker {

    private LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
