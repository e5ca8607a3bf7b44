/*
 * Holds one sector's id, name, phone, description and its list of messages.
 */
package com.brivimex.developer.cris;

import java.util.ArrayList;

public class SectorClass {

  public int Sector_ID;
  public String Sector_Name;
  public  String Sector_Phone;
  public  String Sector_Desc;

  ArrayList<MessagClass> messages =new ArrayList<>();

  public  void AddMessages(){

  }

}
