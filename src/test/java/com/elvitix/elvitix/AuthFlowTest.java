package com.elvitix.elvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AuthFlowTest extends AppTestBase {

    private static String startedFromSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void startOpensLoginForNewInstallAndMainForSavedSession() throws Exception {
        assertEquals(LoginActivity.class.getName(), startedFromSplash());
        loggedIn();
        assertEquals(MainActivity.class.getName(), startedFromSplash());
    }

    @Test
    public void loginSavesSessionAndOpensMain() throws Exception {
        assertEquals(MainActivity.class.getName(), loggedIn().getComponent().getClassName());
        assertTrue(prefs().getBoolean("logged", false));
        assertEquals("lucia", prefs().getString("username", null));
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    @Test
    public void wrongPasswordShowsBackendMessageAndKeepsNoSession() throws Exception {
        LoginActivity login = login("lucia", "nido");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The app shows the backend's errmsg text as it is.
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("logged", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginAnswerWithoutTokenKeepsNoSessionAndStaysOnLogin() throws Exception {
        // A 200 reply with no token must not count as success. All tests share the backend, so the
        // override is undone in finally.
        backend.reply("login.php", 200, "{\"username\":\"lucia\"}");
        try {
            LoginActivity login = login("lucia", "pajarito");
            // The progress dialog closing marks the reply as handled.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(prefs().getBoolean("logged", false));
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            backend.restore("login.php");
        }
    }

    @Test
    public void logoutClearsSessionAndLeadsThroughSplashToLogin() throws Exception {
        MainActivity main = open(loggedIn());
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Row 4 is the logout entry, Cerrar sesión, as MainScreenTest checks.
        drawer.performItemClick(null, 4, 4);
        Intent splash = nextStarted(main);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(prefs().contains("token"));
        assertEquals(LoginActivity.class.getName(), startedFromSplash());
    }

    @Test
    public void firstLoginRegistersPushIdAndNextLoginBringsItBack() throws Exception {
        loggedIn("marcos", "girasol");
        waitFor(() -> !prefs().getString("gcm", "").isEmpty());
        String pushId = prefs().getString("gcm", "");
        waitFor(() -> pushId.equals(backend.pushIdOf("marcos")));

        loggedIn("marcos", "girasol");
        // The pause and the idle give any second registration time to run; both sides must still
        // hold the first id.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pushId, prefs().getString("gcm", ""));
        assertEquals(pushId, backend.pushIdOf("marcos"));
    }
}
