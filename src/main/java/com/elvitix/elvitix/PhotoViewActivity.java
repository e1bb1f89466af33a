/*
 * Full-screen swipeable gallery that takes image URLs from the imagePaths extra and opens at the
 * index in the position extra. It builds one NetworkImageView page per URL, loaded through
 * AppController's shared image loader. The pager asks for pages as they come near view and drops
 * them again.
 */
package com.elvitix.elvitix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class PhotoViewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);

        // The starting intent must carry this list, because getCount reads it every time.
        final ArrayList<String> imagePaths = getIntent().getStringArrayListExtra("imagePaths");
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imagePaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                NetworkImageView image = (NetworkImageView) getLayoutInflater().inflate(R.layout.photo_view_image, container, false);
                image.setImageUrl(imagePaths.get(position), AppController.getInstance().getImageLoader());
                // The adapter itself must add the page to the container and return it, since
                // isViewFromObject matches page to key by identity.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
