package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent map view (a renderer): a plain grey area, which may hold child views,
 * with its map (TencentMap: camera, markers, circles) and that map's controller.
 */
public class MapView extends FrameLayout {

    private final TencentMap map = new TencentMap(this);
    private final MapController mapController = new MapController(map);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffe5e3df);
    }

    public TencentMap getMap() {
        return map;
    }

    public MapController getMapController() {
        return mapController;
    }
}
