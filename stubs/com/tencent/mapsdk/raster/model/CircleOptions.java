package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map's circle description: centre, radius in metres, visibility, fill
 * colour and stroke width.
 */
public class CircleOptions {

    LatLng center;
    double radius;
    boolean visible = true;
    int fillColor;
    float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
