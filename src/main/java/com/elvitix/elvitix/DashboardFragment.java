/*
 * Builds the home screen: a grid of three fixed shortcuts that pass their menu id to
 * MainActivity.show, and a news list loaded from the API's news.php. onCreateView creates both
 * adapters and the item lists before requestNews runs, because the Volley response later clears
 * and refills the same newsItems list and hands it to newsAdapter. Tapping a news entry opens its
 * url through an ACTION_VIEW intent.
 */
package com.elvitix.elvitix;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {

    DashItemsAdapter dashAdapter;
    NewsAdapter newsAdapter;

    ArrayList<DashItem> dashItems;
    ArrayList<NewsAdapter.News> newsItems;

    MainActivity mainActivity;

    /**
     * Holds a menu id plus the icon and label views that DashItemsAdapter shows for one shortcut.
     */
    static class DashItem {
        public int id;
        public ImageView icon;
        public TextView text;
    }

    /**
     * The grid position indexes dashItems, which is filled in the order photos, videos, messages.
     * For example, position 1 calls show(MENUITEM_VIDEOS), which is 33.
     */
    class OnDashItemClickListener implements AdapterView.OnItemClickListener {

        public OnDashItemClickListener() {}

         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
             DashItem item = dashItems.get(position);
             mainActivity.show(item.id);
         }
    }

    class OnNewsItemClickListener implements  AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The position indexes newsItems, which keeps the order of the JSON "news" array.
            NewsAdapter.News n = newsItems.get(position);
            if( n != null ) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(n.url));
                startActivity(browserIntent);
            }
        }
    }

    /**
     * Sends a GET with an empty JSON body. The list is updated only when the response arrives,
     * after onCreateView has returned.
     */
    private void requestNews() {
        JSONObject jo = new JSONObject();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
            Consts.API_ENDPOINT + "/news.php",
            jo,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Clearing first means a repeated response replaces the entries instead of
                        // appending to them.
                        newsItems.clear();
                        JSONArray newsitems = response.getJSONArray("news");
                        for (int idx = 0; idx < newsitems.length(); idx++) {
                            NewsAdapter.News n = new NewsAdapter.News();
                            JSONObject news = newsitems.getJSONObject(idx);
                            // The id is just the entry's index in the array, not a server value.
                            n.id = idx;
                            n.title = news.getString("title");
                            n.description = news.getString("description");
                            n.url = news.getString("uri");
                            newsItems.add(n);
                        }
                    newsAdapter.setItems(newsItems);

                    } catch (JSONException e) {
                        // If an entry lacks title, description or uri, parsing stops there. The
                        // entries already added stay and are shown: if the third entry has no
                        // "uri", the first two appear.
                        newsAdapter.setItems(newsItems);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the list is left as it was, which is empty on first load.
                    error.printStackTrace();
                }
            });
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast assumes the host is MainActivity; any other host throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.home, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dashAdapter = new DashItemsAdapter(getActivity());
        newsAdapter = new NewsAdapter(getActivity());

        dashItems = new ArrayList<DashItem>();

        DashItem fotos = new DashItem();
        fotos.id = MainActivity.MENUITEM_PHOTOS;
        fotos.icon = new ImageView(getActivity());
        fotos.icon.setImageResource(R.drawable.btn_photo);
        fotos.text = new TextView(getActivity());
        fotos.text.setText("Fotos");
        dashItems.add(fotos);
        DashItem videos = new DashItem();
        videos.id = MainActivity.MENUITEM_VIDEOS;
        videos.icon = new ImageView(getActivity());
        videos.icon.setImageResource(R.drawable.btn_video);
        videos.text = new TextView(getActivity());
        videos.text.setText("Vídeos");
        dashItems.add(videos);
        DashItem messages = new DashItem();
        messages.id = MainActivity.MENUITEM_MESSAGES;
        messages.icon = new ImageView(getActivity());
        messages.icon.setImageResource(R.drawable.btn_mesg);
        messages.text = new TextView(getActivity());
        messages.text.setText("Mensajes");
        dashItems.add(messages);

        GridView gridView = rootView.findViewById(R.id.dashitems);
        dashAdapter.setItems(dashItems);
        gridView.setAdapter(dashAdapter);
        gridView.setOnItemClickListener(new OnDashItemClickListener());

        ListView newsListView = rootView.findViewById(R.id.newsList);
        newsListView.setOnItemClickListener(new OnNewsItemClickListener());

        // Must exist before requestNews and before the news click listener can fire, since both
        // read it.
        newsItems = new ArrayList<NewsAdapter.News>();
        requestNews();

        // Binds the still-empty list so the view has an adapter while the request is in flight.
        newsAdapter.setItems(newsItems);

        newsListView.setAdapter(newsAdapter);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current news entries in the saved-state bundle under the key "newsItems".
        outState.putParcelableArrayList("newsItems", newsItems);
    }
}
