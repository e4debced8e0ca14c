// Stand-in (replacement) for the IM SDK, which no registry serves: whether a user is logged in on
// this machine, and then its device and network.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ECUserState {

    public enum DeviceType { ANDROID_PHONE }

    public enum NetworkType { NONE, WIFI, MOBILE }

    private final String userId;
    private final boolean online;
    private final DeviceType deviceType;
    private final NetworkType networkType;

    ECUserState(String userId, boolean online, Context context) {
        this.userId = userId;
        this.online = online;
        this.deviceType = online ? DeviceType.ANDROID_PHONE : null;
        NetworkType network = NetworkType.NONE;
        if (online && context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                network = info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
            }
        }
        this.networkType = network;
    }

    public String getUserId() { return userId; }
    public boolean isOnline() { return online; }
    public DeviceType getDeviceType() { return deviceType; }
    public NetworkType getNetworkType() { return networkType; }
}
