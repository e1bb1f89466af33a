package com.elvitix.elvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class SectionsTest extends AppTestBase {

    @Test
    public void messagesListReloadsOnPullDown() throws Exception {
        MainActivity main = open(loggedIn().putExtra("startFragment", MainActivity.MENUITEM_MESSAGES));
        ListView list = main.findViewById(R.id.msglist);
        waitFor(() -> list.getCount() == 2);
        assertEquals("Excursión", ((MessagesFragment.Message) list.getItemAtPosition(1)).title);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_layout);
        // Refreshing is set by hand because onRefresh is called directly, not through a swipe. The
        // fragment must then empty the list at once and keep the spinner until the reload ends.
        swipe.setRefreshing(true);
        ((MessagesFragment) main.getFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
        assertEquals(0, list.getCount());
        assertTrue(swipe.isRefreshing());
        waitFor(() -> list.getCount() == 2 && !swipe.isRefreshing());
    }

    @Test
    public void recreatedMessagesScreenStillListsThem() throws Exception {
        Intent intent = loggedIn().putExtra("startFragment", MainActivity.MENUITEM_MESSAGES);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // recreate destroys the activity and builds a new one from its saved state; the messages
        // must load again.
        MainActivity recreated = controller.recreate().get();
        ListView list = recreated.findViewById(R.id.msglist);
        waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void photoGridOpensViewerAtTappedPhoto() throws Exception {
        MainActivity main = open(loggedIn().putExtra("startFragment", MainActivity.MENUITEM_PHOTOS));
        GridView grid = main.findViewById(R.id.gridview);
        waitFor(() -> grid.getCount() == 3);
        // At position 1 the grid gives a SquareImageView whose URL the backend built from its
        // files path, photo2.png.
        SquareImageView picture = (SquareImageView) grid.getAdapter().getView(1, null, grid);
        assertEquals(backend.endpoint() + "/files/photo2.png", picture.getImageURL());

        // Tapping the photo starts the viewer with all three URLs and the tapped index, which is
        // where the pager opens.
        picture.performClick();
        Intent viewer = nextStarted(main);
        assertEquals(3, viewer.getStringArrayListExtra("imagePaths").size());
        PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, viewer).setup().get();
        ViewPager pager = photos.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void photosRestoredBeforeTheirListArrivedStillLoadIt() throws Exception {
        Intent intent = loggedIn().putExtra("startFragment", MainActivity.MENUITEM_PHOTOS);
        Bundle state = new Bundle();
        // No idling happens between resume and destroy, so the state is saved before the photo
        // list reply is handled.
        Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().pause().saveInstanceState(state).stop().destroy();
        // A new process gets the saved state back through a parcel.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, intent).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        GridView grid = restored.findViewById(R.id.gridview);
        // The restored section must still fetch and show all three photos.
        waitFor(() -> grid.getCount() == 3);
    }

    /** Opens the videos section and waits for its two videos. */
    private static GridView videoGrid() throws InterruptedException {
        MainActivity main = open(loggedIn().putExtra("startFragment", MainActivity.MENUITEM_VIDEOS));
        GridView grid = main.findViewById(R.id.gridview);
        waitFor(() -> grid.getCount() == 2);
        return grid;
    }

    @Test
    public void videoDownloadsThenPlays() throws Exception {
        GridView grid = videoGrid();
        // The cell is built outside the grid with no view to recycle, so its button and spinner
        // are checked directly.
        View cell = grid.getAdapter().getView(0, null, grid);
        ImageButton button = cell.findViewById(R.id.button);
        button.performClick();
        // Right after the tap the spinner shows while the file downloads; the button coming back
        // marks the end.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.loadspinner).getVisibility());
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        // The file is named by the video's hash plus .mp4 in the public Downloads folder, and the
        // whole 6000-byte body must be there.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "v5e8.mp4");
        assertEquals(6000, file.length());

        // Once the video is downloaded, the same button plays it instead, starting the player with
        // the video's hash.
        button.performClick();
        Intent play = nextStarted((MainActivity) grid.getContext());
        assertEquals("v5e8", play.getStringExtra("hash"));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.surface_view);
        assertEquals(file.getPath(), shadowOf(video).getVideoPath());
    }

    @Test
    public void failedVideoDownloadKeepsTheDownloadButton() throws Exception {
        // The first video's file now answers 404. All tests share the backend, so this is undone
        // in finally.
        backend.reply("files/video1.mp4", 404, "");
        try {
            GridView grid = videoGrid();
            ImageButton button = grid.getAdapter().getView(0, null, grid).findViewById(R.id.button);
            button.performClick();
            waitFor(() -> button.getVisibility() == View.VISIBLE);
            assertFalse(((Video) grid.getAdapter().getItem(0)).downloaded);
            // The button comes back with the download icon, and the video stays not downloaded.
            assertEquals(R.drawable.dlicon, shadowOf(button.getDrawable()).getCreatedFromResId());
        } finally {
            backend.restore("files/video1.mp4");
        }
    }

    @Test
    public void recycledVideoRowShowsItsOwnVideo() throws Exception {
        GridView grid = videoGrid();
        View cell = grid.getAdapter().getView(0, null, grid);
        ImageButton button = cell.findViewById(R.id.button);
        button.performClick();
        // Rebinds the same cell to video 1 while video 0 is still downloading. The button must
        // show for video 1 at once and keep the download icon after video 0 finishes.
        grid.getAdapter().getView(1, cell, grid);
        assertEquals(View.VISIBLE, button.getVisibility());
        waitFor(() -> ((Video) grid.getAdapter().getItem(0)).downloaded);
        assertEquals(R.drawable.dlicon, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playerSharesTheFileAndCloses() throws Exception {
        // Only the hash is given; the player builds the shared file's path from it.
        Intent play = new Intent().putExtra("hash", "a2f6");
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        player.findViewById(R.id.btnShare).performClick();
        Intent chooser = nextStarted(player);
        // Sharing goes through a chooser that wraps an ACTION_SEND carrying the file's Uri as
        // EXTRA_STREAM.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a2f6.mp4");
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        player.findViewById(R.id.btnClose).performClick();
        assertTrue(player.isFinishing());
    }
}
