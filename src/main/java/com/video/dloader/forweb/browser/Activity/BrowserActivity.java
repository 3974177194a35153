/*
 * Hosts a tabbed browser whose tabs are Album objects: the list albums, the card strip and the
 * content frame all hold the same tabs, and front names the one shown. Tabs change only through
 * addAlbum, showAlbum and removeAlbum, which keep list, strip, frame and front in step and pause
 * the tab that leaves. A broadcast receiver, live from onCreate to onDestroy, turns download
 * progress, success and failure into progress bar and toast updates, and also opens history URLs
 * and reapplies the theme. The download button works only on web tabs that the tab's own flags
 * mark as a supported site and a video page.
 */
package com.video.dloader.forweb.browser.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.video.dloader.forweb.R;
import com.video.dloader.forweb.applock.AppLockPasscodeActivity;
import com.video.dloader.forweb.browser.View.CenterHorizontalScrollview;
import com.video.dloader.forweb.browser.View.NinjaRelativeLayout;
import com.video.dloader.forweb.browser.View.NinjaWebView;
import com.video.dloader.forweb.ui.BookmarkActivity;
import com.video.dloader.forweb.ui.DownloadedActivity;
import com.video.dloader.forweb.ui.GuideActivity;
import com.video.dloader.forweb.ui.HistoryActivity;
import com.video.dloader.forweb.ui.InstagramParserActivity;
import com.video.dloader.forweb.ui.ThemeActivity;
import com.video.dloader.forweb.ui.TwitterParserActivity;
import com.video.dloader.forweb.ui.WatchVideoActivity;

import java.util.ArrayList;

import unnamed.Album;
import unnamed.AppUtils;
import unnamed.Bookmark;
import unnamed.BookmarkRepository;
import unnamed.BrowserController;
import unnamed.ColorScheme;
import unnamed.IntentActions;
import unnamed.SettingsStore;
import unnamed.VideoSaveThread;
import unnamed.VideoScripts;

/**
 * Tabbed browser: each tab is an Album whose card sits in the strip; one tab is in front.
 */
public class BrowserActivity extends AppCompatActivity implements BrowserController {
    private final ArrayList<Album> albums = new ArrayList<>();
    /**
     * Null only until onCreate adds the home tab; from then on showAlbum keeps it pointing at the
     * tab in the content frame.
     */
    private Album front;
    private Toolbar toolbar;
    private EditText address;
    private ProgressBar progressBar;
    private CenterHorizontalScrollview albumScroll;
    private LinearLayout albumStrip;
    private FrameLayout content;

