/*
 * Tests MapFragment hosted in SimpleBackActivity, opened from MainActivity through
 * UIHelper.showSimpleBack, with the stub server, location allowed and every media file lasting
 * 1000 ms. DATA is MapActivityTest's sample with the park renumbered to 104 and an image added to
 * the start point, so the banner image can load and the nearby search meets one of the page's own
 * points. open rebuilds the host on each call and keeps its controller, fragment and AMap in
 * fields; titled finds a marker by title and fails when a title occurs twice. The tests cover
 * camera, markers and banner, route polylines, marker bouncing, the first location fix, the
 * arrival fence and the info window.
 */
package com.elravo.lvyouyun.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.TestSupport;
import com.elravo.lvyouyun.bean.SimpleBackPage;
import com.elravo.lvyouyun.ui.MainActivity;
import com.elravo.lvyouyun.ui.MapActivityTest;
import com.elravo.lvyouyun.ui.SimpleBackActivity;
import com.elravo.lvyouyun.util.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The map page, opened in the SimpleBack host through UIHelper.showSimpleBack. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /**
     * Only the park has "id":2, and only the start point has "belongTo":1,, so the park becomes
     * point 104 and the start point gains a file URL to a PNG among the project's resources.
     */
    static final String DATA = MapActivityTest.DATA.replace("\"id\":2,", "\"id\":104,").replace("\"belongTo\":1,",
            "\"belongTo\":1,\"image\":\"" + "file://" + new File("src/main/res/mipmap-xhdpi/b_poi.png").getAbsolutePath() + "\",");

    ActivityController<SimpleBackActivity> controller;
    MapFragment page;
    AMap map;

    @Before
    public void setUp() throws Exception {
        TestSupport.useStubServer();
        TestSupport.allowLocation();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        open(DATA);
    }

    /**
     * MainActivity records the intent that UIHelper asks it to start; the SimpleBackActivity is
     * then built from that intent, and the fragment is looked up in android.R.id.content.
     */
    void open(String data) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("param", data);
        UIHelper.showSimpleBack(main, SimpleBackPage.MAP, bundle);
        controller = Robolectric.buildActivity(SimpleBackActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        page = (MapFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        map = page.mapView.getMap();
    }

    /**
     * Returns null when no marker has the title, and the assertNull inside fails on a second
     * match, so every call is also a no-duplicate check.
     */
    Marker titled(String title) {
        Marker found = null;
        for (Marker marker : map.getMapScreenMarkers()) {
            if (title.equals(marker.getTitle())) {
                assertNull("one marker per place", found);
                found = marker;
            }
        }
        return found;
    }

    @Test
    public void pageShowsTitleCentreMarkersAndBanner() throws Exception {
        // The action bar title comes from the data's title, and the camera from its center and
        // zoom: zoom 16 at latitude 31.2059.
        assertEquals("徐家汇", controller.get().getActionBar().getTitle());
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertEquals(31.2059, map.getCameraPosition().target.latitude, 1e-9);
        // Icons follow point order: the start point with an image gets b_poi, the type 2 park gets
        // the scenic icon, and the type 4 point gets the travel centre icon.
        assertEquals(R.mipmap.b_poi, MapActivityTest.icon(page.mainMarkerList.get(0)));
        assertEquals(R.mipmap.icon_scenic, MapActivityTest.icon(page.mainMarkerList.get(1)));
        assertEquals(R.mipmap.icon_travel_center, MapActivityTest.icon(page.mainMarkerList.get(2)));
        // The banner has one page per point and starts on the first.
        assertEquals(3, page.banner.getAdapter().getCount());
        assertEquals("起点", ((TextView) page.banner.findViewById(R.id.tv_map_banner_title)).getText().toString());
        assertEquals("漕溪北路", ((TextView) page.banner.findViewById(R.id.tv_map_banner_address)).getText().toString());
        final ImageView image = (ImageView) page.banner.findViewById(R.id.iv_map_banner_img);
        // The banner image loads asynchronously from the file URL, so the test waits for a
        // drawable.
        assertTrue(TestSupport.await(() -> image.getDrawable() != null));
        // With zoom 0 in the data, the camera is no longer centred on latitude 31.2059.
        open(DATA.replace("\"zoom\":16", "\"zoom\":0"));
        assertNotEquals(31.2059, map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void lineSegmentsAreDrawnWithTheDirectionTexture() throws Exception {
        // Three route points give two segments, each drawn as a polyline whose texture bitmap must
        // come from R.mipmap.icon_fangxiang.
        assertTrue(TestSupport.await(() -> map.getPolylines().size() == 2));
        for (Polyline line : map.getPolylines()) {
            assertEquals(R.mipmap.icon_fangxiang, shadowOf(line.getOptions().getCustomTexture().getBitmap()).getCreatedFromResId());
        }
    }

    @Test
    public void bannerPageAndMarkerClickBounceTheirMarker() {
        Marker park = page.mainMarkerList.get(1);
        // Paging the banner to the park centres the camera on it at DEFAULT_ZOOM, shows its window
        // and moves its marker to the end of the on-map marker list.
        page.banner.setCurrentItem(1, false);
        assertEquals(31.1963, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(MapFragment.DEFAULT_ZOOM, map.getCameraPosition().zoom, 0);
        assertTrue(park.isInfoWindowShown());
        assertSame(park, map.getMapScreenMarkers().get(map.getMapScreenMarkers().size() - 1));
        // At 50 ms the bounce has lifted the marker north of 31.1963; after another 2 s it is back
        // within 1e-4 of that latitude.
        TestSupport.idle(50);
        assertTrue(park.getPosition().latitude > 31.1963);
        TestSupport.idle(2000);
        assertEquals(31.1963, park.getPosition().latitude, 1e-4);
        Marker info = page.mainMarkerList.get(2);
        // Tapping the travel centre marker at its screen point bounces it in the same way.
        Point p = map.getProjection().toScreenLocation(info.getPosition());
        MapActivityTest.tap(page.mapView, p.x, p.y);
        TestSupport.idle(50);
        assertTrue(info.getPosition().latitude > 31.1985);
        // The data loses its center and gains, ahead of the real points, one point with no lngLat
        // and one with a null longitude; the banner's last page must still show the window of
        // mainMarkerList entry 2, so banner pages and markers stay aligned.
        open(DATA.replace("\"center\":[121.4391,31.2059],", "").replace("\"points\":[", "\"points\":[{\"title\":\"无坐标\"},{\"lngLat\":[null,31.2]},"));
        page.banner.setCurrentItem(page.banner.getAdapter().getCount() - 1, false);
        assertTrue(page.mainMarkerList.get(2).isInfoWindowShown());
    }

    @Test
    public void firstFixFitsCameraAndAddsNearbyPlacesOnce() throws Exception {
        double[] fix = TestSupport.deviceFixFor(31.1985, 121.4401);
        // The fix is expected to refit the camera, so giveFix is given the zoom leaving 16 as its
        // condition.
        TestSupport.giveFix(fix[0], fix[1], () -> map.getCameraPosition().zoom != 16);
        // Nearby places arrive after the fix, each category with its own icon.
        assertTrue(TestSupport.await(() -> titled("交大公共厕所") != null));
        assertEquals(R.mipmap.icon_wc, MapActivityTest.icon(titled("交大公共厕所")));
        assertEquals(R.mipmap.icon_travel_center, MapActivityTest.icon(titled("徐家汇旅游咨询中心")));
        assertEquals(R.mipmap.icon_activity, MapActivityTest.icon(titled("衡山路夜市")));
        assertNull(titled("徐家汇公园")); // already the page's point 104
        // After a pause, a camera move and a resume, the same fix refits the camera again (zoom
        // leaves 5), but no nearby places are added a second time, so the marker count is
        // unchanged.
        int markers = map.getMapScreenMarkers().size();
        controller.pause();
        map.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(30, 120), 5));
        controller.resume();
        TestSupport.giveFix(fix[0], fix[1], () -> map.getCameraPosition().zoom != 5);
        TestSupport.idle(1000);
        assertEquals(markers, map.getMapScreenMarkers().size());
        // Called only for its duplicate check.
        titled("交大公共厕所");
        // The fragment's private nearByHandle is fetched by reflection and fed a reply directly:
        // the place at latitude 0 gets no marker, while the one at 31.2 does.
        AsyncHttpResponseHandler nearby = ReflectionHelpers.getField(page, "nearByHandle");
        nearby.onSuccess(200, null, ("{\"msg\":\"ok\",\"code\":0,\"data\":[{\"id\":90,\"category\":\"1\",\"lat\":0,\"lng\":121.44,\"title\":\"无坐标\",\"address\":\"\"},"
                + "{\"id\":91,\"category\":\"1\",\"lat\":31.2,\"lng\":121.44,\"title\":\"有坐标\",\"address\":\"\"}]}").getBytes());
        assertNull(titled("无坐标"));
        assertNotNull(titled("有坐标"));
    }

    @Test
    public void arrivingWithin70mShowsWindowAndPlaysNoticeLeavingRestores() {
        // near targets a spot about 5 m north of the park at 31.1963; away is about 2 km off.
        double[] near = TestSupport.deviceFixFor(31.19635, 121.4422);
        double[] away = TestSupport.deviceFixFor(31.215, 121.46);
        final Marker park = page.mainMarkerList.get(1);
        // Entering the fence shows the park's window, switches it to the b_poi_in icon and plays
        // the notice; leaving hides the window and restores the scenic icon.
        TestSupport.giveFix(near[0], near[1], park::isInfoWindowShown);
        assertEquals(R.mipmap.b_poi_in, MapActivityTest.icon(park));
        assertTrue(MapActivityTest.player(page.mediaUtilsNotice).isPlaying());
        TestSupport.giveFix(away[0], away[1], () -> !park.isInfoWindowShown());
        assertEquals(R.mipmap.icon_scenic, MapActivityTest.icon(park));
    }

    @Test
    public void infoWindowOpensDetailPlaysNarrationAndPauseAndStopEndSoundAndLocation() {
        // Clicking the window's title starts the DETAIL page, whose param ends with the park's id
        // 104.
        page.mainMarkerList.get(1).showInfoWindow();
        page.mapView.findViewById(R.id.tv_map_infowindow_title).performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SimpleBackPage.DETAIL, detail.getSerializableExtra(SimpleBackActivity.BUNDLE_KEY_PAGE));
        assertTrue(detail.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getString("param").endsWith("#/sightSpotDetailIndex/104/index"));
        View sound = page.mapView.findViewById(R.id.ll_map_infowindow_sound);
        // The sound row toggles narration: the first click plays, the second stops, and a third
        // plays again so that pause can be shown to stop it.
        sound.performClick();
        assertTrue(page.mediaUtils.isPlaying && MapActivityTest.player(page.mediaUtils).isPlaying());
        sound.performClick();
        assertFalse(page.mediaUtils.isPlaying || MapActivityTest.player(page.mediaUtils).isPlaying());
        sound.performClick();
        controller.pause();
        assertFalse(MapActivityTest.player(page.mediaUtils).isPlaying());
        // The start point has no voiceURL, so its sound row is gone; the travel centre's window
        // hides its title.
        page.mainMarkerList.get(0).showInfoWindow();
        assertEquals(View.GONE, page.mapView.findViewById(R.id.ll_map_infowindow_sound).getVisibility());
        page.mainMarkerList.get(2).showInfoWindow();
        assertEquals(View.GONE, page.mapView.findViewById(R.id.tv_map_infowindow_title).getVisibility());
        double[] near = TestSupport.deviceFixFor(31.19635, 121.4422);
        controller.stop(); // the location client stops: a fix at the park no longer reaches the fence
        TestSupport.giveFix(near[0], near[1], () -> false);
        // While stopped, the park keeps the scenic icon despite the near fix.
        assertEquals(R.mipmap.icon_scenic, MapActivityTest.icon(page.mainMarkerList.get(1)));
        controller.restart().resume(); // back from the background: the fence works again
        TestSupport.giveFix(near[0], near[1], page.mainMarkerList.get(1)::isInfoWindowShown);
        assertEquals(R.mipmap.b_poi_in, MapActivityTest.icon(page.mainMarkerList.get(1)));
    }
}
