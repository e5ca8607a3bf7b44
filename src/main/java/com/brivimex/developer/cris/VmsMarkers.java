/*
 * Lists the zone data held by the application object in an expandable list and opens the map or
 * home screen from it. onCreate inflates the layout, takes the shared list from MyApplication and
 * builds the adapter in RefreshData. Tapping a child stores its group and child positions in the
 * application's Zi and Si fields before starting MapsActivity. The back button sets both fields to
 * -1 and returns to HomeActivity. Both navigations use FLAG_ACTIVITY_REORDER_TO_FRONT, so a
 * running instance is brought forward rather than stacked again.
 */
package com.brivimex.developer.cris;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VmsMarkers extends AppCompatActivity {
    Spinner vmsspinner;
    ArrayList<ZoneClass> Zone_Data;
    ArrayList<MessagClass> VmsMessages;
    private List<List_Helper> MyList;
    ArrayList<String> ZoneSpinner=new ArrayList<>();
    ArrayList<String> Sector=new ArrayList<>();
    ArrayList<String> MessagesDisplay=new ArrayList<>();
    private ExpandableListView lv;


    /**
     * Builds a dialog with no buttons, so the user closes it by the default cancel gestures such
     * as Back.
     */
    public void ShowDialogBox(String title,String Message)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(VmsMarkers.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(Message);
        alertDialog.show();
    }
    private ExpandableListAdapter listAdapter;
    private ExpandableListView listView;
    private List<String> listDataHeader;
    private List<String> listDataPhone;
    private HashMap<String, List<String>> listHash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getSupportActionBar returns null when the theme has no action bar; the
            // NullPointerException is swallowed so the screen still loads.
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {}

        setContentView(R.layout.activity_vms_markers);
        MyApplication app=(MyApplication)getApplication();
        // The list is shared by reference with the application, so the adapter shows whatever data
        // it holds when this screen is created.
        MyList=app.MyList;
        // Must follow setContentView, because RefreshData looks up R.id.vmslist in the inflated
        // layout.
        RefreshData();
        ImageButton back=(ImageButton)findViewById(R.id.Back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication app=(MyApplication)getApplication();
                app.Zi=-1;
                app.Si=-1;
                Intent i=new Intent(getApplicationContext(),HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });
    }

    public void RefreshData()
    {
        lv   = (ExpandableListView) findViewById(R.id.vmslist);
        listAdapter = new ExpandableListAdapter(getApplicationContext(), MyList);
        lv.setAdapter(listAdapter);
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Remember the selected zone and sector for the map screen
                MyApplication app=(MyApplication)getApplication();
                app.Zi=groupPosition;
                app.Si=childPosition;
                Intent i=new Intent(getApplicationContext(),MapsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

}
