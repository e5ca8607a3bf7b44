/*
 * Groups one complaint's text, time, status, coordinates, visibility flag and chat.
 */
package com.brivimex.developer.cris;

public class ComplaintsData {
    ChatData Chat;
    Boolean ComplainShow = true;
    String  ComplaintText;
    String  ComplaintTime;
    int     ComplaintID;
    int     ComplaintStatus;
    double lat;
    double lng;

}
