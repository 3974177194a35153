/*
 * Lists video files from the app's download folder by querying MediaStore, newest first, and opens
 * a tapped file in VideoPlayerActivity. Loads run only when AppUtils.requestStoragePermission
 * returns true. A broadcast receiver refreshes the list: download-complete, rename and
 * reload-file-store events go through reloadDownloads, which waits a second before querying, while
 * a delete event reloads at once through loadIfPermitted. Each load resets downloads, fills it in
 * doWork via queryVideos and pushes it to the adapter in onPostRun.
 */
package com.video.dloader.forweb.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.video.dloader.forweb.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ColorScheme;
import unnamed.CancellableUiThread;
import unnamed.DownloadAdapter;
import unnamed.DownloadItem;
import unnamed.IntentActions;
import unnamed.SettingsStore;
import unnamed.VideoCursorMapper;

/**
 * The downloaded page
 */
public class DownloadedActivity extends AppCompatActivity {
    private Activity activity;
    private Toolbar toolbar;

    /**
     * Job started by loadDownloads, which cancels it before starting a new one. reloadDownloads
     * starts its own job without storing it here, so later loads cannot cancel that job.
     */
    CancellableUiThread loader;
    private RecyclerView recyclerView;
    private DownloadAdapter adapter;
    View emptyView;

    private ArrayList<DownloadItem> downloads;

    private SettingsStore preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("Downloaded files");

        preferences = new SettingsStore(this);

        adapter = new DownloadAdapter(activity, true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new DownloadAdapter.DownloadItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownloadItem data = adapter.getItems().get(position);
                String fileName = data.getFileName();
                // The player receives only the file name, under the videofilename key.
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                intent.putExtra("videofilename", fileName);
                activity.startActivity(intent);
            }
        });

        emptyView = findViewById(R.id.layout_empty);
        emptyView.setVisibility(View.GONE);

        applyTheme();

        registerDownloadReceiver();
        // Without permission nothing loads, so the list stays empty and the empty view stays
        // hidden, as set above, until a later load runs.
        loadIfPermitted();
    }

    public void applyTheme() {
        ColorScheme colorStore = preferences.getColorStore();
        toolbar.setBackgroundColor(colorStore.getPrimaryColor());
        AppUtils.setStatusBarColor(this, colorStore);
    }

    public void loadIfPermitted() {
        if (AppUtils.requestStoragePermission(activity)) {
            loadDownloads();
        }
    }

    public void loadDownloads() {
        // Starts from an empty list; queryVideos replaces it with the rows mapped from the cursor.
        downloads = new ArrayList<>();
        if (loader != null) {
            loader.cancel();
            loader = null;
        }

        loader = new CancellableUiThread(activity) {
            @Override
            public void doWork() {
                queryVideos();
            }

            @Override
            public void onPostRun() {
                super.onPostRun();
                adapter.setItems(downloads);
                if (downloads.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };

        loader.start();
    }

    public void queryVideos() {
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{"*"};

        // The target folder is external storage plus the app's video folder. mkdirs creates it
        // when missing, and if it is still not a directory the query falls back to the storage
        // root.
        String volumePath = Environment.getExternalStorageDirectory().getPath() + IntentActions.videoFolder;

        File f = new File(volumePath);
        f.mkdirs();
        boolean canUseSdcard = f.isDirectory();

        if (!canUseSdcard) {
            volumePath = Environment.getExternalStorageDirectory().getPath() + "/";
        }

        // The two patterns keep only files directly inside volumePath. With a prefix of /sd/V/,
        // the file /sd/V/a.mp4 matches the first pattern but not the second and is kept, while
        // /sd/V/sub/b.mp4 matches both and is excluded. Rows are sorted by DATE_ADDED, newest
        // first.
        Cursor cursor = activity.getContentResolver().query(contentUri,
                projection,
                MediaStore.Video.Media.DATA + " LIKE ? AND " + MediaStore.Video.Media.DATA + " NOT LIKE ?",
                new String[]{volumePath + "%", volumePath + "%/%"},
                MediaStore.Video.Media.DATE_ADDED + " DESC");

        downloads = VideoCursorMapper.mapCursor(cursor);

        cursor.close();
    }

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(IntentActions.actionVideoRenameSuccess);
        filter.addAction(IntentActions.actionVideoDeleteSuccess);
        filter.addAction(IntentActions.actionReloadFileStore);
        activity.registerReceiver(downloadReceiver, filter);
    }

    public void reloadDownloads() {
        if (!AppUtils.requestStoragePermission(activity)) {
            return;
        }
        // Reset before the job so that onPostRun shows only what this query maps.
        downloads = new ArrayList<>();
        new CancellableUiThread(activity) {
            @Override
            public void doWork() {
                // Wait a second before querying the media store
                try {
                    // Sleeping 1000 ms inside doWork makes the refresh appear about a second after
                    // the triggering broadcast. An interrupt cuts the wait short, but the query
                    // still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                queryVideos();
            }

            @Override
            public void onPostRun() {
                super.onPostRun();
                adapter.setItems(downloads);
                if (downloads.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each of the four actions registered in registerDownloadReceiver is matched here; any
            // other action does nothing.
            if (action.equals(IntentActions.actionVideoRenameSuccess)) {
                reloadDownloads();
            } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                reloadDownloads();
            } else if (action.equals(IntentActions.actionReloadFileStore)) {
                reloadDownloads();
            } else if (action.equals(IntentActions.actionVideoDeleteSuccess)) {
                loadIfPermitted();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws. The error is printed and
        // onDestroy still reaches super.
        try {
            activity.unregisterReceiver(downloadReceiver);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        super.onDestroy();
    }
}
