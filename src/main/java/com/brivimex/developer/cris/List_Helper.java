/*
 * Holds one group for the expandable list: header text, description, phone, a layout type (0 or 1
 * in the adapter) and its child messages.
 */
package com.brivimex.developer.cris;

import java.util.ArrayList;

public class List_Helper {

    String Header_Text;
    String Header_Desc;
    String Header_Phone;
    int Header_type;
    ArrayList<Message_Helper> Messages = new ArrayList<Message_Helper>();

    public List_Helper(String Text, String Desc, String Phone_no, int Type, ArrayList<Message_Helper> Messages)
    {
        this.Header_type = Type;
        this.Header_Desc = Desc;
        this.Header_Text = Text;
        this.Header_Phone = Phone_no;
        // The constructor replaces the field's initial empty list with the caller's list.
        this.Messages = Messages;
    }
}
