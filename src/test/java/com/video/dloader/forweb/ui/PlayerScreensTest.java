/*
 * Checks the two video screens through ShadowVideoView, which records the path, uri, state and
 * position instead of playing anything. The player test first registers MediaStoreProvider under
 * the "media" authority and inserts a row, so that VideoPlayerActivity can find the display name
 * for the path it receives as "videofilename". It then drives play/pause, seek-bar release and the
 * skip buttons, and moves the main looper's clock forward to fire the one-second refresh.
 * WatchVideoActivity is opened three times: once with a url, once with a path, and once with
 * neither.
 */
package com.video.dloader.forweb.ui;

import static com.video.dloader.forweb.ui.UiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.video.dloader.forweb.AppTestRunner;
import com.video.dloader.forweb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import mediastore.MediaStoreProvider;

@RunWith(AppTestRunner.class)
public class PlayerScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void playerShowsTheStoredNameAndKeepsSeeksWithinTheVideo() {
        // Registers the provider before the insert and before the activity is built; otherwise the
        // resolver has nothing to answer EXTERNAL_CONTENT_URI and the name lookup fails.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String path = "/sdcard/VideoDownload/holiday.mp4";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "Holiday clip");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("videofilename", path)).setup();
        VideoPlayerActivity screen = controller.get();
        VideoView video = screen.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);
        // The duration is set only after setup, and the seek bar reads it at the first tick, which
        // is why the max is 20000 after one second.
        player.setDuration(20000);
        assertEquals("Holiday clip", text(screen, R.id.txt_name));
        assertEquals(path, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        screen.findViewById(R.id.btn_play_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        screen.findViewById(R.id.btn_play_pause).performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // The first one-second tick sets the seek bar's range to the duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        assertEquals(20000, seekBar.getMax());
        seekBar.setProgress(3000);
        screen.onStopTrackingTouch(seekBar);
        assertEquals(3000, video.getCurrentPosition());
        screen.findViewById(R.id.btn_prev_time).performClick();
        // From 3000, a step back of 5000 would reach -2000, but the position is clamped to 0; the
        // next click, from 0, gives 5000.
        assertEquals(0, video.getCurrentPosition());
        screen.findViewById(R.id.btn_next_time).performClick();
        assertEquals(5000, video.getCurrentPosition());
        seekBar.setProgress(18000);
        screen.onStopTrackingTouch(seekBar);
        screen.findViewById(R.id.btn_next_time).performClick();
        // From 18000, a step forward would reach 23000, but it stops at the 20000 duration, shown
        // as 00:20.
        assertEquals(20000, video.getCurrentPosition());
        assertEquals("00:20", text(screen, R.id.txt_current_time));

        // A rotation keeps the position, and the player it closes stops its one-second refresh.
        screen.findViewById(R.id.btn_prev_time).performClick();
        controller.recreate();
        // The step back from 20000 leaves 15000, and the recreated screen's VideoView resumes
        // there.
        assertEquals(15000, controller.get().<VideoView>findViewById(R.id.videoView).getCurrentPosition());
        player.setDuration(30000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // player and seekBar still belong to the closed screen, so the max staying at 20000 after
        // a new duration and another tick shows that its refresh has stopped.
        assertEquals(20000, seekBar.getMax());
    }

    @Test
    public void watchVideoPlaysTheUrlOrThePathOrNothing() {
        ShadowVideoView byUrl = open(new Intent().putExtra("url", "http://127.0.0.1:9/clip.mp4"));
        assertEquals("http://127.0.0.1:9/clip.mp4", byUrl.getVideoURIString());
        // Playback from a url waits for the prepared callback, which the test fires directly with
        // a null player.
        byUrl.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, byUrl.getCurrentVideoState());

        ShadowVideoView byPath = open(new Intent().putExtra("path", "/sdcard/VideoDownload/a.mp4"));
        assertEquals("/sdcard/VideoDownload/a.mp4", byPath.getVideoPath());
        // Playback from a path starts at once, with no prepared callback.
        assertEquals(ShadowVideoView.START, byPath.getCurrentVideoState());

        ShadowVideoView neither = open(new Intent());
        assertNull(neither.getVideoPath());
        assertNull(neither.getVideoURIString());
        // With neither extra, nothing is loaded and the view is never started.
        assertNotEquals(ShadowVideoView.START, neither.getCurrentVideoState());
    }

    private ShadowVideoView open(Intent extras) {
        // Copies the given extras into an intent aimed at WatchVideoActivity, so callers pass only
        // the extras.
        Intent intent = new Intent(app, WatchVideoActivity.class).putExtras(extras);
        WatchVideoActivity screen = Robolectric.buildActivity(WatchVideoActivity.class, intent).setup().get();
        return shadowOf((VideoView) screen.findViewById(R.id.videoView));
    }
}
