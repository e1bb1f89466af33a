/*
 * Shows the DrawerItem list handed to the constructor in draweritem rows with name and icon. The
 * list is kept by reference, so changes to it show only after notifyDataSetChanged.
 */
package com.elvitix.elvitix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<DrawerItem> items;

    public DrawerListAdapter(Context context, ArrayList<DrawerItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override public int getCount() { return items.size(); }
    @Override public Object getItem(int i) { return items.get(i); }
    /**
     * The row id is the item's action id, not its position, so item-click listeners that read the
     * id get the action.
     */
    @Override public long getItemId(int i) { return items.get(i).getActionId(); }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = (view == null) ? inflater.inflate(R.layout.draweritem, viewGroup, false) : view;
        DrawerItem item = items.get(i);
        ((TextView) v.findViewById(R.id.name)).setText(item.getName());
        ((ImageView) v.findViewById(R.id.icon)).setImageResource(item.getIcon());
        return v;
    }
}
