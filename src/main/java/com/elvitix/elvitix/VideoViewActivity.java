/*
 * Plays a downloaded video in a VideoView with a MediaController, locating it in the public
 * Downloads directory as "<hash>.mp4" from the "hash" extra. A share button sends that same file
 * through an ACTION_SEND chooser as video/mp4, and a close button finishes the activity.
 */
package com.elvitix.elvitix;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoViewActivity extends Activity {
    
    /**
     * Read by the share listener to reach videoPath.
     */
    WeakReference<VideoViewActivity> me = null;
    String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        me = new WeakReference<VideoViewActivity>(this);
        setContentView(R.layout.videoplayer);
        
        Intent i = getIntent();
        String vidHash = i.getStringExtra("hash");
        
        // Same path that VideoGridAdapter checks and VideoFileDownloader writes; a missing "hash"
        // extra gives "null.mp4".
        videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + vidHash + ".mp4";

        VideoView mVideoView = findViewById(R.id.surface_view);
        Button btnClose = findViewById(R.id.btnClose);
        Button btnShare = findViewById(R.id.btnShare);

        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoPath(videoPath);
        mVideoView.start();
        mVideoView.requestFocus();

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

               @Override
               public void onPrepared(MediaPlayer mp) {
               }
           });
        
        btnClose.setOnClickListener(new OnCloseButton(this));
        btnShare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	try {
            		Intent share = new Intent(Intent.ACTION_SEND);
		            share.setType("video/mp4");
		            // The file Uri is built from the stored path at click time.
		            File f = new File(me.get().videoPath);
		            Uri videoUri = Uri.fromFile(f);
		            share.putExtra(Intent.EXTRA_STREAM, videoUri);
		            v.getContext().startActivity(Intent.createChooser(share, "Select"));
            	}
            	catch(Exception e) {
            		Log.e("Elvitix", e.getMessage());
            	}
            }
        });
    }

    class OnCloseButton implements View.OnClickListener
    {
        private Activity activity;

        public OnCloseButton(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishes the activity it was given, here this VideoViewActivity.
            activity.finish();
        }
    }
}
