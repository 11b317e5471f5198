// Stand-in for the AMap 3D map SDK (not served): a circle kept by the map; it draws nothing.
package com.amap.api.maps.model;

public class Circle {
    final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
