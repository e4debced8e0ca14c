package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for a Tencent map marker's image: the resource it comes from.
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
