package com.yuntongxun.plugin.im.ui.location;

import com.tencent.lbssearch.object.Location;

/**
 * A place offered on the location screen: the point picked on the map or one found near it or by
 * search; choice marks the one that Send sends.
 */
public class NearByLocation {

    public String title;
    public String address;
    public Location location;
    public boolean choice;
}
