/*
 * Shows photos in a grid, fetched from the server's photos endpoint and kept across state
 * restores. The fragment owns one photo list and hands it to the adapter by reference. The request
 * callback refills that same list and notifies the adapter, so the grid updates without another
 * setItems call. The list is written to the saved state under "photoItems" and read back from it
 * on restore.
 */
package com.elvitix.elvitix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosFragment extends Fragment {
	PhotoGridAdapter  photosAdapter;
	GridView grid;
	ArrayList<Photo> photoList;

	// Request the photo list from the server
	private void requestPhotos() {
		// Unlike the messages request, no login check runs before the token is read here.
		String token = AuthController.getInstance(getActivity()).getToken(); 
		JSONObject json = new JSONObject();
		
		final JsonObjectRequest photosReq = new JsonObjectRequest(Method.GET, Consts.API_ENDPOINT + "/photos.php?_=" + token, json,
	    		new Response.Listener<JSONObject>(){
	    	@Override
	    	public void onResponse(JSONObject response) {
	    		try {
	    			// The reply replaces the list rather than adding to it, and the adapter sees
	    			// this through the shared reference.
	    			photoList.clear();
	    			
	    			JSONArray photos = response.getJSONArray("photos");
	    			for (int i = 0; i < photos.length(); i++) {
	    				    JSONObject thisPhoto = photos.getJSONObject(i);
	    					String hash = thisPhoto.getString("hash");
	    					String uri = thisPhoto.getString("uri");
	    					photoList.add(new Photo(i, hash, uri));
	    			}
	    			photosAdapter.notifyDataSetChanged();
	    		} catch (JSONException e) {
	    			// On a malformed reply, the photos parsed before the bad entry are still
	    			// shown.
	    			photosAdapter.notifyDataSetChanged();
	    		}
	    	}}, 
	    		new Response.ErrorListener() {
	    		    @Override
	    		    public void onErrorResponse(VolleyError error) {
	    		        // A failed request leaves the list and the grid as they were.
	    		        error.printStackTrace();
	    		    }
	    		});
	    AppController.getInstance().addToRequestQueue(photosReq);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.photogrid, container, false);
		photosAdapter = new PhotoGridAdapter(getActivity());
		grid = rootView.findViewById(R.id.gridview);
		
		// A fresh start fetches from the server; a restore reuses the saved photos, and fetches
		// only if none had arrived before the state was saved.
		if(savedInstanceState == null) {
			photoList = new ArrayList<Photo>();
			requestPhotos();
		} else {
			photoList = savedInstanceState.getParcelableArrayList("photoItems");
			if (photoList.isEmpty()) {
				requestPhotos();
			}
		}
		
		photosAdapter.setItems(photoList);
		grid.setAdapter(photosAdapter);

		getActivity().setTitle(R.string.drawer_item_photos);
		
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		// Storing the list this way requires Photo to be Parcelable, and it is what the restore
		// branch in onCreateView reads back.
		savedState.putParcelableArrayList("photoItems", photoList);
	}
}
