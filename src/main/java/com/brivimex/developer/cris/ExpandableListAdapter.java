/*
 * Feeds an expandable list from a list of List_Helper groups, each holding Message_Helper
 * children. Group rows are built from one of two layouts, chosen by Header_type. Each group row
 * gets a background color and an underlined phone label whose taps come back to this adapter's
 * onClick, which opens the dialer with that number. Child rows share a single layout and show the
 * message text colored by priority.
 */
package com.brivimex.developer.cris;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The adapter is its own click listener, so one handler serves the phone label of every group row.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {



    private Context context;
    /**
     * Keeps the caller's list as given, and every count and lookup indexes straight into it by
     * position.
     */
    private List<List_Helper> MyList;


    public ExpandableListAdapter(Context context, List<List_Helper> lstItems)
    {
        this.context = context;
        MyList = lstItems;
    }

    @Override
    public int getGroupCount()
    {
        return MyList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // The child count comes from the group's Messages list, so a group with an empty list
        // expands to no rows.
        return MyList.get(groupPosition).Messages.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return MyList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return MyList.get(groupPosition).Messages.get(childPosition);
    }

    /**
     * Ids are plain positions, so child ids repeat across groups; this matches hasStableIds
     * returning false.
     */
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return  false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {

        final List_Helper ListHeader =(List_Helper)getGroup(groupPosition);
        Log.d("Log ",ListHeader.Header_Text + " :: " + ListHeader.Header_type + " : ");

        // Type 0 uses row_first with the Step1 color. Type 1 uses row_second with the Step2 color
        // and also fills in a description. For any other type, the passed convertView is returned
        // unchanged. Each call inflates a fresh row rather than reusing convertView.
        if(ListHeader.Header_type == 0) {

            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_first, null);

            RelativeLayout Back = (RelativeLayout) convertView.findViewById(R.id.Back);
            Back.setBackgroundColor(context.getResources().getColor(R.color.Step1));

            TextView TxtHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            TxtHeader.setTypeface(null, Typeface.BOLD);
            TxtHeader.setText(ListHeader.Header_Text);

            TextView Phone = (TextView) convertView.findViewById(R.id.LblContact);
            SpannableString mystring = new SpannableString("Ph: "  + ListHeader.Header_Phone);
            // "Ph: " is four characters, so the underline starts at index 4 and covers only the
            // number. For example, "5551234" gives "Ph: 5551234", with indices 4 to 11 underlined.
            mystring.setSpan(new UnderlineSpan(), 4, mystring.length(), 0);

            Phone.setText(mystring);
            // onClick checks this tag to recognise a phone label.
            Phone.setTag( "Phone");
            Phone.setOnClickListener(this);
        }
        else if(ListHeader.Header_type == 1)
        {

            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_second, null);

            RelativeLayout Back = (RelativeLayout) convertView.findViewById(R.id.Back);
            Back.setBackgroundColor(context.getResources().getColor(R.color.Step2));

            TextView TxtHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            TxtHeader.setTypeface(null, Typeface.BOLD);
            TxtHeader.setText(ListHeader.Header_Text);

            TextView Phone = (TextView) convertView.findViewById(R.id.LblContact);
            SpannableString mystring = new SpannableString("Ph: "  + ListHeader.Header_Phone);
            mystring.setSpan(new UnderlineSpan(), 4, mystring.length(), 0);

            Phone.setText(mystring);
            Phone.setTag( "Phone");
            Phone.setOnClickListener(this);



            // Sub head Complaint
            TextView Desc = (TextView) convertView.findViewById(R.id.lblListDesc);
            // Only type 1 rows carry the description line.
            Desc.setText(ListHeader.Header_Desc);
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {

        final Message_Helper Messages =(Message_Helper)getChild(groupPosition, childPosition);

        // All child rows use one layout, so a recycled view is reused and only its background,
        // text color and text are set again.
        if (convertView == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_third, null);
        }

        RelativeLayout Back = (RelativeLayout) convertView.findViewById(R.id.Back);

        Back.setBackgroundColor(context.getResources().getColor(R.color.Step3));
        TextView listChild = (TextView) convertView.findViewById(R.id.lblListItem);

        // Priority 3 is red, 2 is blue and any other value is black. Setting black explicitly also
        // replaces the color left on a recycled row.
        if(Messages.getPriority()==3)
        {
            listChild.setTextColor(Color.RED);
        }
        else if(Messages.getPriority()==2)
        {
            listChild.setTextColor(Color.BLUE);
        }
        else {
            listChild.setTextColor(Color.BLACK);
        }

        listChild.setText(Messages.getText());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public void onClick(View v) {

        if(v.getTag().toString().equals( "Phone"))
        {
            TextView txt = (TextView)v;
            // Splits the label on ":" and dials the second piece. "Ph: 5551234" yields " 5551234",
            // and any text after a further colon is dropped.
            Uri number = Uri.parse("tel:" + txt.getText().toString().split(":")[1]);
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        }

    }
}
