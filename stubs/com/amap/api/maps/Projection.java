// Stand-in for the AMap 3D map SDK (not served): Web Mercator projection between positions and
// pixels of the map view, for the camera's target (at the view's centre) and zoom.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** x and y of a position on a world of size 1. */
    static double[] unit(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude))));
        return new double[]{(p.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    static LatLng fromUnit(double x, double y) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }

    public Point toScreenLocation(LatLng p) {
        double size = worldSize(camera.zoom);
        double[] u = unit(p), c = unit(camera.target);
        return new Point((int) Math.round((u[0] - c[0]) * size + width / 2.0),
                (int) Math.round((u[1] - c[1]) * size + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(camera.zoom);
        double[] c = unit(camera.target);
        return fromUnit(c[0] + (point.x - width / 2.0) / size, c[1] + (point.y - height / 2.0) / size);
    }
}
