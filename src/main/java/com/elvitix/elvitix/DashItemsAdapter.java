/*
 * Feeds DashboardFragment.DashItem entries to an adapter view, one dashboard_item cell each,
 * copying the drawable and text out of each item's icon and text fields. The list starts empty,
 * and setItems swaps in a whole new one.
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
import java.util.List;

public class DashItemsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DashboardFragment.DashItem> items = new ArrayList<DashboardFragment.DashItem>();

    public DashItemsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override public int getCount() { return items.size(); }
    @Override public Object getItem(int i) { return items.get(i); }
    @Override public long getItemId(int i) { return items.get(i).id; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell is rebound as it is; new cells are inflated unattached because the
        // parent view adds them itself.
        View v = (view == null) ? inflater.inflate(R.layout.dashboard_item, viewGroup, false) : view;
        DashboardFragment.DashItem item = items.get(i);
        ((ImageView) v.findViewById(R.id.dashitem_icon)).setImageDrawable(item.icon.getDrawable());
        ((TextView) v.findViewById(R.id.dashitem_text)).setText(item.text.getText());
        return v;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setItems(List<DashboardFragment.DashItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
