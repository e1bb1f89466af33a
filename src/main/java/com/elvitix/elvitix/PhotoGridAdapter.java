/*
 * Feeds a grid of photos whose images load by URL through the shared Volley image loader. setItems
 * hands over the list itself, so when a caller later changes that list and calls
 * notifyDataSetChanged, the grid shows the change. Tapping a cell opens PhotoViewActivity with the
 * URLs of all items and the tapped position.
 */
package com.elvitix.elvitix;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	private List<Photo> items = new ArrayList<Photo>();
	
	private LayoutInflater inflater;
	private Context _context;
	private ImageLoader imageLoader;

	public PhotoGridAdapter(Context context) {
		_context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = AppController.getInstance().getImageLoader();
	}

	@Override public int		getCount() { return items.size();		}
	@Override public Object		getItem(int i) { return items.get(i);	}
	@Override public long		getItemId(int i) { return items.get(i).imageId; }
	public String getItemHash(int i) { return items.get(i).hash; }

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		View v = null;
		Photo item = (Photo) getItem(i);
		
		// A recycled cell is reused as it is, and a new one is inflated only when none is offered.
		if (view == null) {
			v = inflater.inflate(R.layout.gridview_item, viewGroup,	false);
		}
		else {
			v = view;
		}

		SquareImageView iv = v.findViewById(R.id.picture);
		iv.setImageUrl(item.imageUrl, imageLoader);
		iv.setDefaultImageResId(R.drawable.ic_launcher);
		iv.setAdjustViewBounds(false);
		// A new listener is set on each bind because a recycled cell now shows a different
		// position, and the old listener would still open the earlier one.
		iv.setOnClickListener(new OnImageClickListener(i));
		
		return v;
	}

	public void setItems(List<Photo> objects) {
		this.items = objects;
	}
	
	class OnImageClickListener implements View.OnClickListener {

		int _position;

		// constructor
		public OnImageClickListener(int position) {
			this._position = position;
		}

		@Override
		public void onClick(View v) {
			// on selecting grid view image
			// launch full screen activity
			Intent i = new Intent(_context, PhotoViewActivity.class);
			ArrayList<String> imagePaths = new ArrayList<String>();
			
			// URLs are gathered at tap time, so they match the items held at that moment, in grid
			// order.
			for (Photo p : items) {
				imagePaths.add(p.imageUrl);
			}
			i.putStringArrayListExtra("imagePaths", imagePaths);
			i.putExtra("position", _position);
			_context.startActivity(i);
		}
	
	}
	
}
