/*
 * Drives MapActivity's nearby drawer under Robolectric, with the stub server in place, every media
 * file given a 1000 ms duration, and MapActivityTest's sample JSON as the page param. The helpers
 * reach into the drawer's ViewPager, whose FragmentPagerAdapter holds one list fragment per tab,
 * and build rows straight from each list's adapter. markersWithIcon counts map markers by the
 * drawable resource they were made from, which is how the tests tell which category's markers are
 * on the map. The tests cover tab order and arguments, the main list and its walk action, the
 * category lists with their markers, and the narration button.
 */
package com.elravo.lvyouyun.dragLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.TestSupport;
import com.elravo.lvyouyun.bean.Constants;
import com.elravo.lvyouyun.ui.MapActivity;
import com.elravo.lvyouyun.ui.MapActivityTest;
import com.elravo.lvyouyun.ui.WalkNavActivity;
import com.elravo.lvyouyun.util.SoundUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** MapActivity's drawer, opened as the bridge opens the map, against the replacement API server. */
@RunWith(RobolectricTestRunner.class)
public class NearByListViewFragmentTest {
    MapActivity activity;
    ViewPager pager;
    FragmentPagerAdapter adapter;

    @Before
    public void setUp() throws Exception {
        TestSupport.useStubServer();
        // MediaInfo(1000, 0) gives every data source a 1000 ms duration with no preparation delay,
        // so a shadow MediaPlayer can reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        open(MapActivityTest.DATA);
    }

    /**
     * Starts a new MapActivity and refreshes pager and adapter from it, so tests can switch data
     * partway through; earlier activities are simply left behind.
     */
    void open(String data) {
        activity = MapActivityTest.start(data).get();
        pager = (ViewPager) activity.findViewById(R.id.view_pager);
        adapter = (FragmentPagerAdapter) pager.getAdapter();
    }

    /**
     * getItem returns the adapter's fragment for the tab, and its root view is cast to ListView.
     */
    ListView list(int tab) {
        return (ListView) adapter.getItem(tab).getView();
    }

    /**
     * Builds a new row with no convertView on each call, so two calls give two different View
     * objects bound to the same row's data.
     */
    View item(int tab, int position) {
        return list(tab).getAdapter().getView(position, null, list(tab));
    }

    /**
     * Counts on-map markers whose first icon was decoded from the given resource; for example,
     * with the two consult places shown, passing R.mipmap.icon_zixun returns 2.
     */
    int markersWithIcon(int icon) {
        int n = 0;
        for (Marker marker : ((MapView) activity.findViewById(R.id.mapViewV4)).getMap().getMapScreenMarkers()) {
            n += MapActivityTest.icon(marker) == icon ? 1 : 0;
        }
        return n;
    }

    @Test
    public void tabsComeInCategoryOrderWithTheirKeywordAndType() throws Exception {
        // Each Constants category array is read as [0] typename argument, [1] tab title, [2] type
        // argument.
        String[][] categories = {Constants.NEARBY_TYPE_CONSULT, Constants.NEARBY_TYPE_BICYCLE,
                Constants.NEARBY_TYPE_WC, Constants.NEARBY_TYPE_SCENIC, Constants.NEARBY_TYPE_ACTIVITY};
        // With lines in the data there are six tabs: a leading route tab titled 当前线路, then the
        // five categories, hence the i + 1 offset.
        assertEquals(6, adapter.getCount());
        assertEquals("当前线路", adapter.getPageTitle(0));
        for (int i = 0; i < 5; i++) {
            Fragment tab = adapter.getItem(i + 1);
            assertEquals(categories[i][1], adapter.getPageTitle(i + 1));
            assertEquals(categories[i][0], tab.getArguments().getString("typename"));
            assertEquals(categories[i][2], tab.getArguments().getString("type"));
        }
        // Cutting the JSON just before ,"lines" and closing the object keeps the points but drops
        // the lines, and the first tab's title changes to 当前活动.
        open(MapActivityTest.DATA.substring(0, MapActivityTest.DATA.indexOf(",\"lines\"")) + "}");
        assertEquals("当前活动", adapter.getPageTitle(0));
        // Empty JSON gives no leading tab, so the categories start at index 0 and the bicycle tab
        // is index 1.
        open("{}");
        assertEquals(5, adapter.getCount());
        assertEquals(Constants.NEARBY_TYPE_CONSULT[1], adapter.getPageTitle(0));
        // Bicycle data reaches nearByDataObjects asynchronously, so the test waits for its key
        // before selecting the tab.
        assertTrue(TestSupport.await(() -> activity.nearByDataObjects.has(Constants.NEARBY_TYPE_BICYCLE[0])));
        pager.setCurrentItem(1, false);
        assertEquals(1, markersWithIcon(R.mipmap.icon_zixingche));
    }

