/*
 * Main screen with a navigation drawer. The drawer has five entries; each carries a MENUITEM id
 * that selectItem passes to show. show lazily creates the matching fragment, swaps it into
 * content_frame and sets the action bar title, while logout clears the stored login and returns to
 * SplashActivity. onCreate can open a specific section from the "startFragment" intent extra. Back
 * from any other section returns to the dashboard.
 */
package com.elvitix.elvitix;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * Action ids stored in the drawer items and switched on by show, and also used by
     * DashboardFragment's shortcuts.
     */
    public static final int MENUITEM_DASHBOARD = 25;
    public static final int MENUITEM_PHOTOS = 32;
    public static final int MENUITEM_VIDEOS = 33;
    public static final int MENUITEM_MESSAGES = 34;
    public static final int MENUITEM_LOGOUT = 35;

    DrawerLayout drawerLayout;
    ListView drawerList;
    ActionBarDrawerToggle drawerToggle;
    private String itemTitle;

    Fragment dashboardFragment = null;
    Fragment messagesFragment = null;
    Fragment photosFragment = null;
    Fragment videosFragment = null;
    /**
     * Fragment currently placed in content_frame. show and onBackPressed compare against it to
     * avoid redundant replacements.
     */
    Fragment currentFragment = null;

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selectItem(i);
        }
    }

    public void show(int id) {

        // Each section follows the same steps: create its fragment once and reuse it, replace the
        // content only if a different type is showing, then record the new title in itemTitle so
        // closing the drawer restores it. Unknown ids do nothing.
        switch (id) {
            case MENUITEM_DASHBOARD:
                // If photos is already showing, calling show(MENUITEM_PHOTOS) does nothing: no
                // transaction and no title change.
                if (dashboardFragment == null || !(currentFragment instanceof DashboardFragment)) {
                    if (dashboardFragment == null) {
                        dashboardFragment = new DashboardFragment();
                    }
                    currentFragment = dashboardFragment;
                    setCurrentFragment(currentFragment);
                    getActionBar().setTitle(getResources().getString(R.string.drawer_item_dashboard));
                    itemTitle = (String) getActionBar().getTitle();
                }
                break;

            case MENUITEM_PHOTOS:
                if (photosFragment == null || !(currentFragment instanceof PhotosFragment)) {
                    if (photosFragment == null) {
                        photosFragment = new PhotosFragment();
                    }
                    currentFragment = photosFragment;
                    setCurrentFragment(currentFragment);
                    getActionBar().setTitle(getResources().getString(R.string.drawer_item_photos));
                    itemTitle = (String) getActionBar().getTitle();
                }
                break;

            case MENUITEM_VIDEOS:
                if (videosFragment == null || !(currentFragment instanceof VideosFragment)) {
                    if (videosFragment == null) {
                        videosFragment = new VideosFragment();
                    }
                    currentFragment = videosFragment;
                    setCurrentFragment(currentFragment);
                    getActionBar().setTitle(getResources().getString(R.string.drawer_item_videos));
                    itemTitle = (String) getActionBar().getTitle();
                }
                break;

            case MENUITEM_MESSAGES:
                if ( messagesFragment == null || !(currentFragment instanceof MessagesFragment)) {
                    if (messagesFragment == null) {
                        messagesFragment = new MessagesFragment();
                    }
                    currentFragment = messagesFragment;
                    setCurrentFragment(currentFragment);
                    getActionBar().setTitle(getResources().getString(R.string.drawer_item_messages));
                    itemTitle = (String) getActionBar().getTitle();
                }
                break;

            // Clears preferences and memory through AuthController, then finishes so this activity
            // is not left under the splash screen.
            case MENUITEM_LOGOUT:
                AuthController.getInstance(getApplicationContext()).clear(getApplicationContext());
                Intent i = new Intent(this, SplashActivity.class);
                startActivity(i);
                finish();
                break;
        }
    }

    /**
     * Maps a drawer row to its action. The list order is dashboard, messages, photos, videos,
     * logout, so position 2 leads to show(MENUITEM_PHOTOS), which is 32.
     */
    public void selectItem(int position) {
        // Update the selected item and its title, then close the drawer
        drawerList.setItemChecked(position, true);

        // Relies on DrawerListAdapter returning the DrawerItem for each row.
        DrawerItem item = (DrawerItem) drawerList.getItemAtPosition(position);

        itemTitle = item.getName();
        getActionBar().setTitle(itemTitle);

        drawerLayout.closeDrawer(drawerList);

        show(item.getActionId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Default title, used by the drawer-closed handler until a section sets its own.
        itemTitle = getResources().getString(R.string.app_name);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);

        // While the drawer is open the bar shows the app name. On close it shows itemTitle, the
        // last section chosen.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            // Called when a drawer has settled in a completely closed state
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getActionBar().setTitle(itemTitle);
            }

            // Called when a drawer has settled in a completely open state
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActionBar().setTitle(R.string.app_name);
            }
        };

        // Set the click listener for our list
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Set the action bar toggle
        drawerLayout.setDrawerListener(drawerToggle);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Set the list items
        ArrayList<DrawerItem> drawerListItems = new ArrayList<DrawerItem>();
        // This order decides the position-to-id mapping used in selectItem.
        drawerListItems.add(new DrawerItem(getResources().getString(R.string.drawer_item_dashboard),MENUITEM_DASHBOARD,android.R.drawable.ic_menu_send));
        drawerListItems.add(new DrawerItem(getResources().getString(R.string.drawer_item_messages),MENUITEM_MESSAGES,android.R.drawable.ic_menu_send));
        drawerListItems.add(new DrawerItem(getResources().getString(R.string.drawer_item_photos),MENUITEM_PHOTOS,android.R.drawable.ic_menu_send));
        drawerListItems.add(new DrawerItem(getResources().getString(R.string.drawer_item_videos),MENUITEM_VIDEOS,android.R.drawable.ic_menu_send));
        drawerListItems.add(new DrawerItem(getResources().getString(R.string.drawer_item_logout),MENUITEM_LOGOUT,android.R.drawable.ic_menu_send));

        DrawerListAdapter drawerListAdapter = new DrawerListAdapter(this, drawerListItems);
        drawerList.setAdapter(drawerListAdapter);

        // With a saved state bundle nothing is placed here, and currentFragment stays null.
        if (savedInstanceState == null) {
            // If not restoring the state, we need to initialize the main view first
            Intent intent = getIntent();
            // Lets a caller open a section directly; an extra with no int value falls back to the
            // dashboard.
            if (intent != null && intent.hasExtra("startFragment")) {
                show(intent.getIntExtra("startFragment", MENUITEM_DASHBOARD));
            } else {
                if (dashboardFragment == null) {
                    dashboardFragment = new DashboardFragment();
                    getActionBar().setTitle(getResources().getString(R.string.drawer_item_dashboard));
                }
                currentFragment = dashboardFragment;
                setCurrentFragment(currentFragment);
                itemTitle = (String) getActionBar().getTitle();
            }
        }
    }

    /**
     * Uses replace, so only one section fragment is in content_frame at a time. The transaction is
     * not added to the back stack, which is why onBackPressed handles section navigation itself.
     */
    private void setCurrentFragment(Fragment _fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, _fragment)
                .commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Lets the toggle handle the home/up button that opens and closes the drawer.
        if( drawerToggle.onOptionsItemSelected(item) ) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // Any section other than the dashboard goes back to the dashboard; only from the dashboard
        // does Back leave the activity.
        if( currentFragment != dashboardFragment )  {
            show(MENUITEM_DASHBOARD);
        } else {
            super.onBackPressed();
        }
    }
}
