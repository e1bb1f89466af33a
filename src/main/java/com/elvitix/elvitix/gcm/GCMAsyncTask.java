/*
 * Obtains a Google Cloud Messaging registration id on a background thread and hands it to a
 * GCMCallback on the UI thread.
 */
package com.elvitix.elvitix.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMAsyncTask extends AsyncTask<String, Integer, String> {

    GoogleCloudMessaging gcm;
    GCMCallback callback;
    Context context;

    public GCMAsyncTask(Context c, GCMCallback callback) {
        this.callback = callback;
        context = c;
    }

    @Override
    protected String doInBackground(String... params) {
        String regid = "";

        try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            // On IOException regid keeps its initial value and the callback still runs with it.
            regid = gcm.register("YOUR_GCM_SENDER_ID");
        } catch (IOException e) {
            Log.e("GCM", e.getMessage());
        }
        return regid;
    }

    @Override
    protected void onPostExecute(String regId) {
        // A null callback means the id is fetched and dropped.
        if (callback != null) {
            callback.onResponse(regId);
        }
    }
}
