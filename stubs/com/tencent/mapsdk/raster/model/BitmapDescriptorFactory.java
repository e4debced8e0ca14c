package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map's marker images the callers make.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
