/*
 * Tests the JavaScript bridge that MainActivity's index WebView exposes, calling its methods
 * directly as page script would. start launches MainActivity and takes the bridge object
 * registered on the WebView under BaseIndexFragment.JS_BRIDGE_NAME. openNext takes the intent
 * MainActivity recorded, checks that it targets SimpleBackActivity and builds that activity. The
 * tests cover the loaded index URL, location handed back through javascript: URLs, token storage,
 * inner pages and the map, closing activities, fixed return values and the navigation drawer.
 */
package com.elravo.lvyouyun.server;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;

import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.TestSupport;
import com.elravo.lvyouyun.base.BaseIndexFragment;
import com.elravo.lvyouyun.bean.Constants;
import com.elravo.lvyouyun.bean.SimpleBackPage;
import com.elravo.lvyouyun.ui.MainActivity;
import com.elravo.lvyouyun.ui.MapActivity;
import com.elravo.lvyouyun.ui.SimpleBackActivity;
import com.elravo.lvyouyun.util.UIHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The index page's bridge, called as a page calls it, on the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class AndroidJsInterfaceTest {
    MainActivity main;
    WebView page;
    AndroidJsInterface bridge;

    @Before
    public void start() {
        main = Robolectric.setupActivity(MainActivity.class);
        page = TestSupport.findWebView(main.getWindow().getDecorView());
        bridge = (AndroidJsInterface) shadowOf(page).getJavascriptInterface(BaseIndexFragment.JS_BRIDGE_NAME);
    }

    /**
     * Fails unless the next started intent is for SimpleBackActivity; setup then runs the new
     * activity through to resumed.
     */
    SimpleBackActivity openNext() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleBackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    @Test
    public void launcherShowsIndexPageWithBridge() {
        assertEquals(BaseIndexFragment.INDEX_URL, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge);
    }

    @Test
    public void locationFixIsHandedToThePage() {
        TestSupport.allowLocation();
        // With location allowed, the fix reaches the page as a loaded javascript: URL calling
        // getGDMapLocationGPS with longitude first, for example 121.44 then 31.19.
        bridge.getGDMapLocationGPS();
        TestSupport.giveFix(31.19, 121.44, () -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().matches("javascript:getGDMapLocationGPS\\(121\\.4\\d+,31\\.1\\d+\\)"));
    }

    @Test
    public void failedFixHandsNothing() {
        bridge.getGDMapLocationGPS(); // no location permission: the fix comes with an error code
        TestSupport.idle(3000);
        // After 3 s the page still shows the index URL, so no javascript: call was made.
        assertEquals(BaseIndexFragment.INDEX_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void tokenIsKeptAndReplaced() {
        // Constants.Atoken is static state shared across the app; the last call wins.
        bridge.getAtoken("a1");
        bridge.getAtoken("b2");
        assertEquals("b2", Constants.Atoken);
    }

    @Test
    public void jsClickOneOpensInnerPageWithItsOwnBridge() {
        // Only type 1 opens a page; type 2 starts nothing.
        bridge.jsClick(2, "?id=5");
        assertNull(shadowOf(main).getNextStartedActivity());
        bridge.jsClick(1, "?id=5");
        SimpleBackActivity inner = openNext();
        WebView innerPage = TestSupport.findWebView(inner.getWindow().getDecorView());
        // The inner page loads the index URL with the argument appended and gets its own bridge
        // instance, so its closeActivity finishes only the inner activity.
        assertEquals(BaseIndexFragment.INDEX_URL + "?id=5", shadowOf(innerPage).getLastLoadedUrl());
        Object innerBridge = shadowOf(innerPage).getJavascriptInterface(BaseIndexFragment.JS_BRIDGE_NAME);
        assertTrue(innerBridge instanceof AndroidJsInterface && innerBridge != bridge);
        ((AndroidJsInterface) innerBridge).closeActivity();
        assertTrue(inner.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void closeActivityOnIndexFinishesMain() {
        // On the index page, closeActivity finishes MainActivity itself.
        bridge.closeActivity();
        assertTrue(main.isFinishing());
    }

    @Test
    public void toMapStartsMapWithRawParam() {
        // The raw JSON is passed unchanged as the MapActivity intent's "param" extra.
        bridge.toMap("{\"title\":\"t\"}");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("{\"title\":\"t\"}", intent.getStringExtra("param"));
    }

    @Test
    public void returningCalls() {
        // With no fix given, getNativeLatLng returns this fixed single-quoted string, and
        // hideIndex returns an empty string.
        assertEquals("{'lng':121.440641,'lat':31.193908}", bridge.getNativeLatLng());
        assertEquals("", bridge.hideIndex("x"));
    }

    @Test
    public void navigationDrawerOpensThenCloses() throws Exception {
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        final View nav = main.findViewById(R.id.navigation_drawer);
        // computeScroll: each frame the system draws advances the drawer's slide
        bridge.navigationDrawer(0);
        // The first call opens the drawer and the second closes it, so navigationDrawer toggles.
        assertTrue(TestSupport.await(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(nav); }));
        bridge.navigationDrawer(0);
        assertTrue(TestSupport.await(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(nav); }));
    }

    @Test
    public void detailPageOpensOnParamUrl() {
        Bundle bundle = new Bundle();
        bundle.putString("param", "http://m.tourapp.example/detail.html#/x");
        // The DETAIL page loads the param URL as given.
        UIHelper.showSimpleDetail(main, SimpleBackPage.DETAIL, bundle);
        WebView detail = TestSupport.findWebView(openNext().getWindow().getDecorView());
        assertEquals("http://m.tourapp.example/detail.html#/x", shadowOf(detail).getLastLoadedUrl());
    }
}
