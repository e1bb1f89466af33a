/*
 * Login screen. It applies the shared light UI font to its views and, on button press, posts
 * username and password as JSON to login.php. A successful HTTP reply is passed to
 * AuthController.setData, which decides whether the login counts; success opens MainActivity and
 * finishes this activity. An HTTP error clears any stored login, shows the server's errmsg when
 * present, and reports error. The button handler ignores that error outcome.
 */
package com.elvitix.elvitix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    EditText txtUser;
    EditText txtPass;
    TextView txtPhrase1;
    TextView txtPhrase2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.login);

        TextView go = findViewById(R.id.gotowebsite);
        // LinkMovementMethod makes links inside this text clickable.
        go.setMovementMethod(LinkMovementMethod.getInstance());

        final Button btnLogin = findViewById(R.id.btnLogin);
        Typeface ui_font = AppController.getInstance().getUIFontLight();

        txtUser = findViewById(R.id.txtUserName);
        txtPass = findViewById(R.id.txtPassword);
        txtPhrase1 = findViewById(R.id.phrase1);
        txtPhrase2 = findViewById(R.id.phrase2);

        txtUser.setTypeface(ui_font);
        txtPass.setTypeface(ui_font);
        txtPhrase1.setTypeface(ui_font);
        txtPhrase2.setTypeface(ui_font);
        btnLogin.setTypeface(ui_font);
        go.setTypeface(ui_font);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin(txtUser.getText().toString(), txtPass.getText().toString(), new LoginCallback() {
                    @Override
                    public void success() {
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(i);
                        // Finishing removes the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void error() { }
                });
            }
        });
    }

    private void doLogin(String user, String pass, final LoginCallback callback) {
        Map<String,String> params = new HashMap();
        params.put("username",user);
        params.put("password",pass);

        JSONObject jo = new JSONObject(params);

        // Shown until one of the two listeners dismisses it; both paths call dismiss before
        // invoking the callback.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Espere, por favor...");
        pDialog.show();

        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.POST,
                Consts.API_ENDPOINT + "/login.php",
                jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A 2xx reply without username or token makes setData return false, which
                        // leads to callback.error.
                        boolean logged = AuthController.getInstance(getApplicationContext()).setData(getApplicationContext(), response);
                        pDialog.dismiss();
                        if (logged) {
                            callback.success();
                        } else {
                            callback.error();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errmsg = null;
                        int errcode = 0;

                        // Volley reports non-2xx statuses here. Their body is read as JSON to find
                        // the server's message.
                        if (error.networkResponse != null) {
                            if (error.networkResponse.data != null) {
                                try {
                                    String json = new String(error.networkResponse.data);
                                    JSONObject jo = new JSONObject(json);
                                    if (jo != null) {
                                        errmsg = jo.getString("errmsg");
                                        errcode = jo.getInt("error");
                                    }
                                } catch (JSONException e) {
                                }
                                // A toast appears only when both fields parsed. For example, a
                                // body of {"errmsg":"x"} with no "error" field throws at getInt
                                // and leaves errcode at 0, so nothing is shown.
                                if (errcode != 0 && errmsg != null) {
                                    Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // Any request failure drops stored credentials, even if the user was
                        // logged in before.
                        AuthController.getInstance(getApplicationContext()).clear(getApplicationContext());
                        pDialog.dismiss();
                        callback.error();
                    }
                }
        );
        AppController.getInstance().addToRequestQueue(req);
    }
}
