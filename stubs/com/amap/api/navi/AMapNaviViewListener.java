// Stand-in for the AMap navigation SDK (not served): what the navigation view reports.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviCancel();
}
