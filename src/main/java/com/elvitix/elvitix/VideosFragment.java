/*
 * Shows the user's videos in a grid, fetched as JSON from the API's videos.php with the auth token
 * as the "_" query parameter. The fragment owns videoList and hands the same list object to
 * VideoGridAdapter, so the response handler refills it in place and then notifies the adapter. On
 * recreation the list is restored from the saved Bundle, and a fetch runs again only if that list
 * is empty.
 */
package com.elvitix.elvitix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends Fragment {
    VideoGridAdapter videosAdapter;
    GridView grid;
    ArrayList<Video> videoList;

    private void requestVideos() {
        String token = AuthController.getInstance(getActivity()).getToken();
        JSONObject json = new JSONObject();

        // Volley delivers both listeners on the main thread, so the list and adapter are touched
        // on the UI thread.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                Consts.API_ENDPOINT + "/videos.php?_=" + token, json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Clearing first makes a repeated fetch replace the list rather than
                            // append to it.
                            videoList.clear();
                            JSONArray videos = response.getJSONArray("videos");

                            for (int idx = 0; idx < videos.length(); idx++) {
                                // Each entry needs "hash", "uri" and "thumb_uri"; its index in the
                                // array becomes the first Video constructor argument.
                                JSONObject video = videos.getJSONObject(idx);
                                String hash = video.getString("hash");
                                String uri = video.getString("uri");
                                String thumbUri = video.getString("thumb_uri");

                                Video videoItem = new Video(idx, hash, uri, thumbUri);
                                videoList.add(videoItem);
                            }
                            videosAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // A missing key or wrong type stops parsing at that entry; entries
                            // already added stay, and the grid is still refreshed to show them.
                            videosAdapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged; the grid keeps what it had,
                        // which is nothing on a first load.
                        error.printStackTrace();
                    }
                });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photogrid, container, false);
        videosAdapter = new VideoGridAdapter(getActivity());
        grid = rootView.findViewById(R.id.gridview);

        if (savedInstanceState == null) {
            videoList = new ArrayList<>();
            requestVideos();
        }
        else {
            // Relies on Video being Parcelable, matching what onSaveInstanceState stores.
            videoList = savedInstanceState.getParcelableArrayList("videoItems");
            // Saved before the videos arrived: fetch them now.
            if (videoList.isEmpty()) {
                requestVideos();
            }
        }
        // Must be the same list object the response handler refills, or the grid would never see
        // the fetched videos.
        videosAdapter.setItems(videoList);
        grid.setAdapter(videosAdapter);
        getActivity().setTitle(R.string.drawer_item_videos);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // If the response hasn't arrived yet this saves an empty list, which makes the recreated
        // fragment fetch again.
        outState.putParcelableArrayList("videoItems", videoList);
    }
}
