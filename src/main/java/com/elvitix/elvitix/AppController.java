/*
 * Keeps the running Application in a static field from onCreate on, so code without a Context can
 * reach it through getInstance. On first use it builds one Volley request queue and one image
 * loader that all callers share, and the loader sends its requests through that same queue.
 * getInstance gives null before onCreate runs.
 */
package com.elvitix.elvitix;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    private static AppController _instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
    }

    public static synchronized AppController getInstance() {
        return _instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to any one activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // sizeOf is not overridden, so each bitmap counts as 1 and the cache holds 20
                // URLs; a 21st URL evicts the least recently used one.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public Typeface getUIFontLight() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
