/*
 * Data object for a map page: title, center, zoom, points and lines. It has getters but no
 * setters, so its fields are filled from outside.
 */
package com.elravo.lvyouyun.bean;

import java.util.List;

/**
 * 地图页面参数
 */
public class MapData {
    private String title;
    /**
     * [lng, lat]
     */
    private Double[] center;
    /**
     * Zoom is a primitive, so it reads 0 if it is never set, while the other fields read null.
     */
    private int zoom;
    private List<MapPoint> points;
    private List<MapLine> lines;

    public String getTitle() {
        return title;
    }

    public Double[] getCenter() {
        return center;
    }

    public int getZoom() {
        return zoom;
    }

    public List<MapPoint> getPoints() {
        return points;
    }

    public List<MapLine> getLines() {
        return lines;
    }
}
