/*
 * Immutable zone record whose constructor takes id, name, description, then contact, an order that
 * differs from the field order, so callers must pass arguments in that constructor order.
 */
package com.brivimex.developer.cris;

public class Zone_Helper {
    private int id;
    private String name;
    private String contact;
    private String desc;


    public Zone_Helper(int id,String name,String desc,String contact)
    {
        this.id=id;
        this.name=name;
        this.contact=contact;
        this.desc=desc;
    }
    public int getId()
    {
        return id;
    }

    public String getcontact()
    {
        return contact;
    }
    public String getName()
    {
        return name;
    }
    public String getDesc()
    {
        return desc;
    }
}
