/*
 * Holds one sector's id, name, description, contact and zone id. The values are set only by the
 * constructor and then read through getters.
 */
package com.brivimex.developer.cris;

public class Sector_Helper {
    private int id;
    private String name,contact;
    private int Zone_ID;
    private  String desc;
    /**
     * The parameters come in the order id, name, desc, contact, zone id, which is not the field
     * order. Callers must pass desc before contact.
     */
    public Sector_Helper(int id, String name, String desc, String contact, int Zone_id) {
        this.id = id;
        this.name = name;
        this.contact = contact;
        this.desc = desc;
        this.Zone_ID = Zone_id;
    }

    public int getId() {
        return id;
    }

    public String getcontact() {
        return contact;
    }


    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getZone_ID() {
        return Zone_ID;
    }
}
