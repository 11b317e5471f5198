// Stand-in for the AMap 3D map SDK (not served).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom, tilt, c.bearing));
    }

    public static CameraUpdate changeBearing(final float bearing) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom, c.tilt, bearing));
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((c, w, h) -> {
            double[] sw = Projection.unit(bounds.southwest), ne = Projection.unit(bounds.northeast);
            LatLng centre = Projection.fromUnit((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2);
            double fitX = Math.max(1, w - 2 * padding) / (256 * (ne[0] - sw[0]));
            double fitY = Math.max(1, h - 2 * padding) / (256 * (sw[1] - ne[1]));
            double zoom = Math.log(Math.min(fitX, fitY)) / Math.log(2);
            return new CameraPosition(centre, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), c.tilt, c.bearing);
        });
    }
}
