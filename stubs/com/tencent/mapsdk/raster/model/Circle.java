package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for a circle on the Tencent map: centre, radius in metres, visibility and colours.
 */
public class Circle {

    private LatLng center;
    private double radius;
    private final boolean visible;
    private final int fillColor;
    private final float strokeWidth;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        visible = options.visible;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
