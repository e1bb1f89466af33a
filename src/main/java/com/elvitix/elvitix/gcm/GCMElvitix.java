package com.elvitix.elvitix.gcm;

import android.content.Context;

public class GCMElvitix {
    Context context;

    public GCMElvitix(Context c) {
        context = c;
    }


    /**
     *
     * @param callback receives the registration id
     * @usage <code>
     * GCMElvitix gcm = new GCMElvitix(this);
     * gcm.getRegistrationId(new GCMCallback() {
     *     public void onResponse(String regId) {
     *
     *     }
     * });
     * </code>
     */
    public void getRegistrationId(GCMCallback callback) {
        // Returns at once. The task ignores the three nulls passed in.
        new GCMAsyncTask(context, callback).execute(null, null, null);
    }
}
