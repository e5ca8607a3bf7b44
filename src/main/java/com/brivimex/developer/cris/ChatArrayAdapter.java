package com.brivimex.developer.cris;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows each chat line in the row layout: the user's own messages on the right, the control
 * room's on the left, each in its own colour.
 */
public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {
    private int Row;

    public ChatArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        Row = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage chatMessage = getItem(position);
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(Row, parent, false);
        row.setText(chatMessage.message);
        if (chatMessage.side) {
            row.setGravity(Gravity.RIGHT);
            row.setBackgroundColor(Color.rgb(0xDC, 0xF8, 0xC6));
        } else {
            row.setGravity(Gravity.LEFT);
            row.setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
        }
        return row;
    }
}
