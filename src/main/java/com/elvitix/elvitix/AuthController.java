/*
 * Keeps one login state for the whole process: a static AuthData holding username, token and GCM
 * id, plus a static isLogged flag. Both are mirrored into the default SharedPreferences under the
 * keys username, token, gcm and logged. setData reads the login response, clear wipes both copies,
 * and checkLogin reloads the in-memory copy from preferences. When the response has no gcm id, a
 * registration is requested; its callback saves the id and posts it, with username and token, to
 * gcmregister.php.
 */
package com.elvitix.elvitix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvitix.elvitix.gcm.GCMCallback;
import com.elvitix.elvitix.gcm.GCMElvitix;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthController {

    private static AuthData authData;
    /**
     * Created by the first getInstance call. The context given then is kept for saveGCM, and
     * contexts passed in later calls are ignored.
     */
    private static AuthController _instance = null;
    private static Context context = null;

    private static boolean isLogged = false;

    private AuthController(Context _context) {
        context = _context;
    }

    public static AuthController getInstance(Context _context) {
        if(_instance == null) {
            _instance = new AuthController(_context);
            authData = new AuthData();
        }
        return _instance;
    }

    public String getToken() {
        return authData.getToken();
    }

    /**
     * Runs from the GCM callback after setData has already committed an empty gcm value, so it
     * rewrites just that key and the in-memory id.
     */
    private void saveGCM(String gcm_reg_id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AuthController.context);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("gcm", gcm_reg_id);
        ed.commit();
        authData.setGCMRegistrationId(gcm_reg_id);
    }

    /**
     * Fire-and-forget: the server's reply and any error are both discarded, so a failed
     * registration is not retried here.
     */
    private void registerToServer(String user, String gcm_reg_id) {
        Map<String, String> params = new HashMap();
        params.put("username",user);
        params.put("token",authData.getToken());
        params.put("gcm",gcm_reg_id);

        JSONObject jo = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest(
            Request.Method.POST,
            Consts.API_ENDPOINT + "/gcmregister.php",
            jo,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }
        );
        AppController.getInstance().addToRequestQueue(req);
    }

    public boolean setData(Context context, JSONObject data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = prefs.edit();
        try {
            authData.setData(data.getString("username"),data.getString("token"));
            // A missing, null or empty "gcm" starts a fresh asynchronous registration, so this
            // method returns before the id is known.
            if(data.isNull("gcm") || data.getString("gcm").equals("") ) {
                new GCMElvitix(context).getRegistrationId(new GCMCallback() {
                    @Override
                    public void onResponse(String reg_id) {
                        saveGCM(reg_id);
                        registerToServer(authData.getUsername(), reg_id);
                        Log.d("GCM","GCM Registered: " + reg_id);
                    }
                });
            } else {
                authData.setGCMRegistrationId(data.getString("gcm"));
            }
            isLogged = true;
        } catch (JSONException e) {
            // A response lacking username or token counts as a failed login. The empty values and
            // logged=false are still written below, so checkLogin will not restore a stale
            // session.
            authData.clear();
            isLogged = false;
        }

        // Written after either branch, so preferences always match the in-memory state at this
        // point.
        ed.putString("username",authData.getUsername());
        ed.putString("token", authData.getToken());
        ed.putString("gcm", authData.getGCMRegId());
        ed.putBoolean("logged",isLogged);
        ed.commit();
        return isLogged;
    }

    public void clear(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().remove("username").remove("token").remove("gcm").remove("logged").commit();
        authData.clear();
        isLogged = false;
    }

    public boolean checkLogin(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean has_logged = prefs.getBoolean("logged",false);
        if( has_logged ) {
            // Only username and token are restored; the in-memory GCM id stays as it was.
            authData.setData( prefs.getString("username",""), prefs.getString("token",""));
            isLogged = has_logged;
        } else {
            authData.clear();
            isLogged = false;
        }
        return( ( authData != null ) && ( isLogged ) );
    }
}
