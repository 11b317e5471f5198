// Stand-in for the AMap 3D map SDK (not served): a circle kept by the map; it draws nothing.
package com.amap.api.maps.model;

import java.util.List;

public class Circle {
    private final List<Circle> map;
    final CircleOptions options;

    public Circle(List<Circle> map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }
}
