package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

/**
 * Stand-in for the Tencent map screens' base activity. The stand-in map view draws nothing live, so
 * it needs none of the activity's lifecycle passed on.
 */
public class MapActivity extends Activity {
}
