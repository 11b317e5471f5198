/*
 * Data object for one place on the map: id, title, address, images, voice-guide URL, [lng, lat]
 * coordinates, its role in a route and a type. Most fields have accessors, but price and pic can
 * only be set and image can only be read. hasLngLat tells callers whether both coordinates are
 * present before the point is used.
 */
package com.elravo.lvyouyun.bean;

/**
 * 地图上的点
 */
public class MapPoint {
    private int id;
    private String title;
    private String address;
    private String image;
    private String voiceURL;
    /**
     * [lng, lat]
     */
    private Double[] lngLat;
    /**
     * 1 起点, 2 终点, 其他 中间点
     */
    private int belongTo;
    private int type;
    private String price;
    private String pic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }

    public Double[] getLngLat() {
        return lngLat;
    }

    public void setLngLat(Double[] lngLat) {
        this.lngLat = lngLat;
    }

    /**
     * Whether the point has both coordinates, so that it can be a marker or a route end.
     */
    public boolean hasLngLat() {
        // Example: a null array or [121.44, null] gives false, and [121.44, 31.2] gives true. Both
        // elements are checked because they are boxed Doubles that may be null.
        return lngLat != null && lngLat[0] != null && lngLat[1] != null;
    }

    /**
     * Per the field's comment, 1 marks the start of a route, 2 the end, and any other value a
     * point in between.
     */
    public int getBelongTo() {
        return belongTo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