    /**
     * Registered for the whole activity lifetime, so download progress keeps arriving while other
     * screens are on top.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IntentActions.actionProgressUpdateDownload)) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(intent.getIntExtra("percent", 0));
            } else if (action.equals(IntentActions.actionSuccessDownload)) {
                progressBar.setVisibility(View.GONE);
                String path = intent.getStringExtra("path");
                Toast.makeText(context, "Saved to " + path, Toast.LENGTH_LONG).show();
                // Adds the new file to the media store so gallery and player apps can find it.
                MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                // Tells every listener of actionReloadFileStore that a file was added so they can
                // reload their lists.
                sendBroadcast(new Intent(IntentActions.actionReloadFileStore));
            } else if (action.equals(IntentActions.actionFailDownload)) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            } else if (action.equals(IntentActions.actionOpenUrlFromHistory)) {
                // Goes through loadAddress, so a history URL opens in the front tab, or in a new
                // tab when the home tab is in front.
                loadAddress(intent.getStringExtra("url"));
            } else if (action.equals(IntentActions.actionChangeStyleColor)) {
                // Reads the colours again from settings, so a theme change made on another screen
                // shows here without restarting.
                applyTheme();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        address = (EditText) findViewById(R.id.edit_address);
        progressBar = (ProgressBar) findViewById(R.id.progress_download);
        albumScroll = (CenterHorizontalScrollview) findViewById(R.id.scroll_albums);
        albumStrip = (LinearLayout) findViewById(R.id.layout_albums);
        content = (FrameLayout) findViewById(R.id.layout_content);
        address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                loadAddress(v.getText().toString().trim());
                return true;
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findVideo();
            }
        });
        // Both calls need the views found above: addHomeAlbum goes through showAlbum, which writes
        // to the content frame, the strip and the address field.
        applyTheme();
        addHomeAlbum();

        IntentFilter filter = new IntentFilter(IntentActions.actionProgressUpdateDownload);
        filter.addAction(IntentActions.actionSuccessDownload);
        filter.addAction(IntentActions.actionFailDownload);
        filter.addAction(IntentActions.actionOpenUrlFromHistory);
        filter.addAction(IntentActions.actionChangeStyleColor);
        // Paired with unregisterReceiver in onDestroy; registering twice or not unregistering
        // would leak the receiver.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void applyTheme() {
        // A new SettingsStore on each call means the current stored scheme is read, not one cached
        // at startup.
        ColorScheme colorScheme = new SettingsStore(this).getColorStore();
        toolbar.setBackgroundColor(colorScheme.getBackgroundColor());
        AppUtils.setStatusBarColor(this, colorScheme);
    }

    private void addHomeAlbum() {
        NinjaRelativeLayout home = new NinjaRelativeLayout(this);
        TextView hint = new TextView(this);
        hint.setText("Type an address above and press Go");
        home.addView(hint);
        home.setAlbumTitle("Home");
        home.setBrowserController(this);
        addAlbum(home);
    }

    private NinjaWebView addWebAlbum() {
        NinjaWebView webView = new NinjaWebView(this);
        webView.setBrowserController(this);
        addAlbum(webView);
        return webView;
    }

    private void addAlbum(Album album) {
        // The list index and the strip child order match because both only ever append here and
        // remove the same tab in removeAlbum.
        albums.add(album);
        // setCenter gives each card it leaves these margins; a new card starts with them, so the
        // strip keeps the layout that setCenter scrolls by.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        albumStrip.addView(album.getAlbumView(), params);
        // Every new tab comes to the front at once, which is also why loadAddress can load into
        // the tab it has just created.
        showAlbum(album, false, false);
    }

    /**
     * The web tab in front, or null when the home tab is in front.
     */
    private NinjaWebView frontWebView() {
        return front instanceof NinjaWebView ? (NinjaWebView) front : null;
    }

    private void loadAddress(String url) {
        // Any text without a scheme gets http, so typing a host name becomes a full address for
        // that host; text that already has a scheme is left as it is.
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        // When the home tab is in front, a new web tab is created and becomes the front before
        // loadUrl runs.
        NinjaWebView webView = frontWebView();
        (webView == null ? addWebAlbum() : webView).loadUrl(url);
    }

    public void setAddress(String url) {
        address.setText(url);
    }

    @Override
    public void showAlbum(Album album, boolean anim, boolean expand) {
        // Pausing the old tab first stops its WebView work before another tab takes the frame;
        // showing the same tab again pauses and then resumes it.
        if (front != null) {
            front.pause();
        }
        front = album;
        content.removeAllViews();
        // The frame holds only the front tab, and the cast needs every Album passed here to also
        // be a View.
        content.addView((View) album);
        album.resume();
        // The strip lays a new card out after this call; centre the front card once it has.
        albumScroll.post(() -> albumScroll.setCenter(albums.indexOf(front)));
        NinjaWebView webView = frontWebView();
        // Only web tabs have a URL; the home tab clears the address field.
        setAddress(webView == null ? "" : webView.getUrl());
    }

