// Stand-in for the AMap 3D map SDK (not served): the map's controls, kept as flags; nothing is drawn.
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControls, compass, myLocationButton;
    int zoomPosition;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
