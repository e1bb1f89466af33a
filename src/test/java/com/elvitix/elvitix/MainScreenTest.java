/*
 * Checks the main screen after a real login: drawer navigation with section titles and back
 * behaviour, and the startFragment extra choosing the first section. It also checks the dashboard
 * shortcuts and news rows that open sections or the browser.
 */
package com.elvitix.elvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

    /**
     * Idling first lets pending fragment transactions commit, so the lookup sees the section just
     * chosen.
     */
    private static Fragment section(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void drawerOpensEachSectionAndBackReturnsToDashboard() throws Exception {
        MainActivity main = open(loggedIn());
        assertTrue(section(main) instanceof DashboardFragment);
        assertEquals("Inicio", main.getActionBar().getTitle());

        ListView drawer = main.findViewById(R.id.left_drawer);
        assertEquals(5, drawer.getCount());
        assertEquals("Cerrar sesión", ((DrawerItem) drawer.getItemAtPosition(4)).getName());
        Class<?>[] sections = {DashboardFragment.class, MessagesFragment.class, PhotosFragment.class, VideosFragment.class};
        String[] titles = {"Inicio", "Mensajes", "Fotos", "Vídeos"};
        // Counting down from 3 makes every click leave the section then shown, starting and ending
        // on the dashboard.
        for (int i = sections.length - 1; i >= 0; i--) {
            drawer.performItemClick(null, i, i);
            assertEquals(sections[i], section(main).getClass());
            assertEquals(titles[i], main.getActionBar().getTitle());
        }

        drawer.performItemClick(null, 1, 1);
        assertTrue(section(main) instanceof MessagesFragment);
        // Back from a section returns to the dashboard instead of closing the activity.
        main.onBackPressed();
        assertTrue(section(main) instanceof DashboardFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void startFragmentExtraOpensThatSection() throws Exception {
        Intent intent = loggedIn().putExtra("startFragment", MainActivity.MENUITEM_VIDEOS);
        assertTrue(section(open(intent)) instanceof VideosFragment);
    }

    @Test
    public void dashboardShowsShortcutsAndNewsThatOpenInTheBrowser() throws Exception {
        MainActivity main = open(loggedIn());
        GridView shortcuts = main.findViewById(R.id.dashitems);
        assertEquals(3, shortcuts.getCount());
        // A cell built fresh at position 1 shows the videos shortcut.
        TextView label = shortcuts.getAdapter().getView(1, null, shortcuts).findViewById(R.id.dashitem_text);
        assertEquals("Vídeos", label.getText().toString());

        ListView news = main.findViewById(R.id.newsList);
        // News come from the backend after the screen opens, so the test waits for both entries.
        waitFor(() -> news.getCount() == 2);
        TextView title = news.getAdapter().getView(0, null, news).findViewById(R.id.title);
        assertEquals("Fiesta de primavera", title.getText().toString());
        // Tapping the second news row opens that entry's url in an ACTION_VIEW intent.
        news.performItemClick(null, 1, 1);
        Intent browser = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.nursery.example/noticias/nuevo-menu"), browser.getData());

        // The third shortcut, index 2, opens the messages section.
        shortcuts.performItemClick(null, 2, 2);
        assertTrue(section(main) instanceof MessagesFragment);
    }
}
