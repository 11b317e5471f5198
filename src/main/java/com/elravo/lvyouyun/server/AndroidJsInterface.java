/*
 * Bridges script running in a WebView to native code, with each annotated method forwarding a page
 * request to the BaseIndexFragment given at construction, to its activity, or to static state.
 * Values reach script only as returned strings; the other methods act by side effect, such as
 * opening screens, finishing the activity or storing a token.
 */
package com.elravo.lvyouyun.server;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.elravo.lvyouyun.base.BaseIndexFragment;
import com.elravo.lvyouyun.bean.Constants;
import com.elravo.lvyouyun.bean.SimpleBackPage;
import com.elravo.lvyouyun.interf.IJavascriptInterface;
import com.elravo.lvyouyun.ui.MainActivity;
import com.elravo.lvyouyun.ui.MapActivity;
import com.elravo.lvyouyun.util.UIHelper;

/**
 * android与js交互接口
 */
public class AndroidJsInterface implements IJavascriptInterface {

    /**
     * Every method reaches its context and activity through this fragment, so it must still be
     * attached when script calls in.
     */
    private BaseIndexFragment baseIndexFragment;

    public AndroidJsInterface(BaseIndexFragment baseIndexFragment) {
        this.baseIndexFragment = baseIndexFragment;
    }

    /**
     * 高德地图获取当前位置
     */
    @Override
    @JavascriptInterface
    public void getGDMapLocationGPS() {
        Log.d("AndroidJsInterface", "getGDMapLocationGPS");
        baseIndexFragment.getLocation();
    }

    /**
     * 保存web端传来的token
     */
    @Override
    @JavascriptInterface
    public void getAtoken(String atoken) {
        // Kept in a static field shared across the app; each call overwrites the previous token.
        Constants.Atoken = atoken;
        Log.d("token", atoken);
    }


    /**
     * web端发起点击事件
     */
    @Override
    @JavascriptInterface
    public void jsClick(int code, String param) {
        Log.d("AndroidJsInterface", "jsClick");
        switch (code) {
            // Only code 1 opens a page; param is appended raw to a fixed base address, so a param
            // such as ?id=5 becomes its query string.
            case 1:
                Bundle bundle = new Bundle();
                bundle.putString("param", "http://m.tourapp.example/app/zyxh/html520160606/index.html" + param);
                UIHelper.showSimpleBack(baseIndexFragment.getActivity(), SimpleBackPage.JS_CLICK_INNERPAGER, bundle);
                break;
        }
    }

    @Override
    @JavascriptInterface
    public void closeActivity() {
        Log.d("AndroidJsInterface", "closeActivity");
        baseIndexFragment.getActivity().finish();
    }

    @Override
    @JavascriptInterface
    public void toMap(String param) {
        Log.d("AndroidJsInterface", "toMap");
        Intent intent = new Intent(baseIndexFragment.getContext(), MapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        intent.putExtras(bundle);
        baseIndexFragment.getContext().startActivity(intent);
    }

    //返回固定的经纬度
    @Override
    @JavascriptInterface
    public String getNativeLatLng() {
        Log.d("AndroidJsInterface", "getNativeLatLng");
        // Always returns the same fixed coordinates, whatever the device's position.
        return "{'lng':121.440641,'lat':31.193908}";
    }

    @Override
    @JavascriptInterface
    public String hideIndex(String param) {
        Log.d("AndroidJsInterface", "hideIndex");
        return "";
    }

    @Override
    @JavascriptInterface
    public String navigationDrawer(int param) {
        Log.d("AndroidJsInterface", "hideIndex");
        // Bridge calls run off the UI thread, so the drawer toggle is posted to the activity's
        // hideTitleHandler; the activity must be a MainActivity or the cast throws
        // ClassCastException, and param is ignored.
        Thread thread = new Thread() {
            @Override
            public void run() {
                MainActivity mainActivity = ((MainActivity) baseIndexFragment.getActivity());
                mainActivity.hideTitleHandler.post(mainActivity.showOrHideNavigationDrawerFragment);
            }
        };
        thread.start();
        return "";
    }
}
