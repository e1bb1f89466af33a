/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which no package registry serves here
 * and whose push service can't be reached. Only the members that the app calls: each register()
 * makes a new registration id for this app install, as the push service would hand out.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        // Ignores sender ids and never throws IOException, unlike the real network call.
        return context.getPackageName() + ":" + UUID.randomUUID();
    }
}
