/*
 * Full-screen player for a local video file whose path arrives in the "videofilename" extra, with
 * custom play/pause, skip and seek-bar controls. A PlaybackState holds the path and the last
 * position: onPause saves the position and onResume seeks back to it. The same object is retained
 * across a configuration change and picked up again in onCreate. A Handler reposts ProgressUpdater
 * every second to refresh the time labels and the seek bar, and each seek removes the pending
 * update before rescheduling it, so one chain runs at a time. The title shown is the MediaStore
 * display name for the path, found by loadVideoTitle, which adds a MediaStore row if none exists.
 */
package com.video.dloader.forweb.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.video.dloader.forweb.R;

import unnamed.MediaQuery;
import unnamed.PlaybackState;
import unnamed.TimeFormatter;

public class VideoPlayerActivity extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private VideoView videoView;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private TextView nameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns what onRetainCustomNonConfigurationInstance gave back before a recreation, or
        // null on a fresh start, in which case the field's new PlaybackState is kept.
        Object retained = getLastCustomNonConfigurationInstance();
        if (retained != null) {
            playbackState = (PlaybackState) retained;
        }
        setContentView(R.layout.video_player_activity);
        Bundle b = getIntent().getExtras();
        // The path is used both as the VideoView source and as the MediaStore DATA key in
        // loadVideoTitle.
        playbackState.setFileName(b.getString("videofilename"));
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoPath(playbackState.getFileName());
        //find button
        playPauseButton = (ImageView) findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this);
        prevTimeButton = (ImageView) findViewById(R.id.btn_prev_time);
        prevTimeButton.setOnClickListener(this);
        nextTimeButton = (ImageView) findViewById(R.id.btn_next_time);
        nextTimeButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        currentTimeText = (TextView) findViewById(R.id.txt_current_time);
        totalTimeText = (TextView) findViewById(R.id.txt_total_time);
        // Both labels read 0:00 until the first progress tick, one second after
        // scheduleProgressUpdate below.
        currentTimeText.setText("0:00");
        totalTimeText.setText("0:00");
        nameText = (TextView) findViewById(R.id.txt_name);
        loadVideoTitle(playbackState.getFileName());
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new CompletionListener());
        videoView.requestFocus();
        // Playback starts at once, which is why isPlaying starts out true.
        videoView.start();
        scheduleProgressUpdate();
    }

    /**
     * Field initializers run at construction, before onCreate uses this; after a rotation onCreate
     * puts the retained state in its place.
     */
    private PlaybackState playbackState = new PlaybackState();

    // Save video position/state on rotation
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Log.i("VideoView", "In on retain");

        // Returns the same instance, so the position that onPause has already stored reaches the
        // recreated activity.
        return playbackState;
    }

    // Restore video player state
    @Override
    public void onResume() {
        super.onResume();
        Log.i("VideoView", "In on resume");

        // Move to playing position
        videoView.seekTo(playbackState.getPosition());
    } // End of onResume()

    // Save state on pause
    @Override
    public void onPause() {
        super.onPause();
        Log.i("VideoView", "In on pause");

        // Store playing position for resume
        playbackState.setPosition(videoView.getCurrentPosition());

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_play_pause:
                // isPlaying mirrors the button, not the VideoView. Pausing stores the current
                // position, and resuming seeks back to it unless it is not below the duration. For
                // example, with a 60000 ms clip and savedPosition 60000, playback restarts at 0.
                if (videoView != null)
                    if (isPlaying) {
                        isPlaying = false;
                        playPauseButton.setImageResource(R.drawable.ic_play);
                        savedPosition = videoView.getCurrentPosition();
                        videoView.pause();
                    } else {
                        isPlaying = true;
                        playPauseButton.setImageResource(R.drawable.ic_pause);
                        if (savedPosition < videoView.getDuration()) {
                            videoView.seekTo(savedPosition);
                            videoView.start();
                        } else {
                            videoView.seekTo(0);
                            videoView.start();
                        }
                    }
                break;
            case R.id.btn_prev_time:
                if (videoView != null) {
                    // Skips back or ahead by skipMillis, and seekToPosition clamps the target. For
                    // example, at 3000 ms a back press asks for -2000 and lands on 0.
                    seekToPosition(videoView.getCurrentPosition() - skipMillis);
                }
                break;
            case R.id.btn_next_time:
                if (videoView != null) {
                    seekToPosition(videoView.getCurrentPosition() + skipMillis);
                }
                break;
        }

    }

    boolean isPlaying = true;
    private int skipMillis = 5000; // 5 seconds
    /**
     * Clamps to 0 through duration and removes the pending tick first. Otherwise an already-posted
     * tick would keep reposting itself next to the new one and run a second update chain. The bar
     * and label update at once instead of waiting a second.
     */
    private void seekToPosition(int position) {
        if (position > videoView.getDuration())
            position = videoView.getDuration();
        if (position <= 0)
            position = 0;
        handler.removeCallbacks(progressUpdater);
        videoView.seekTo(position);
        seekBar.setProgress(position);
        currentTimeText.setText(TimeFormatter.formatDuration(position));
        scheduleProgressUpdate();
    }

    /**
     * Position in milliseconds where play/pause resumes; it starts at 0 and is reset to 0 when
     * playback completes.
     */
    int savedPosition;
    ImageView playPauseButton;
    ImageView prevTimeButton;
    ImageView nextTimeButton;
    ImageView backButton;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ticks while dragging so that they don't move the thumb under the user's
        // finger; onStopTrackingTouch restarts them.
        handler.removeCallbacks(progressUpdater);

    }

    /**
     * Left empty so that a drag seeks only once, on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // The bar's max is the duration in milliseconds, so its progress is a playback position in
        // milliseconds.
        videoView.seekTo(seekBar.getProgress());
        scheduleProgressUpdate();
    }

    /**
     * Created during construction on the main thread, so the posted updates run there and may
     * touch views.
     */
    private Handler handler = new Handler();

    /**
     * Updates the time indicator
     */
    public class ProgressUpdater implements Runnable {
        @Override
        public void run() {

            // Duration and position are in milliseconds, and TimeFormatter turns them into the
            // label text.
            long duration = videoView.getDuration();
            long currentPos = videoView.getCurrentPosition();

            totalTimeText.setText(
                    TimeFormatter.formatDuration(duration));
            currentTimeText.setText(
                    TimeFormatter.formatDuration(currentPos));
            // Keeps the bar's range equal to the duration, which could be unknown when the first
            // seek-bar values were set.
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());
            // Reposts itself, so the chain runs until handler.removeCallbacks removes it.
            handler.postDelayed(this, 1000);
        }
    }

    private Runnable progressUpdater = new ProgressUpdater();

    public void scheduleProgressUpdate() {
        // Each call adds one delayed post; callers that may already have a tick pending remove it
        // first.
        handler.postDelayed(progressUpdater, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting chain so that it doesn't touch views after the activity is
        // destroyed.
        handler.removeCallbacks(progressUpdater);
    }

    public void loadVideoTitle(String baseLocation) {

        // Looks for an existing MediaStore video row whose file path equals the given path.
        Cursor managedCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                new String[]{baseLocation}, null);
        Uri baseUri;
        if (managedCursor != null && managedCursor.moveToFirst()) {
            int columnIndex = managedCursor.getColumnIndex(MediaStore.Video.Media._ID);
            int id = managedCursor.getInt(columnIndex);
            managedCursor.close();
            // Builds the content URI of the found row from its numeric id.
            baseUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (managedCursor != null) {
                managedCursor.close();
            }
            // No row matched, so a new row is inserted for the path and its returned URI is used.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, baseLocation);
            baseUri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        String VIDEO_PROJECTION[] = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION
        };

        // Queries the row URI again, filtered by the same path, to read its display name.
        MediaQuery mediaQuery = new MediaQuery(this, baseUri, VIDEO_PROJECTION,
                MediaStore.Video.Media.DATA + "=?", new String[]{baseLocation}, null);
        Cursor cursor = mediaQuery.execute();

        //video name
        if (cursor != null && cursor.moveToFirst()) {
            // VIDEO_PROJECTION[1] is the DISPLAY_NAME column; the label stays unchanged if the
            // cursor is empty.
            int videoNameColumnIndex = cursor.getColumnIndex(VIDEO_PROJECTION[1]);
            String videoName= cursor.getString(videoNameColumnIndex);
            nameText.setText(videoName);
        }

    }

    /**
     * At the end of playback this shows the play icon and resets the position and flag, so the
     * next press takes the start branch from 0.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playPauseButton.setImageResource(R.drawable.ic_play);
            savedPosition = 0;
            isPlaying = false;
        }
    }
}
