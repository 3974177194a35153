/*
 * Checks the list screens against data seeded straight into their stores. Bookmarks and history
 * share one walk, downloaded videos go through a media provider, and the theme picker and guide
 * pager follow. Each screen is built through its lifecycle, and the tests wait for rows that load
 * in the background before asserting.
 */
package com.video.dloader.forweb.ui;

import static com.video.dloader.forweb.ui.UiTestSupport.lastBroadcast;
import static com.video.dloader.forweb.ui.UiTestSupport.row;
import static com.video.dloader.forweb.ui.UiTestSupport.text;
import static com.video.dloader.forweb.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.video.dloader.forweb.AppTestRunner;
import com.video.dloader.forweb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;
import unnamed.Bookmark;
import unnamed.BookmarkRepository;
import unnamed.HistoryManager;
import unnamed.IntentActions;
import unnamed.SettingsStore;
import unnamed.ThemePresets;

@RunWith(AppTestRunner.class)
public class ListScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();


    @Test
    public void bookmarksAreListedOpenedAndCleared() throws Exception {
        BookmarkRepository store = new BookmarkRepository(app);
        // Times 1000 and 2000 make New the newer entry, so it must be the first row.
        store.add(new Bookmark("Old", "http://old.example/", 1000));
        store.add(new Bookmark("New", "http://new.example/", 2000));
        walkList(BookmarkActivity.class, "No bookmark", () -> store.getAll().isEmpty());
    }

    @Test
    public void historyIsListedOpenedAndCleared() throws Exception {
        HistoryManager store = new HistoryManager(app);
        store.add(new Bookmark("Old", "http://old.example/", 1000));
        store.add(new Bookmark("New", "http://new.example/", 2000));
        walkList(HistoryActivity.class, "No history", () -> store.getHistory().isEmpty());
    }

    /**
     * Both list screens share this walk: a first instance is left by tapping a row, and a second
     * is cleared through the menu.
     */
    private void walkList(Class<? extends Activity> screen, String emptyText, BooleanSupplier storeEmpty) throws Exception {
        Activity first = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = first.findViewById(R.id.recycler_view);
        Toolbar toolbar = first.findViewById(R.id.toolbar);
        // Waits for both the rows and the clear menu item, since both come after start-up.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && toolbar.getMenu().findItem(R.id.action_clear) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("New", text(row(list, 0), R.id.txt_title));
        assertEquals("http://old.example/", text(row(list, 1), R.id.txt_url));
        assertTrue(toolbar.getMenu().findItem(R.id.action_clear).isVisible());
        // Tapping a row, in either screen, broadcasts the open-from-history action with the URL
        // and finishes the screen.
        row(list, 0).performClick();
        assertEquals(IntentActions.actionOpenUrlFromHistory, lastBroadcast().getAction());
        assertEquals("http://new.example/", lastBroadcast().getStringExtra("url"));
        assertTrue(first.isFinishing());

        // A new instance is needed because the first is finishing.
        Activity second = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list2 = second.findViewById(R.id.recycler_view);
        Toolbar toolbar2 = second.findViewById(R.id.toolbar);
        waitFor(() -> list2.getAdapter().getItemCount() == 2 && toolbar2.getMenu().findItem(R.id.action_clear) != null);
        shadowOf(second).clickMenuItem(R.id.action_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the dialog's negative button is what clears the list, as these waits show.
        waitFor(() -> list2.getAdapter().getItemCount() == 0);
        assertTrue(storeEmpty.getAsBoolean());
        // An empty list shows the empty layout with the screen's own text and hides the clear
        // item.
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(emptyText, text(second, R.id.txt_empty));
        assertFalse(toolbar2.getMenu().findItem(R.id.action_clear).isVisible());
    }

    @Test
    public void downloadedListsOnlyTheVideoFolderAndOpensThePlayer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String root = Environment.getExternalStorageDirectory().getPath();
        // Only the two files directly inside the video folder may be listed; the nested one and
        // the one under Movies are left out.
        addVideo(root + IntentActions.videoFolder + "older.mp4", 1, 65000);
        addVideo(root + IntentActions.videoFolder + "newer.mp4", 2, 3725000);
        addVideo(root + IntentActions.videoFolder + "sub/nested.mp4", 3, 1000);
        addVideo(root + "/Movies/other.mp4", 4, 1000);

        DownloadedActivity screen = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The higher date added comes first. A duration of 3725000 ms is 3725 seconds, shown as
        // 1:02:05.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer.mp4", text(row(list, 0), R.id.txt_name));
        assertEquals("1:02:05", text(row(list, 0), R.id.txt_duration));
        assertEquals("older.mp4", text(row(list, 1), R.id.txt_name));

        row(list, 1).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Opening a row passes its full path to the player under the videofilename extra.
        assertEquals(root + IntentActions.videoFolder + "older.mp4", started.getStringExtra("videofilename"));
    }

    /**
     * Inserts a row with only path, date added and duration through the content resolver, so it
     * reaches the provider registered under the media authority.
     */
    private void addVideo(String path, long dateAdded, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Video.Media.DURATION, duration);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void themeMarksTheSavedOneAndStoresThePicked() {
        // theme2 is saved first, so row 1, not row 0, must carry the mark.
        new SettingsStore(app).setColorStore(ThemePresets.theme2());
        ThemeActivity screen = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txt_selected).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.txt_selected).getVisibility());

        // The mark moves as soon as a row is tapped, and the pick is stored once Done is pressed.
        row(list, 5).performClick();
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.txt_selected).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.txt_selected).getVisibility());
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals(5, new SettingsStore(app).getColorStore().getId());
        // Done also broadcasts the style change and finishes the screen.
        assertEquals(IntentActions.actionChangeStyleColor, lastBroadcast().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guideShowsFourPagesAndCloses() {
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Measuring at an exact 480 by 800 makes the pager build its page views so they can be
        // counted.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertEquals(4, pager.getChildCount());
        // mCurrentPage is private to the indicator, so it is read by reflection.
        assertEquals(0, (int) ReflectionHelpers.getField(screen.pageIndicator, "mCurrentPage"));
        // Switching without animation updates the indicator at once.
        pager.setCurrentItem(2, false);
        assertEquals(2, (int) ReflectionHelpers.getField(screen.pageIndicator, "mCurrentPage"));

        // The close image finishes the guide.
        screen.findViewById(R.id.img_close_guide).performClick();
        assertTrue(screen.isFinishing());
    }
}
