/*
 * Holds one road message: its text, beat, active flag, kilometre range, priority, sector and zone
 * ids, and map position. The values are set once by the constructor, and with all fields private
 * and no setters they are only read through getters afterwards.
 */
package com.brivimex.developer.cris;

public class Message_Helper {
    private int id;
    private String text;
    private String beat;
    private int active;
    private int km_start;
    private int km_end;
    private int priority;
    private int sector_id;
    private int zone_id;
    private double lat;
    private double lng;

    /**
     * Stores each argument as given, with no checks. MapsActivity.VMS uses lat and lng to place
     * the marker and km_start and km_end to build its title. For example, 12 and 12 give "KM 12",
     * and 12 and 15 give "KM 12 - 15".
     */
    public Message_Helper( int id, String text, String beat, int active, int km_start, int km_end, int priority, int sector_id, int zone_id, double lat, double lng) {
        this.id = id;
        this.text = text;
        this.beat = beat;
        this.active = active;
        this.km_start = km_start;
        this.km_end = km_end;
        this.priority = priority;
        this.sector_id = sector_id;
        this.zone_id = zone_id;
        this.lat = lat;
        this.lng = lng;

    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getBeat() {
        return beat;
    }

    public int getActive() {
        return active;
    }

    public int getKm_start() {
        return km_start;
    }

    public int getKm_end() {
        return km_end;
    }

    public int getPriority() {
        return priority;
    }

    public int getSector_id() {
        return sector_id;
    }

    public int getZone_id() {
        return zone_id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
