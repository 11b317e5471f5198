/*
 * Builds a walking-route query for AMap's web service from two coordinates and sends it through
 * the shared HTTP client, leaving the reply to the handler.
 */
package com.elravo.lvyouyun.api.remote;

import com.amap.api.maps.model.LatLng;
import com.elravo.lvyouyun.api.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 高德web服务接口
 */
public class GDApi {
    /**
     * 步行路径规划地址(设置项)
     */
    public static String WALK_ROUTE_URL = "http://restapi.amap.com/v3/direction/walking";

    /**
     * 步行路径规划, 起终点为 "lng,lat"
     */
    public static void walkRouteHandle(LatLng from, LatLng to, AsyncHttpResponseHandler handler) {
        // Each pair puts longitude first, the reverse of how LatLng names its fields, and the
        // query string carries only the origin and the destination.
        String url = WALK_ROUTE_URL + "?origin=" + from.longitude + "," + from.latitude
                + "&destination=" + to.longitude + "," + to.latitude;
        ApiHttpClient.client.get(url, handler);
    }
}
