/*
 * Stores one chat as parallel lists, so text, time and direction share an index, together with its
 * complaint id.
 */
package com.brivimex.developer.cris;

import java.util.ArrayList;

public class ChatData {
    ArrayList<String> ChatText      = new ArrayList<>();
    ArrayList<String> ChatTime      = new ArrayList<>();
    ArrayList<Boolean> ChatDirection= new ArrayList<>();
    int ComplaintID;

}
