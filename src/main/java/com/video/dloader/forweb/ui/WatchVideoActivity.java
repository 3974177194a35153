/*
 * Plays a video, preferring a streamed "url" extra and falling back to a local "path" extra, with
 * the stock MediaController, and a tap on the video shows the controller. With neither extra set,
 * nothing is loaded.
 */
package com.video.dloader.forweb.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.video.dloader.forweb.R;

public class WatchVideoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);
        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        final VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // The url extra wins whenever it is non-empty, and an empty string counts as absent.
        if (url != null && !url.equalsIgnoreCase("")) {
            try {
                final MediaController controller = new MediaController(this);
                controller.setAnchorView(videoView);
                Uri video = Uri.parse(url);
                videoView.setMediaController(controller);
                videoView.setVideoURI(video);
                // A streamed source starts only once it is prepared.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoView.start();
                    }
                });
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.show();
                    }
                });

            } catch (Exception e) {
                // Catches only errors thrown while setting up the player; failures during later
                // playback do not reach this toast.
                Toast.makeText(this, "Error connecting", Toast.LENGTH_SHORT).show();
            }
        } else {
            String path = intent.getStringExtra("path");
            if (path != null && !path.equalsIgnoreCase("")) {
                final MediaController controller = new MediaController(this);
                controller.setAnchorView(videoView);
                videoView.setMediaController(controller);
                videoView.setVideoPath(path);
                // Called right after setVideoPath; VideoView records the request and begins once
                // the file is prepared.
                videoView.start();
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.show();
                    }
                });
            }
        }
    }
}
