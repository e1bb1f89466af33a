/*
 * Shows a pull-to-refresh list of messages fetched from the server's messages endpoint. Each view
 * creation builds a new list and adapter, wires the swipe layout to this fragment and starts a
 * fetch. A swipe calls onRefresh, which empties the list and the adapter and fetches again. The
 * request passes the login token as the query parameter "_". Its callbacks refill the adapter from
 * the response's "messages" array and stop the refresh spinner on both success and error.
 */
package com.elvitix.elvitix;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	ArrayList<Message> messageList;
	MessagesAdapter adapter;
	SwipeRefreshLayout swipeLayout;
	
	static class Message {
		public int id;
		public String title;
		public String message;
		
		// Constructor
		public Message() {
			super();
		};
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.messages, container, false);
		// Set up on every view creation: a fragment restored by the system is a new object.
		messageList = new ArrayList<Message>();
		adapter = new MessagesAdapter(getActivity(), messageList);
		swipeLayout = rootView.findViewById(R.id.swipe_layout);
		
		swipeLayout.setOnRefreshListener(this);
		
		ListView lv = rootView.findViewById(R.id.msglist);
		lv.setAdapter(adapter);
	
		getActivity().setTitle("Mensajes");
		
		requestMessages();
		
		return rootView;
	}
	
	private void requestMessages() {
		// The login check runs before the token is read, and both calls go to the instance fetched
		// for the hosting activity.
		AuthController.getInstance(getActivity()).checkLogin(getActivity());
		String token = AuthController.getInstance(getActivity()).getToken();
		JSONObject json = new JSONObject();
		
    	final JsonObjectRequest messagesReq = new JsonObjectRequest(Method.GET, Consts.API_ENDPOINT + "/messages.php?_=" + token, json,
        		new Response.Listener<JSONObject>(){
        	@Override
        	public void onResponse(JSONObject response) {
        		try {
        			// Emptying first means each reply replaces what is shown rather than being
        			// appended to it.
        			adapter.clear();
        			
        			JSONArray messages = response.getJSONArray("messages");
        			for (int i = 0; i < messages.length(); i++) {
        					Message message = new Message();
        					JSONObject thisMessage = messages.getJSONObject(i);
        					
        					// The id is the entry's position in this reply, not a value sent by
        					// the server: the third entry gets id 2.
        					message.id = i;
        					message.title = thisMessage.getString("title");
        					message.message = thisMessage.getString("message");
        					adapter.add(message);
        			}
        		} catch (JSONException e) {
        			// Entries added before a malformed one stay in the adapter, and the rest of
        			// the reply is dropped.
        			e.printStackTrace();
        		}
        		swipeLayout.setRefreshing(false);
        	}}, 
        		new Response.ErrorListener() {
        		    @Override
        		    public void onErrorResponse(VolleyError error) {
        		        error.printStackTrace();
        		        swipeLayout.setRefreshing(false);
        		    }
        		});
	    AppController.getInstance().addToRequestQueue(messagesReq);
	}

	@Override
	public void onRefresh() {
		messageList.clear();
		adapter.clear();
		// The spinner stops when the answer (or the error) arrives.
		requestMessages();
	}
}
