/*
 * Sends requests to the app's server through one shared asynchronous HTTP client, and postJson
 * posts a JSON body to the base address joined with a path.
 */
package com.elravo.lvyouyun.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * 访问服务端接口
 */
public class ApiHttpClient {
    /**
     * 接口地址(设置项)
     */
    public static String API_URL = "http://api.tourapp.example/app/api/";

    /**
     * Shared by every caller, and GDApi also sends its GET requests through it.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 以JSON发送POST请求到 API_URL + partUrl
     */
    public static void postJson(Context context, String partUrl, StringEntity entity, AsyncHttpResponseHandler handler) {
        // Example: a partUrl of "" posts to API_URL itself, and the content type tells the server
        // that the body is JSON.
        client.post(context, API_URL + partUrl, entity, "application/json", handler);
    }
}
