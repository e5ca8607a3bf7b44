package com.brivimex.developer.cris;

/**
 * Map marker record: camera (type 1) or fuel (type 2). Values are set once in the constructor;
 * Showid holds the id of the map marker that shows it.
 */
public class Marker_Helper {
    private int id;
    private String title;
    private String desc;
    private int active;
    private int type;
    private double lat;
    private double lng;
    private String url;

    public String Showid;

    public Marker_Helper(int id, String title, String desc, int active, int type, double lat, double lng, String url) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.active = active;
        this.type = type;
        this.lat = lat;
        this.lng = lng;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getActive() {
        return active;
    }

    public int getType() {
        return type;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getURL() {
        return url;
    }
}
