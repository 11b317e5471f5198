/*
 * A route line given as an ordered list of map points, read through a getter.
 */
package com.elravo.lvyouyun.bean;

import java.util.List;

/**
 * 线路
 */
public class MapLine {
    private List<MapPoint> points;

    public List<MapPoint> getPoints() {
        return points;
    }
}
