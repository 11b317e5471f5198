/*
 * Base class for AMap navigation screens. onCreate takes the shared AMapNavi and registers this
 * activity as its listener. A calculated route starts GPS navigation, failures are only logged,
 * and cancelling navigation closes the screen. A subclass must set mAMapNaviView before the
 * activity pauses, because onPause and onDestroy forward to it.
 */
package com.elravo.lvyouyun.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面基类: 路线算好后开始导航
 */
public class NavBaseActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {
    protected AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;
    /**
     * Start and end points for a route request, both empty until a subclass fills them.
     */
    protected List<NaviLatLng> mStartList = new ArrayList<>();
    protected List<NaviLatLng> mEndList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // Navigation is stopped before the shared instance is destroyed.
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onInitNaviFailure() {
        Log.e("NavBaseActivity", "导航初始化失败");
    }

    @Override
    public void onCalculateRouteSuccess() {
        // GPSNaviMode follows the device's real position rather than an emulated drive.
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        Log.e("NavBaseActivity", "路线规划失败:" + errorInfo);
    }

    @Override
    public void onNaviCancel() {
        finish();
    }
}
