package com.elvitix.elvitix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app against the backend stand-in on this machine, as a fresh install. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Started by the first test and reused after that. Tokens and push ids held by the server
     * carry over from one test to the next.
     */
    static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
            // Set before any app code runs, so the app talks to this server's address and port.
            System.setProperty("elvitix.api.endpoint", backend.endpoint());
        }
        // AuthController keeps the first context that it is given, as one process of the app
        // would; each test is a new install.
        Field instance = AuthController.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Lets the main thread run what the network and background threads post, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give about 10 seconds, plus the time spent running tasks,
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks that network and background threads have posted to the main thread.
            // Their results reach the app only through these tasks.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Types the user name and password into the login screen and taps its button. */
    static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda. getNextStartedActivity also takes the
        // intent off the queue, so each started activity is seen once.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in as a user of the backend stand-in; answers the intent that opens the main screen. */
    static Intent loggedIn() throws InterruptedException {
        // This user name and password must belong to a user in the backend's data.
        return loggedIn("lucia", "pajarito");
    }

    static Intent loggedIn(String user, String password) throws InterruptedException {
        return nextStarted(login(user, password));
    }

    static MainActivity open(Intent main) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Runs what setup posted to the main thread before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
