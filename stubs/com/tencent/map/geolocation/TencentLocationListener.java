package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location listener: told each position, or an error code other than
 * ERROR_OK with its reason; and told changes of the location device's state.
 */
public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String description);
}
