/*
 * Holds a zone's id, name and contact, with an empty sector list per instance.
 */
package com.brivimex.developer.cris;

import java.util.ArrayList;

public class ZoneClass {
    public int Zone_ID;
    public String Zone_Name;
    public String  Zone_Contact;
    ArrayList<SectorClass> Sectors;

    public ZoneClass()
    {
        Sectors=new ArrayList<>();
    }
}
