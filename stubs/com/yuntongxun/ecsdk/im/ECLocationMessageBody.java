// Stand-in (replacement) for the IM SDK, which no registry serves: the body of a location message. toString gives
// the JSON {"lat":..,"lon":..,"title":..} that the plug-in stores and parses back.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ECLocationMessageBody extends ECMessageBody {

    private final double latitude;
    private final double longitude;
    private String title;
    private String localUrl;

    public ECLocationMessageBody(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLocalUrl() { return localUrl; }
    public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("lat", String.valueOf(latitude));
            object.put("lon", String.valueOf(longitude));
            object.put("title", title == null ? "" : title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
