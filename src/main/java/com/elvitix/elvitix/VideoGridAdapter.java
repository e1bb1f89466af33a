/*
 * Supplies grid cells for a list of Video items, each showing a thumbnail loaded through the
 * app-wide Volley ImageLoader and a button that either downloads or plays the video. getView marks
 * an item downloaded when "<hash>.mp4" exists in the public Downloads directory, then picks the
 * download or play icon. Pressing the button on an item that isn't downloaded swaps it for a
 * spinner and runs VideoFileDownloader, whose callback restores the button only if the cell still
 * shows that item. Tapping the thumbnail of a downloaded item opens VideoViewActivity with its
 * position and hash.
 */
package com.elvitix.elvitix;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.elvitix.elvitix.utils.VideoFileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends BaseAdapter {
	/**
	 * Holds the very list passed to setItems, so in-place changes by its owner show here after
	 * notifyDataSetChanged.
	 */
	private List<Video> items = new ArrayList<Video>();
	private LayoutInflater inflater;
	private Context _context;
    private ImageLoader imageLoader;

	public VideoGridAdapter(Context context) {
	    _context = context;
		inflater = LayoutInflater.from(context);
        imageLoader = AppController.getInstance().getImageLoader();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return items.get(i).videoId;
	}
	
	public String getItemHash(int i) {
	    return items.get(i).hash;
	}
	
	public String getItemThumbUri(int i) {
	    return items.get(i).thumbUrl;
	}
	
	public String getItemVideoUri(int i) {
	    return items.get(i).videoUrl;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
	    View v;
		// The grid may pass a recycled cell that still carries another item's spinner, icon, tag
		// and listeners, so every one of them is reset below.
		if (view == null) {
			v = inflater.inflate(R.layout.videogridview_item, viewGroup, false);
		} else {
		    v = view;
		}
		final SquareImageView iv = v.findViewById(R.id.picture);
        final ImageButton ib = v.findViewById(R.id.button);
        final ProgressBar spinner = v.findViewById(R.id.loadspinner);
        // Without this reset, a recycled cell that was mid-download for another item would keep
        // its spinner and hidden button.
        spinner.setVisibility(View.GONE);
        ib.setVisibility(View.VISIBLE);

		final Video item = (Video)getItem(i);
        // The tag records which item the cell currently shows; the download callback compares
        // against it to detect that the cell was recycled meanwhile.
        ib.setTag(item);
		// Only sets the flag to true, never back to false, so a file left from an earlier session
		// also counts as downloaded; VideoFileDownloader and VideoViewActivity build the same
		// path.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + item.hash + ".mp4");
        if (file.exists()) {
            item.downloaded = true;
        }

		iv.setImageUrl(item.thumbUrl, imageLoader);
        iv.setDefaultImageResId(R.drawable.ic_launcher);
		iv.setAdjustViewBounds(false);

        if (!item.downloaded) {
            ib.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.dlicon));
        }
        else {
            ib.setImageDrawable(ContextCompat.getDrawable(_context, android.R.drawable.ic_media_play));
        }

        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.downloaded) {
                    spinner.setVisibility(View.VISIBLE);
                    spinner.setProgress(0);
                    spinner.setMax(100); // 0 to 100
                    spinner.setIndeterminate(true);
                    ib.setVisibility(View.GONE);
                    VideoFileDownloader downloader = new VideoFileDownloader(item,spinner, new VideoFileDownloader.VideoDownloadCallback() {
                        @Override
                        public void onVideoDownloaded() {
                            if (ib.getTag() != item) {
                                // The row shows another video now; this one's row is drawn from its state.
                                return;
                            }
                            // onPostExecute sets item.downloaded before this callback runs, so a
                            // failed download brings back the download icon and allows a retry.
                            ib.setImageDrawable(ContextCompat.getDrawable(_context, item.downloaded ? android.R.drawable.ic_media_play : R.drawable.dlicon));
                            ib.setVisibility(View.VISIBLE);
                            spinner.setVisibility(View.GONE);
                        }
                    });
                    downloader.execute();
                }
                else if (item.downloaded) {
                    // For a downloaded item the button hands off to the thumbnail's listener,
                    // which opens the player.
                    iv.performClick();
                }
            }
        });
		iv.setOnClickListener(new OnVideoClickListener(i));

		return v;
	}

	public void setItems(List<Video> objects) {
		// Replaces the reference without copying or notifying the grid.
		this.items = objects;
	}

	class OnVideoClickListener implements View.OnClickListener
	{
	    int _position;
	    Video video = null;
	    
	    public OnVideoClickListener(int position){
	        _position = position;
	        // The Video object is captured at bind time, but its downloaded flag is read at click
	        // time, so a download that finishes after binding still enables playback.
	        video = (Video)getItem(position);
	    }

	    @Override
	    public void onClick(View v) {
	        if (video != null && video.downloaded) {
	            Intent i = new Intent(_context, VideoViewActivity.class);
	            i.putExtra("position", _position);
	            i.putExtra("hash", video.hash);
	            _context.startActivity(i);
	        }
	    }   
	}
}
