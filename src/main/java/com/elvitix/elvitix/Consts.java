/*
 * Shared constants. API_ENDPOINT is read once from the system property elvitix.api.endpoint and
 * falls back to a built-in default.
 */
package com.elvitix.elvitix;

public abstract class Consts {

    public static final String PREFS_TAG = "elvitix_preferences.db";
    public static final String GCM_REG_ID = "gcm.reg.id";
    public static final String API_ENDPOINT = System.getProperty("elvitix.api.endpoint", "http://www.app-api.example/m");

}
