/*
 * Shows news entries as news_item rows of title and description, and defines News, a Parcelable
 * record of id, title, description and url that can travel in a Bundle or Intent. The adapter
 * starts empty; setItems replaces the list by reference and redraws, and each entry's id doubles
 * as its row id.
 */
package com.elvitix.elvitix;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<News> items = new ArrayList<News>();

    public static class News implements Parcelable {
        public int id;
        public String title;
        public String description;
        public String url;

        /**
         * Leaves id at 0 and the strings null, for callers that fill the public fields one by one.
         */
        public News() {
        }

        /**
         * Reads in the order writeToParcel writes: int id, then title, description and url.
         * Changing either order alone shifts every string into the wrong field.
         */
        private News(Parcel in) {
            id = in.readInt();
            title = in.readString();
            description = in.readString();
            url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(id);
            out.writeString(title);
            out.writeString(description);
            out.writeString(url);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild a News from a parcel.
         */
        public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
            public News createFromParcel(Parcel in) { return new News(in); }
            public News[] newArray(int size) { return new News[size]; }
        };
    }

    public NewsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override public int getCount() { return items.size(); }
    @Override public Object getItem(int i) { return items.get(i); }
    @Override public long getItemId(int i) { return items.get(i).id; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = (view == null) ? inflater.inflate(R.layout.news_item, viewGroup, false) : view;
        News item = items.get(i);
        ((TextView) v.findViewById(R.id.title)).setText(item.title);
        ((TextView) v.findViewById(R.id.description)).setText(item.description);
        return v;
    }

    public void setItems(List<News> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
