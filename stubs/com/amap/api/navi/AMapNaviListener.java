// Stand-in for the AMap navigation SDK (not served): what the engine reports.
package com.amap.api.navi;

public interface AMapNaviListener {
    void onInitNaviSuccess();

    void onInitNaviFailure();

    void onCalculateRouteSuccess();

    void onCalculateRouteFailure(int errorInfo);
}
