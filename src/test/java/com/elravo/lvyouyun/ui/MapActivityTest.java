/*
 * Tests MapActivity as the bridge's toMap launches it, and provides helpers the other map tests
 * reuse: the sample DATA, start to build the activity from a param, icon to read a marker's source
 * resource, tap to send a touch, and player to reach a MediaUtils' private MediaPlayer. DATA holds
 * a title, a centre, a zoom, three points of types 2, 2 and 4, and one line through all three
 * points. setUp uses the stub server, allows location and gives media files a 1000 ms duration.
 * The tests cover markers, route drawing, location fixes with sensor rotation, the follow button,
 * the arrival fence, the info window and the drawer handle.
 */
package com.elravo.lvyouyun.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.TestSupport;
import com.elravo.lvyouyun.bean.MapPoint;
import com.elravo.lvyouyun.bean.SimpleBackPage;
import com.elravo.lvyouyun.util.LocationUtils;
import com.elravo.lvyouyun.util.MediaUtils;
import com.elravo.lvyouyun.util.SoundUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** MapActivity as the bridge's toMap opens it: an Intent with the page's JSON under "param". */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * Coordinates are [lng, lat]; only the park has a voiceURL and only the start point has
     * belongTo. Other tests patch this string by exact substrings such as "id":2, and ,"lines", so
     * any edit here must keep them.
     */
    public static final String DATA = "{\"title\":\"徐家汇\",\"center\":[121.4391,31.2059],\"zoom\":16,\"points\":["
            + "{\"id\":1,\"title\":\"起点\",\"address\":\"漕溪北路\",\"lngLat\":[121.4391,31.2059],\"belongTo\":1,\"type\":2},"
            + "{\"id\":2,\"title\":\"公园\",\"address\":\"肇嘉浜路\",\"lngLat\":[121.4422,31.1963],\"type\":2,\"voiceURL\":\"file:///sdcard/v.mp3\"},"
            + "{\"id\":3,\"title\":\"咨询\",\"address\":\"天平路\",\"lngLat\":[121.4401,31.1985],\"type\":4}],"
            + "\"lines\":[{\"points\":[{\"lngLat\":[121.4391,31.2059]},{\"lngLat\":[121.4422,31.1963]},{\"lngLat\":[121.4401,31.1985]}]}]}";

    ActivityController<MapActivity> controller;

    /**
     * A null param leaves the extra out entirely; setup runs the activity through to resumed and
     * visible.
     */
    public static ActivityController<MapActivity> start(String param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        if (param != null) {
            intent.putExtra("param", param);
        }
        return Robolectric.buildActivity(MapActivity.class, intent).setup();
    }

    MapActivity open(String param) {
        controller = start(param);
        return controller.get();
    }

    static AMap map(MapActivity activity) {
        return ((MapView) activity.findViewById(R.id.mapViewV4)).getMap();
    }

    /**
     * Reads the resource id that the marker's first icon bitmap was decoded from, using the
     * bitmap's shadow.
     */
    public static int icon(Marker marker) {
        return shadowOf(marker.getIcons().get(0).getBitmap()).getCreatedFromResId();
    }

    /**
     * A down then an up at the same point, with zero event times, for the view to treat as a tap.
     */
    public static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Reads the private field mp of MediaUtils by reflection.
     */
    public static MediaPlayer player(MediaUtils media) {
        return ReflectionHelpers.getField(media, "mp");
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.useStubServer();
        TestSupport.allowLocation();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void pointsBecomeMarkersAndBadParamDrawsNothing() {
        MapActivity activity = open(DATA);
        List<Marker> markers = map(activity).getMapScreenMarkers();
        // On-map markers equal mainMarkerList in point order; the start point, which has belongTo,
        // gets the line point icon.
        assertEquals(activity.mainMarkerList, markers);
        assertEquals(R.mipmap.icon_line_point, icon(markers.get(0)));
        assertEquals(R.mipmap.icon_scenic, icon(markers.get(1)));
        assertEquals(R.mipmap.icon_travel_center, icon(markers.get(2)));
        assertEquals("公园", ((MapPoint) markers.get(1).getObject()).getTitle());
        // LocationUtils records 31.2059, which is both the data's centre and its first point's
        // latitude.
        assertEquals(31.2059, LocationUtils.getInstance().getNearLat(), 1e-9);
        // Unparseable JSON and a missing param both yield no markers; a point with no lngLat is
        // skipped, leaving three.
        assertTrue(open("{bad").mainMarkerList.isEmpty());
        assertTrue(open(null).mainMarkerList.isEmpty());
        assertEquals(3, open(DATA.replace("\"points\":[", "\"points\":[{\"title\":\"无坐标\"},")).mainMarkerList.size());
    }

    @Test
    public void eachLineSegmentIsWalkedAndDrawnAndBadRepliesToasted() throws Exception {
        final MapActivity activity = open(DATA);
        // The line's three points give two segments, each drawn in mapblue with at least two
        // points.
        assertTrue(TestSupport.await(() -> map(activity).getPolylines().size() == 2));
        for (Polyline line : map(activity).getPolylines()) {
            assertEquals(activity.getResources().getColor(R.color.mapblue), line.getOptions().getColor());
            assertTrue(line.getOptions().getPoints().size() >= 2);
        }
        // Latitude 95 is out of range, and the reply's INVALID_PARAMS text must be shown in a
        // toast.
        open("{\"lines\":[{\"points\":[{\"lngLat\":[121.4,95.0]},{\"lngLat\":[121.5,31.2]}]}]}");
        assertTrue(TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("INVALID_PARAMS")));
    }

    @Test
    public void fixesDrawLocationTurnMarkerAndFitCamera() {
        // The orientation sensor is registered before the activity opens, so that the activity can
        // listen to it.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MapActivity activity = open(DATA);
        AMap map = map(activity);
        TestSupport.giveFix(31.2, 121.44);
        assertEquals(31.2, LocationUtils.getInstance().getLat(), 0.01);
        // A fix draws one circle and adds a fourth marker with the locked GPS icon.
        assertEquals(1, map.getCircles().size());
        Marker location = map.getMapScreenMarkers().get(3);
        assertEquals(R.mipmap.navi_map_gps_locked, icon(location));
        // An orientation azimuth of 90 turns the location marker to 360 - 90 = 270.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[]{90, 0, 0}).build());
        assertEquals(270, location.getRotateAngle(), 0.01);
        View mapView = activity.findViewById(R.id.mapViewV4);
        // After the first fix the camera fits every marker, the location marker included, inside
        // the map view.
        for (Marker marker : map.getMapScreenMarkers()) {
            android.graphics.Point p = map.getProjection().toScreenLocation(marker.getPosition());
            assertTrue(p.x >= 0 && p.y >= 0 && p.x <= mapView.getWidth() && p.y <= mapView.getHeight());
        }
        // A second fix moves the existing circle and marker instead of adding new ones.
        TestSupport.giveFix(31.201, 121.44);
        assertEquals(1, map.getCircles().size());
        assertEquals(4, map.getMapScreenMarkers().size());
        assertEquals(LocationUtils.getInstance().getLat(), location.getPosition().latitude, 1e-9);

        // While paused, fixes are ignored and the stored latitude stays.
        controller.pause();
        double lat = LocationUtils.getInstance().getLat();
        TestSupport.giveFix(31.202, 121.44);
        assertEquals(lat, LocationUtils.getInstance().getLat(), 0);
        map.moveCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(30, 120)));
        controller.resume();
        // After resume a fix updates the position, and the camera moves away from latitude 30,
        // where it was placed during the pause.
        TestSupport.giveFix(31.25, 121.44);
        assertEquals(31.25, LocationUtils.getInstance().getLat(), 0.01);
        assertNotEquals(30, map.getCameraPosition().target.latitude, 1e-6);
        // A fix carrying an error code leaves the stored position unchanged.
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        activity.onLocationChanged(failed);
        assertEquals(31.25, LocationUtils.getInstance().getLat(), 0.01);
    }

    @Test
    public void locationButtonZoomsToLastFixAndFollowsUntilTouched() {
        MapActivity activity = open(DATA);
        AMap map = map(activity);
        View button = activity.findViewById(R.id.btn_location);
        TestSupport.giveFix(31.2, 121.44);
        // The button zooms to 19 on the last fix, and the camera follows later fixes until a touch
        // on the map ends following.
        button.performClick();
        assertEquals(19, map.getCameraPosition().zoom, 0);
        assertEquals(LocationUtils.getInstance().getLat(), map.getCameraPosition().target.latitude, 1e-6);
        TestSupport.giveFix(31.21, 121.44);
        assertEquals(LocationUtils.getInstance().getLat(), map.getCameraPosition().target.latitude, 1e-6);
        activity.findViewById(R.id.mapViewV4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TestSupport.giveFix(31.22, 121.44);
        assertNotEquals(LocationUtils.getInstance().getLat(), map.getCameraPosition().target.latitude, 1e-3);
        controller.pause(); // the client is stopped
        button.performClick();
        // While paused, the button only shows the 正在定位中... toast.
        assertEquals("正在定位中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arrivingWithin50mShowsWindowAndPlaysNotice() {
        // near targets a spot about 5 m north of the park; away is about 2 km off.
        double[] near = TestSupport.deviceFixFor(31.19635, 121.4422);
        double[] away = TestSupport.deviceFixFor(31.215, 121.46);
        MapActivity activity = open(DATA);
        Marker park = activity.mainMarkerList.get(1);
        TestSupport.giveFix(near[0], near[1]);
        assertEquals(R.mipmap.b_poi_in, icon(park));
        assertTrue(park.isInfoWindowShown());
        assertTrue(player(activity.mediaUtilsNotice).isPlaying());
        // Only the park, being in range, switches icon; the start point keeps its line point icon.
        assertEquals(R.mipmap.icon_line_point, icon(activity.mainMarkerList.get(0)));
        TestSupport.giveFix(away[0], away[1]);
        assertFalse(park.isInfoWindowShown());
    }

    @Test
    public void infoWindowTitleOpensDetailAndMapClickHidesIt() {
        MapActivity activity = open(DATA);
        View mapView = activity.findViewById(R.id.mapViewV4);
        Marker park = activity.mainMarkerList.get(1);
        park.showInfoWindow();
        TextView title = (TextView) mapView.findViewById(R.id.tv_map_infowindow_title);
        assertEquals("公园", title.getText().toString());
        title.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleBackPage.DETAIL, intent.getSerializableExtra(SimpleBackActivity.BUNDLE_KEY_PAGE));
        // The detail param ends with the park's id 2.
        assertTrue(intent.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getString("param").endsWith("#/sightSpotDetailIndex/2/index"));
        ((View) title.getParent().getParent()).performClick();
        // A tap near the map's corner hides the open info window.
        tap(mapView, 1, 1);
        assertFalse(park.isInfoWindowShown());
        assertEquals(0, map(activity).getCameraPosition().bearing, 0); // the first tap's turn waits 2 s
        TestSupport.idle(2000);
        assertEquals(90, map(activity).getCameraPosition().bearing, 0);
        activity.mainMarkerList.get(2).showInfoWindow();
        // The type 4 point's window hides its title.
        assertEquals(View.GONE, mapView.findViewById(R.id.tv_map_infowindow_title).getVisibility());
    }

    @Test
    public void dragHandleTogglesDrawerBackFinishesStopStopsSound() throws Exception {
        final MapActivity activity = open(DATA);
        final View drawer = activity.findViewById(R.id.drag_content_view);
        TextView text = (TextView) activity.findViewById(R.id.tv_drag_text);
        activity.findViewById(R.id.drag_content_drag).performClick();
        // The first click expands the drawer to MATCH_PARENT with the close text; the second
        // shrinks it to 500 with the open text.
        assertTrue(TestSupport.await(() -> drawer.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT));
        assertEquals(activity.getString(R.string.drag_text_close), text.getText().toString());
        activity.findViewById(R.id.drag_content_drag).performClick();
        assertTrue(TestSupport.await(() -> drawer.getLayoutParams().height == 500));
        assertEquals(activity.getString(R.string.drag_text_open), text.getText().toString());

        // A narration player is put into the SoundUtils instance, so pausing and stopping the
        // activity must stop it.
        MediaUtils narration = new MediaUtils(activity);
        SoundUtils.getInstance().mediaUtils = narration;
        narration.playMedia("file:///sdcard/v.mp3");
        controller.pause().stop();
        assertFalse(player(narration).isPlaying());
        // The back button finishes the activity.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
