// Stand-in for the AMap 3D map SDK (not served): the map's controls; nothing is drawn, so the
// settings have no effect.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomPosition(int position) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
