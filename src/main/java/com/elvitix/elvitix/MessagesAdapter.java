/*
 * Binds MessagesFragment.Message objects, stored by ArrayAdapter, to news_item rows showing each
 * title and message text.
 */
package com.elvitix.elvitix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<MessagesFragment.Message> {

    private LayoutInflater inflater;

    public MessagesAdapter(Context context, ArrayList<MessagesFragment.Message> messages) {
        // ArrayAdapter keeps this very list, so add, clear or remove on the adapter change the
        // caller's list too.
        super(context, R.layout.news_item, messages);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the given row when there is one.
        View v = (view == null) ? inflater.inflate(R.layout.news_item, viewGroup, false) : view;
        MessagesFragment.Message message = getItem(i);
        ((TextView) v.findViewById(R.id.title)).setText(message.title);
        ((TextView) v.findViewById(R.id.description)).setText(message.message);
        return v;
    }
}
