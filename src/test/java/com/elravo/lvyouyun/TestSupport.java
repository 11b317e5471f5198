package com.elravo.lvyouyun;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.APSService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.elravo.lvyouyun.api.ApiHttpClient;
import com.elravo.lvyouyun.api.remote.GDApi;
import com.elravo.lvyouyun.util.LocationUtils;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the host's part (permissions, GPS fixes, the servers) and waiting. */
public final class TestSupport {
    private static StubServer server;
    private static double[] shift;

    private TestSupport() {
    }

    /** Starts the replacement servers on 127.0.0.1 and points the app's settings at them. */
    public static void useStubServer() throws Exception {
        if (server == null) {
            server = new StubServer(0, "stubs/places.json");
        }
        ApiHttpClient.API_URL = "http://127.0.0.1:" + server.getPort() + "/api/";
        GDApi.WALK_ROUTE_URL = "http://127.0.0.1:" + server.getPort() + "/walking";
    }

    /** Lets the app use the GPS, as the user would allow it; like a new process, the app has no fix yet. */
    public static void allowLocation() {
        LocationUtils.getInstance().setLat(0);
        LocationUtils.getInstance().setLng(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The system's part: an installed app is signed, and
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        // binding the location library's own service.
        Intent intent = new Intent(app, APSService.class);
        APSService service = Robolectric.buildService(APSService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, APSService.class), service.onBind(intent));
    }

    /** Hands the device a GPS fix, then runs the loopers until the app has taken it (at most 20 s of clock time). */
    public static void giveFix(double lat, double lng, BooleanSupplier taken) {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 80 && !taken.getAsBoolean(); i++) {
            if (i % 8 == 0) { // again every 2 s, as a GPS does, for a client that only now listens
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(lat);
                location.setLongitude(lng);
                location.setAccuracy(8);
                // A receiver's altitude and satellite count: without them the library takes the
                // fix as mocked and keeps it out of its last known fix.
                location.setAltitude(10);
                Bundle extras = new Bundle();
                extras.putInt("satellites", 8);
                location.setExtras(extras);
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            }
            idle(250);
        }
    }

    /** A fix that MapActivity stores in LocationUtils. */
    public static void giveFix(final double lat, double lng) {
        final double old = LocationUtils.getInstance().getLat();
        giveFix(lat, lng, () -> LocationUtils.getInstance().getLat() != old && Math.abs(LocationUtils.getInstance().getLat() - lat) < 0.01);
    }

    /**
     * The device position whose fix reaches the app at (lat, lng): AMap shifts a GPS fix in China
     * into GCJ-02. Call it before the screen under test starts: it measures the shift with a fix
     * of its own.
     */
    public static double[] deviceFixFor(double lat, double lng) {
        if (shift == null) {
            final double[] got = new double[2];
            AMapLocationClient client = new AMapLocationClient(RuntimeEnvironment.getApplication());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            client.setLocationOption(option);
            client.setLocationListener(fix -> {
                if (fix.getErrorCode() == 0) {
                    got[0] = fix.getLatitude();
                    got[1] = fix.getLongitude();
                }
            });
            client.startLocation();
            giveFix(31.2, 121.44, () -> got[0] != 0);
            client.onDestroy();
            shift = new double[]{got[0] - 31.2, got[1] - 121.44};
        }
        return new double[]{lat - shift[0], lng - shift[1]};
    }

    /** Runs the loopers for about ms of clock time. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    try {
                        shadowOf(looper).idle();
                    } catch (IllegalStateException quitting) {
                        // a looper that is quitting has nothing more to run
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds or about ten seconds pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** The first WebView in a view tree. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
