package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;

/**
 * Stand-in for the Tencent map view's controller: moves its map's camera to a point given in
 * microdegrees.
 */
public class MapController {

    private final TencentMap map;

    MapController(TencentMap map) {
        this.map = map;
    }

    public void animateTo(GeoPoint point) {
        map.animateTo(new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6));
    }
}