    @Override
    public void removeAlbum(Album album) {
        // Read before anything changes, because the index picks the next front tab below.
        int index = albums.indexOf(album);
        // setCenter resets the card it marked last, so mark one that stays a valid index.
        albumScroll.setCenter(0);
        albums.remove(index);
        albumStrip.removeView(album.getAlbumView());
        // The browser never stays without a tab: closing the last one brings back a fresh home
        // tab.
        if (albums.isEmpty()) {
            addHomeAlbum();
        } else {
            // Closing the front tab shows the one to its left, or the new first tab when it was
            // first: close index 2 of three and index 1 shows; close index 0 and the old index 1,
            // now 0, shows. Closing a background tab shows the current front again, which
            // re-centres the strip after the removal.
            showAlbum(album == front ? albums.get(Math.max(index - 1, 0)) : front, false, false);
        }
    }

    private void findVideo() {
        NinjaWebView webView = frontWebView();
        // Both flags come from outside this class through NinjaWebView's setters; the home tab
        // never qualifies.
        if (webView == null || !webView.isSiteSupported()) {
            Toast.makeText(this, "Downloads are not supported on this site", Toast.LENGTH_SHORT).show();
        } else if (!webView.isVideoPage()) {
            Toast.makeText(this, "Open a video page to download it", Toast.LENGTH_SHORT).show();
        } else {
            // Both scripts run in the front tab in this order; the only way back from a page is
            // local_obj.showSource, which opens showVideoDialog.
            webView.loadUrl(VideoScripts.localSourceScript);
            webView.loadUrl(VideoScripts.sourceShowScript);
        }
    }

    public void showVideoDialog(final String link) {
        new AlertDialog.Builder(this)
                .setTitle("Video")
                .setMessage(link)
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When permission has to be asked first, this returns false and nothing
                        // downloads; the user must tap Download again after granting it.
                        if (AppUtils.requestStoragePermission(BrowserActivity.this)) {
                            // The current time in milliseconds names the download, so two
                            // downloads get different names unless started in the same
                            // millisecond.
                            new VideoSaveThread(BrowserActivity.this).startDownload(link, String.valueOf(System.currentTimeMillis()));
                        }
                    }
                })
                .setNeutralButton("Watch", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BrowserActivity.this, WatchVideoActivity.class);
                        intent.putExtra("url", link);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void addBookmark() {
        NinjaWebView webView = frontWebView();
        // A new web tab has no URL until its first load, so it is refused like the home tab.
        if (webView == null || webView.getUrl() == null) {
            Toast.makeText(this, "Open a page first", Toast.LENGTH_SHORT).show();
            return;
        }
        BookmarkRepository bookmarks = new BookmarkRepository(this);
        // Duplicates are found by exact URL match, so the same page under another scheme or query
        // string is saved again.
        if (bookmarks.hasUrl(webView.getUrl())) {
            Toast.makeText(this, "Already bookmarked", Toast.LENGTH_SHORT).show();
        } else {
            bookmarks.add(new Bookmark(webView.getTitle(), webView.getUrl(), System.currentTimeMillis()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Assigned only in the cases that break out of the switch; every other case returns, so it
        // is always set when used below.
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.action_new_tab:
                addWebAlbum();
                return true;
            case R.id.action_add_bookmark:
                addBookmark();
                return true;
            case R.id.action_bookmarks:
                screen = BookmarkActivity.class;
                break;
            case R.id.action_history:
                screen = HistoryActivity.class;
                break;
            case R.id.action_downloaded:
                screen = DownloadedActivity.class;
                break;
            case R.id.action_instagram:
                screen = InstagramParserActivity.class;
                break;
            case R.id.action_twitter:
                screen = TwitterParserActivity.class;
                break;
            case R.id.action_theme:
                screen = ThemeActivity.class;
                break;
            case R.id.action_guide:
                screen = GuideActivity.class;
                break;
            case R.id.action_app_lock:
                // Type 0 sets the passcode.
                startActivity(new Intent(this, AppLockPasscodeActivity.class).putExtra("type", 0));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
