/*
 * Plans a walking route from the position LocationUtils last recorded to a destination passed as
 * intent extras. onCreate validates both points, onResume queues them into mStartList and
 * mEndList, and onInitNaviSuccess starts GPS and routes from the first entry of each list, so the
 * points must be queued before navigation initialization succeeds.
 */
package com.elravo.lvyouyun.ui;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.elravo.lvyouyun.AppContext;
import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.util.LocationUtils;

/*
 * 步行路线规划
 */
public class WalkNavActivity extends NavBaseActivity {
    NaviLatLng mStartLatlng;
    NaviLatLng mEndLatlng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.map_nav_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        Intent intent = getIntent();
        // Missing extras default to 0, which the positivity check below treats as no destination.
        double endLng = intent.getDoubleExtra("endLng", 0);
        double endLat = intent.getDoubleExtra("endLat", 0);
        // Only strictly positive latitude and longitude count; for example lat 31.2 and lng 121.4
        // pass, while 0 or a negative value shows a toast and finishes.
        if (!(LocationUtils.getInstance().getLat() <= 0) && !(LocationUtils.getInstance().getLng() <= 0)) {
            mStartLatlng = new NaviLatLng(LocationUtils.getInstance().getLat(), LocationUtils.getInstance().getLng());
        } else {
            AppContext.showToast(getResources().getString(R.string.nav_start_notfound));
            finish();
        }
        if (!(endLng <= 0) && !(endLat <= 0)) {
            mEndLatlng = new NaviLatLng(endLat, endLng);
        } else {
            AppContext.showToast(getResources().getString(R.string.nav_end_notfound));
            finish();
        }
    }

    @Override
    public void onInitNaviSuccess() {
        mAMapNavi.startGPS(1000L, 1);
        mAMapNavi.calculateWalkRoute(mStartList.get(0), mEndList.get(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
        if (mStartLatlng == null) {
            AppContext.showToast(getResources().getString(R.string.nav_start_notfound));
            finish();
        }
        if (mEndLatlng == null) {
            AppContext.showToast(getResources().getString(R.string.nav_end_notfound));
            finish();
        }
        // Added on every resume, so repeated resumes append again while get(0) still reads the
        // first pair.
        mStartList.add(mStartLatlng);
        mEndList.add(mEndLatlng);
    }
}
