// Stand-in for the AMap navigation SDK's engine (not served). It guides no one: it reports its
// init to each listener, "calculates" a walking route as the straight leg from start to end,
// and records that navigation started.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private List<NaviLatLng> route;
    private int naviType = -1;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        listeners.add(listener);
        handler.post(() -> {
            if (listeners.contains(listener)) {
                listener.onInitNaviSuccess();
            }
        });
    }

    public boolean startGPS(long time, int distance) {
        return true;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            handler.post(() -> {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onCalculateRouteFailure(-1);
                }
            });
            return false;
        }
        route = Arrays.asList(from, to);
        handler.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    /** Stand-in only: the last calculated route, start first, or null. */
    public List<NaviLatLng> getRoute() {
        return route;
    }

    public boolean startNavi(int naviType) {
        this.naviType = naviType;
        return route != null;
    }

    /** Stand-in only: the type given to startNavi, or -1 before it. */
    public int getNaviType() {
        return naviType;
    }

    public void stopNavi() {
        naviType = -1;
    }

    public void destroy() {
        listeners.clear();
        instance = null;
    }
}
