/*
 * A process-wide, lazily created holder for two coordinate pairs: the user's latest position and
 * the center for nearby searches. All four values read 0 until set, and NearByListViewFragment
 * sends the nearby pair as its search center.
 */
package com.elravo.lvyouyun.util;

/**
 * 保存用户最新的位置(lat, lng)和周边检索的中心(nearLat, nearLng)
 */
public class LocationUtils {
    private static LocationUtils instance;

    private double lat;
    private double lng;
    private double nearLat;
    private double nearLng;

    private LocationUtils() {
    }

    public static LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getNearLat() {
        return nearLat;
    }

    public void setNearLat(double nearLat) {
        this.nearLat = nearLat;
    }

    public double getNearLng() {
        return nearLng;
    }

    public void setNearLng(double nearLng) {
        this.nearLng = nearLng;
    }
}
