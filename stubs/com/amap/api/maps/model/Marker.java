package com.amap.api.maps.model;

/**
 * Stand-in for a marker on the AMap map: its position and title, and whether its info window (the
 * title) is shown.
 */
public class Marker {

    private final LatLng position;
    private String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
