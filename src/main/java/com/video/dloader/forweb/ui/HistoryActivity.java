/*
 * Shows the browsing history as a list and lets the user either open an entry or clear every
 * entry. Opening an entry does not navigate from here: it broadcasts the URL within the app's own
 * package and closes the screen. Clearing goes through the store and then a reload broadcast,
 * which this screen's own receiver answers by calling loadHistory again. That way the list, the
 * empty view and the clear menu item are all refreshed from one place. The clear item's visibility
 * is set both when the menu is created and after each load, since either can happen first.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.video.dloader.forweb.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Bookmark;
import unnamed.CancellableUiThread;
import unnamed.IntentActions;
import unnamed.AppUtils;
import unnamed.HistoryAdapter;
import unnamed.HistoryManager;
import unnamed.SettingsStore;
import unnamed.ColorScheme;

public class HistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private View emptyView;
    private TextView emptyText;
    private Activity activity;
    private Toolbar toolbar;
    private SettingsStore settings;
    private HistoryAdapter historyAdapter;
    private List<Bookmark> historyList;
    private HistoryManager historyStore;
    /**
     * Holds the load in flight, if any; loadHistory cancels it before starting another, so an
     * older load cannot overwrite the adapter after a newer one.
     */
    CancellableUiThread loader;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why the post-load code checks it before
     * toggling visibility.
     */
    MenuItem clearItem;

    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to the reload action,
     * which showClearDialog broadcasts after clearing the store.
     */
    private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(IntentActions.actionReloadHistory)) {
                loadHistory();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("History");
        settings = new SettingsStore(this);
        historyStore = new HistoryManager(this);

        historyAdapter = new HistoryAdapter(activity);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(historyAdapter);

        historyAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current items, which are whatever the last
                // finished load set.
                Bookmark bookmark = historyAdapter.getItems().get(position);

                Intent intent = new Intent(IntentActions.actionOpenUrlFromHistory);
                // Limiting the broadcast to this package keeps the URL from reaching receivers in
                // other apps.
                intent.setPackage(getPackageName());
                intent.putExtra("url", bookmark.getUrl());
                sendBroadcast(intent);
                // Closing right after the broadcast hands control back to whichever screen
                // receives the URL.
                HistoryActivity.this.finish();
            }
        });

        emptyView = findViewById(R.id.layout_empty);
        // Kept hidden until a load reports an empty list, so it does not show before any data has
        // arrived.
        emptyView.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.txt_empty);
        emptyText.setText("No history");

        applyTheme();
        registerClearReceiver();
        // Runs last because the loader's completion step touches the adapter and the empty view,
        // which must already exist.
        loadHistory();
    }


    public void applyTheme() {
        ColorScheme themeColors = settings.getColorStore();
        toolbar.setBackgroundColor(themeColors.getBackgroundColor());
        AppUtils.setStatusBarColor(this, themeColors);
    }


    /**
     * Resets historyList to an empty list first, so onCreateOptionsMenu treats the history as
     * empty while a load is pending. doWork fetches the list from the store and onPostRun hands it
     * to the adapter and sets visibility. For example, after a clear the store returns an empty
     * list, so the empty view shows and the clear item hides.
     */
    public void loadHistory() {
        historyList = new ArrayList<>();
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        loader = new CancellableUiThread(activity) {
            @Override
            public void doWork() {
                historyList = historyStore.getHistory();
            }

            @Override
            public void onPostRun() {
                super.onPostRun();
                historyAdapter.setItems(historyList);

                if (historyList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (clearItem != null)
                        clearItem.setVisible(true);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    if (clearItem != null)
                        clearItem.setVisible(false);
                }
            }
        };
        loader.start();
    }

    private void registerClearReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentActions.actionReloadHistory);
        // Registered on the activity, so it has to be unregistered in onDestroy when the activity
        // goes away.
        activity.registerReceiver(clearReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering is guarded because the framework throws if the receiver is not currently
        // registered.
        try {
            activity.unregisterReceiver(clearReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_clear, menu);

        // Keeps the item so later loads can show or hide it; here it is visible only if a load has
        // already produced at least one entry.
        clearItem = menu.findItem(R.id.action_clear);
        if (this.historyList != null && this.historyList.size() > 0)
            clearItem.setVisible(true);
        else
            clearItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_clear) {
            showClearDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showClearDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The "Ok" action is attached to the negative button and is the one that clears; "Cancel"
        // on the positive button only dismisses.
        alertDialogBuilder
                .setTitle(getResources().getString(R.string.confirm_clear))
                .setMessage("Do you want clear all history?")
                .setCancelable(true)
                .setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clears the store, then broadcasts the reload action;
                                // clearReceiver handles it by reloading, so the empty view and
                                // menu item update without a direct call.
                                historyStore.clearAll();
                                sendBroadcast(new Intent(IntentActions.actionReloadHistory));
                                dialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
