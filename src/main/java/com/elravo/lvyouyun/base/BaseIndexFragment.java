/*
 * Shows a web page in a WebView with JavaScript on and a native bridge object. It loads the URL
 * passed as the "param" argument, or the index page if there is none. getLocation makes one
 * high-accuracy AMap location request on the view's thread and hands the longitude and latitude to
 * the page by calling its getGDMapLocationGPS function. A failed request is only logged.
 */
package com.elravo.lvyouyun.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elravo.lvyouyun.server.AndroidJsInterface;

/**
 * web页面: 首页、内页和详情页
 */
public class BaseIndexFragment extends BaseFragment {
    /**
     * Loaded when the fragment has no arguments or no "param" string.
     */
    public static final String INDEX_URL = "http://m.tourapp.example/app/zyxh/html520160606/index.html";
    /**
     * 页面中调用原生方法的对象名
     */
    public static final String JS_BRIDGE_NAME = "android";

    /**
     * Created in onCreateView, and getLocation posts to it, so getLocation must not be called
     * before the view exists.
     */
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Page scripts reach the AndroidJsInterface object under the name in JS_BRIDGE_NAME.
        webView.addJavascriptInterface(new AndroidJsInterface(this), JS_BRIDGE_NAME);
        String url = getArguments() == null ? null : getArguments().getString("param");
        webView.loadUrl(url != null ? url : INDEX_URL);
        return webView;
    }

    /**
     * 高德定位一次, 把经纬度交给页面
     */
    public void getLocation() {
        // Posting to the view makes the location setup and the later loadUrl run on the UI thread,
        // whatever thread calls getLocation.
        webView.post(new Runnable() {
            @Override
            public void run() {
                final AMapLocationClient client = new AMapLocationClient(getApplication().getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // In once mode the listener receives a single result, and the callback then stops
                // and destroys the client itself.
                option.setOnceLocation(true);
                option.setMockEnable(true);
                client.setLocationOption(option);
                client.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        // The client is released before the result is checked, so a failed request
                        // frees it too.
                        client.stopLocation();
                        client.onDestroy();
                        if (location == null || location.getErrorCode() != 0) {
                            // A null location logs an empty reason, and an error logs its code and
                            // text. The page is not called in either case.
                            Log.e("BaseIndexFragment", "定位失败," + (location == null ? "" : location.getErrorCode() + ": " + location.getErrorInfo()));
                            return;
                        }
                        // Example: a fix at longitude 121.44, latitude 31.2 runs
                        // javascript:getGDMapLocationGPS(121.44,31.2), with longitude first.
                        webView.loadUrl("javascript:getGDMapLocationGPS(" + location.getLongitude() + "," + location.getLatitude() + ")");
                    }
                });
                client.startLocation();
            }
        });
    }
}
