/*
 * Shows saved bookmarks in a list, fetched from a BookmarkRepository by a CancellableUiThread and
 * refreshed whenever the reload-bookmark broadcast arrives. Tapping a row broadcasts its URL with
 * the open-URL action and closes the screen. Clearing goes through a confirmation dialog that
 * empties the store and sends that same reload broadcast, which this activity's own receiver
 * handles. The clear menu item and the empty view follow whether the loaded list has entries.
 */
package com.video.dloader.forweb.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.video.dloader.forweb.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Bookmark;
import unnamed.BookmarkAdapter;
import unnamed.BookmarkRepository;
import unnamed.CancellableUiThread;
import unnamed.ColorScheme;
import unnamed.IntentActions;
import unnamed.SettingsStore;

/**
 * Bookmark page
 */
public class BookmarkActivity extends AppCompatActivity {
    private Activity activity;
    private Toolbar toolbar;

    /**
     * Current load job. loadBookmarks cancels it before starting a new one, so an earlier load is
     * stopped before the next begins.
     */
    CancellableUiThread loader;
    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;
    private View emptyView;
    private TextView emptyText;

    private List<Bookmark> bookmarks;

    private SettingsStore preferences;
    private BookmarkRepository bookmarkStore;

    /**
     * Set only in onCreateOptionsMenu, so it can still be null when a load finishes first. Both
     * places that change its visibility handle either order.
     */
    MenuItem clearMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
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
        setTitle("Bookmarks");

        preferences = new SettingsStore(this);

        bookmarkStore = new BookmarkRepository(this);

        adapter = new BookmarkAdapter(activity);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BookmarkAdapter.BookmarkItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current items, which are the list last passed to
                // setItems in onPostRun.
                Bookmark data = adapter.getItems().get(position);
                Intent intent = new Intent(IntentActions.actionOpenUrlFromHistory);
                intent.putExtra("url", data.getUrl());
                sendBroadcast(intent);
                finish();
            }
        });

        emptyView = findViewById(R.id.layout_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.txt_empty);
        emptyText.setText("No bookmark");

        applyTheme();

        // The receiver is registered before the first load, so reload broadcasts sent from now on
        // trigger a refresh.
        registerRefreshReceiver();
        loadBookmarks();
    }

    public void applyTheme() {
        ColorScheme colorStore = preferences.getColorStore();
        toolbar.setBackgroundColor(colorStore.getPrimaryColor());
        AppUtils.setStatusBarColor(this, colorStore);
    }

    public void loadBookmarks() {
        // Reset to an empty list so that onCreateOptionsMenu, if it runs before the load
        // completes, sees no entries and hides the clear item.
        bookmarks = new ArrayList<>();
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        loader = new CancellableUiThread(activity) {
            @Override
            public void doWork() {
                bookmarks = bookmarkStore.getAll();
            }

            @Override
            public void onPostRun() {
                super.onPostRun();
                // Runs after doWork and hands the fetched list to the adapter. An empty list shows
                // the empty view and hides the clear item; a non-empty list does the reverse.
                adapter.setItems(bookmarks);
                if (bookmarks.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (clearMenuItem != null) {
                        clearMenuItem.setVisible(true);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    if (clearMenuItem != null) {
                        clearMenuItem.setVisible(false);
                    }
                }
            }
        };
        loader.start();
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentActions.actionReloadBookmark);
        activity.registerReceiver(refreshReceiver, filter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the reload action is registered in the filter, so this check just ignores
            // anything else.
            if (action.equals(IntentActions.actionReloadBookmark)) {
                loadBookmarks();
            }
        }
    };

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered. The exception is printed
        // and destruction continues to super.
        try {
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        clearMenuItem = menu.findItem(R.id.action_clear);
        // Applies the same visibility rule as onPostRun, for the case where the load finished
        // before the menu existed.
        if (bookmarks != null && bookmarks.size() > 0) {
            clearMenuItem.setVisible(true);
        } else {
            clearMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            confirmClear();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmClear() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.confirm_clear));
        // The positive button, labelled Cancel, only dismisses the dialog. The negative button,
        // labelled Ok, does the clearing.
        builder.setMessage("Do you want clear all bookmark?")
                .setCancelable(true)
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                })
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bookmarkStore.clear();
                        // Rather than reloading directly, this broadcast reaches refreshReceiver,
                        // which calls loadBookmarks. That updates the list, the empty view and the
                        // clear item.
                        sendBroadcast(new Intent(IntentActions.actionReloadBookmark));
                        dialog.dismiss();
                    }

                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