    @Test
    public void mainListShowsPointsAndAnItemStartsWalking() {
        // One row per point in DATA; row 1 is the park.
        assertEquals(3, list(0).getAdapter().getCount());
        assertEquals("公园", ((TextView) item(0, 1).findViewById(R.id.tv_nearby_title)).getText().toString());
        assertEquals("肇嘉浜路", ((TextView) item(0, 1).findViewById(R.id.tv_nearby_address)).getText().toString());
        // The park's lngLat is [121.4422,31.1963], so the walk intent must carry endLat 31.1963
        // and endLng 121.4422.
        list(0).performItemClick(item(0, 1), 1, 1);
        Intent walk = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalkNavActivity.class.getName(), walk.getComponent().getClassName());
        assertEquals(31.1963, walk.getDoubleExtra("endLat", 0), 1e-9);
        assertEquals(121.4422, walk.getDoubleExtra("endLng", 0), 1e-9);
    }

    @Test
    public void categoryTabsListNearbyPlacesAndShowOnlyTheSelectedOnesMarkers() throws Exception {
        assertTrue(TestSupport.await(() -> activity.nearByDataObjects.has(Constants.NEARBY_TYPE_CONSULT[0])));
        // Consult markers stay off the map until their tab is selected: none while the route tab
        // shows, two afterwards.
        assertEquals(2, list(1).getAdapter().getCount()); // places of category 4 within 1 km of the first point
        assertEquals("上海图书馆咨询台", ((TextView) item(1, 0).findViewById(R.id.tv_nearby_title)).getText().toString());
        assertEquals(0, markersWithIcon(R.mipmap.icon_zixun));
        pager.setCurrentItem(1, false);
        assertEquals(2, markersWithIcon(R.mipmap.icon_zixun));
        pager.setCurrentItem(2, false); // the bicycle list is fetched while its tab shows
        assertTrue(TestSupport.await(() -> markersWithIcon(R.mipmap.icon_zixingche) == 1));
        // Switching to the bicycle tab also removes the consult markers.
        assertEquals(0, markersWithIcon(R.mipmap.icon_zixun));
        list(2).performItemClick(item(2, 0), 0, 0);
        assertEquals(31.1985, shadowOf(activity).getNextStartedActivity().getDoubleExtra("endLat", 0), 1e-9);
    }

    @Test
    public void narrationButtonPlaysAndASecondClickStops() {
        // Point 1 has no voiceURL, so its play button is gone; point 2 has one.
        assertEquals(View.GONE, item(0, 0).findViewById(R.id.btn_nearby_play).getVisibility());
        View play = item(0, 1).findViewById(R.id.btn_nearby_play);
        play.performClick();
        SoundUtils sound = SoundUtils.getInstance();
        // SoundUtils is a shared instance that records the button it is playing for; a second
        // click on that same button stops playback.
        assertSame(play, sound.button);
        assertTrue(MapActivityTest.player(sound.mediaUtils).isPlaying());
        play.performClick();
        assertFalse(MapActivityTest.player(sound.mediaUtils).isPlaying());
    }
}
