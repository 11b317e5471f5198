/*
 * Robolectric tests of the walking-navigation screen. A helper seeds the LocationUtils singleton
 * with a start fix and starts the activity with the end point in its Intent. One test checks that
 * a route from start to end is worked out and GPS navigation begins, and that the navigation view
 * follows the activity's pause, finish and destroy. The other checks that a zero start or end
 * shows its own not-found toast and finishes the activity.
 */
package com.elravo.lvyouyun.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.TestSupport;
import com.elravo.lvyouyun.util.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalkNavActivityTest {
    /**
     * The start fix goes into the shared singleton before the activity is built, and the end point
     * travels as the endLat and endLng extras. setup() then drives the activity through create,
     * start and resume, so any toast or finish from a bad point has already happened when this
     * returns.
     */
    ActivityController<WalkNavActivity> open(double lat, double lng, double endLat, double endLng) {
        LocationUtils.getInstance().setLat(lat);
        LocationUtils.getInstance().setLng(lng);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalkNavActivity.class)
                .putExtra("endLat", endLat).putExtra("endLng", endLng);
        return Robolectric.buildActivity(WalkNavActivity.class, intent).setup();
    }

    @Test
    public void routeFromFixToEndIsCalculatedThenNavigationStarts() {
        ActivityController<WalkNavActivity> controller = open(31.2, 121.44, 31.1963, 121.4422);
        AMapNavi navi = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        // Gives the route work 100 ms to run before the route is read.
        TestSupport.idle(100);
        // Route index 0 must be the seeded start and index 1 the end from the extras; a delta of 0
        // demands exact copies of the coordinates.
        assertEquals(31.2, navi.getRoute().get(0).getLatitude(), 0);
        assertEquals(121.4422, navi.getRoute().get(1).getLongitude(), 0);
        assertEquals(AMapNavi.GPSNaviMode, navi.getNaviType());
        AMapNaviView view = (AMapNaviView) controller.get().findViewById(R.id.map_nav_view);
        controller.pause();
        assertTrue(view.isPaused());
        controller.resume();
        view.getChildAt(0).performClick(); // the view's close control
        assertTrue(controller.get().isFinishing());
        // Only after the full teardown must the view report destroyed, which shows the activity
        // hands its lifecycle on to the view.
        controller.pause().stop().destroy();
        assertTrue(view.isDestroyed());
    }

    @Test
    public void missingStartOrEndToastsAndFinishes() {
        // A latitude and longitude of 0 counts as no point; in each case the test expects the
        // matching message and a finishing activity.
        WalkNavActivity activity = open(0, 0, 31.1963, 121.4422).get();
        assertEquals(activity.getString(R.string.nav_start_notfound), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        activity = open(31.2, 121.44, 0, 0).get();
        assertEquals(activity.getString(R.string.nav_end_notfound), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
