/*
 * Exercises the browser activity end to end in the sandbox. It covers tab cards, address entry,
 * round trips through history and bookmarks, per-site handling in a tab's WebViewClient, downloads
 * through the page's script interface and theme changes. Tests find the current tab through the
 * content frame's first child and call the client's callbacks directly.
 */
package com.video.dloader.forweb.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.video.dloader.forweb.AppTestRunner;
import com.video.dloader.forweb.R;
import com.video.dloader.forweb.TestServer;
import com.video.dloader.forweb.browser.Activity.BrowserActivity;
import com.video.dloader.forweb.browser.View.NinjaRelativeLayout;
import com.video.dloader.forweb.browser.View.NinjaWebView;
import com.video.dloader.forweb.ui.BookmarkActivity;
import com.video.dloader.forweb.ui.HistoryActivity;
import com.video.dloader.forweb.ui.ThemeActivity;
import com.video.dloader.forweb.ui.WatchVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.BookmarkRepository;
import unnamed.HistoryManager;
import unnamed.IntentActions;
import unnamed.SettingsStore;
import unnamed.ThemePresets;
import unnamed.VideoSaveThread;
import unnamed.VideoScripts;
import unnamed.WebViewNavigator;

import static com.video.dloader.forweb.AppTestRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class BrowserActivityTest {

    /**
     * setup takes the activity from creation through resume to visible, so its views exist for the
     * helpers below.
     */
    private static BrowserActivity open() {
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    private static View front(BrowserActivity a) {
        // The content frame's first child is the tab in front: a NinjaRelativeLayout for the home
        // page, or a NinjaWebView for a web page.
        return ((FrameLayout) a.findViewById(R.id.layout_content)).getChildAt(0);
    }

    private static NinjaWebView go(BrowserActivity a, String address) {
        EditText field = a.findViewById(R.id.edit_address);
        field.setText(address);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The cast throws if the front tab is not a web view.
        return (NinjaWebView) front(a);
    }

    /** Taps the first row of a list screen once its background load has shown it. */
    private static void tapFirstRow(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Rows appear only after the screen's background load posts back to the main looper, which
        // waitFor runs.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Idling runs what the click posts, such as a broadcast to the browser, before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stand-in for the engine's view: its url stays the page's while scripts load into it. */
    private static WebView page(Activity a, String url) {
        return new WebView(a) {
            @Override
            public String getUrl() {
                // A fixed getUrl lets the client's checks see a chosen page address, or null,
                // without any load.
                return url;
            }
        };
    }

    @Test
    public void browseAndTabs() {
        BrowserActivity a = open();
        LinearLayout strip = a.findViewById(R.id.layout_albums);
        assertTrue(front(a) instanceof NinjaRelativeLayout);

        NinjaWebView first = go(a, "example.com/a");
        assertEquals("http://example.com/a", shadowOf(first).getLastLoadedUrl());
        // Loading an address from the home tab leaves two cards in the album strip.
        assertEquals(2, strip.getChildCount());

        shadowOf(a).clickMenuItem(R.id.action_new_tab);
        NinjaWebView second = (NinjaWebView) front(a);
        assertEquals(3, strip.getChildCount());
        assertTrue(second.isForeground());
        // The front card, past the strip's right edge, is scrolled into view once laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View card = second.getAlbumView();
        View scroll = a.findViewById(R.id.scroll_albums);
        // The card must lie wholly inside the span from scrollX to scrollX plus width. With a
        // 300-pixel strip scrolled to 200, a card from 250 to 450 passes.
        assertTrue(card.getLeft() >= scroll.getScrollX() && card.getRight() <= scroll.getScrollX() + scroll.getWidth());

        // Tapping a card brings its tab to the front and sends the other one back.
        first.getAlbumView().performClick();
        assertSame(first, front(a));
        assertTrue(first.isForeground());
        assertFalse(second.isForeground());

        first.getAlbumView().findViewById(R.id.btn_close).performClick();
        // Closing the front tab drops its card and shows the home layout again.
        assertEquals(2, strip.getChildCount());
        assertTrue(front(a) instanceof NinjaRelativeLayout);

        // Closing the last card in front, then every card, leaves a new home tab.
        second.getAlbumView().performClick();
        second.getAlbumView().findViewById(R.id.btn_close).performClick();
        strip.getChildAt(0).findViewById(R.id.btn_close).performClick();
        assertEquals(1, strip.getChildCount());
        assertTrue(front(a) instanceof NinjaRelativeLayout);
    }

    @Test
    public void historyIsRecordedAndReopened() throws Exception {
        BrowserActivity a = open();
        NinjaWebView web = go(a, "http://example.com/a");
        // onPageFinished is driven by hand for each address. Loading a, b and then a again records
        // two entries with a first, so a repeat visit adds no second row.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "http://example.com/a");
        web.loadUrl("http://example.com/b");
        client.onPageFinished(web, "http://example.com/b");
        web.loadUrl("http://example.com/a");
        client.onPageFinished(web, "http://example.com/a");
        HistoryManager history = new HistoryManager(a);
        assertEquals(2, history.getHistory().size());
        assertEquals("http://example.com/a", history.getHistory().get(0).getUrl());

        // c is loaded but never finished, so it is not in history; the tap must take the tab back
        // to a, the first row.
        web.loadUrl("http://example.com/c");
        tapFirstRow(Robolectric.buildActivity(HistoryActivity.class).setup().get());
        assertEquals("http://example.com/a", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bookmarks() throws Exception {
        BrowserActivity a = open();
        // The apostrophe in the address must come back unchanged after storing and reopening.
        NinjaWebView web = go(a, "http://example.com/it's");
        shadowOf(a).clickMenuItem(R.id.action_add_bookmark);
        // A second add of the same URL keeps one bookmark and shows a toast instead.
        shadowOf(a).clickMenuItem(R.id.action_add_bookmark);
        BookmarkRepository bookmarks = new BookmarkRepository(a);
        assertEquals(1, bookmarks.getAll().size());
        assertEquals("Already bookmarked", ShadowToast.getTextOfLatestToast());

        web.loadUrl("http://example.com/other");
        tapFirstRow(Robolectric.buildActivity(BookmarkActivity.class).setup().get());
        assertEquals("http://example.com/it's", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sites() throws Exception {
        BrowserActivity a = open();
        shadowOf(a).clickMenuItem(R.id.action_new_tab);
        NinjaWebView web = (NinjaWebView) front(a);
        // This client belongs to the new tab, so the flags it sets land on web even when the event
        // names another view.
        WebViewClient client = shadowOf(web).getWebViewClient();

        WebView facebook = page(a, "https://m.facebook.com/story.php?id=1");
        client.onLoadResource(facebook, "https://m.facebook.com/x.js");
        // A resource load on the story page makes the client load the prepare script into that
        // view.
        assertEquals(VideoScripts.prepareVideoScript, shadowOf(facebook).getLastLoadedUrl());

        String status = "https://mobile.twitter.com/someone/status/1/video/1";
        WebView twitter = page(a, status);
        client.onLoadResource(twitter, status);
        assertEquals(VideoScripts.sourceVideoScript, shadowOf(twitter).getLastLoadedUrl());
        // The status page gets the source script and marks the tab as on a supported site and on a
        // video page.
        assertTrue(web.isSiteSupported() && web.isVideoPage());

        // A post is a video page and a profile is not; a view with no URL yet is passed over.
        client.onLoadResource(page(a, "https://www.instagram.com/p/abc/"), "x.js");
        assertTrue(web.isVideoPage());
        client.onLoadResource(page(a, "https://www.instagram.com/someone/"), "x.js");
        assertFalse(web.isVideoPage());
        // Here only the absence of an exception is checked.
        client.onLoadResource(page(a, null), "x.js");

        // An app link with no app opens its web fallback, and never a local file.
        String app = "intent://x#Intent;scheme=none;package=com.none;S.browser_fallback_url=";
        WebView view = page(a, null);
        // The fallback is percent-encoded inside the intent link; a true return means the client
        // handled the link itself.
        assertTrue(client.shouldOverrideUrlLoading(view, app + Uri.encode("https://example.com/get") + ";end"));
        assertEquals("https://example.com/get", shadowOf(view).getLastLoadedUrl());
        view = page(a, null);
        assertTrue(client.shouldOverrideUrlLoading(view, app + Uri.encode("file:///sdcard/a.html") + ";end"));
        // A file fallback is refused: the link still counts as handled, yet nothing is loaded.
        assertNull(shadowOf(view).getLastLoadedUrl());

        WebResourceResponse response = client.shouldInterceptRequest(web, "https://www.youtube.com/watch?v=x");
        byte[] notSupported = new byte[response.getData().available()];
        response.getData().read(notSupported);
        // A watch-page request is answered with the bundled not-supported page instead of being
        // fetched.
        assertArrayEquals(notSupported, a.getAssets().open("html/youtube_not_supported.html").readAllBytes());
        // A null response lets the WebView load other addresses as usual.
        assertNull(client.shouldInterceptRequest(web, "https://example.com/"));
        // The toast is posted to the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("YouTube videos can't be downloaded", ShadowToast.getTextOfLatestToast());

        // A "2" turns a site off for tabs opened after it is stored.
        new SettingsStore(a).setShowFbSite("2:0:0:0:2:0:0:0:0");
        // With the value just stored, the new tab loads neither site's script.
        shadowOf(a).clickMenuItem(R.id.action_new_tab);
        NinjaWebView off = (NinjaWebView) front(a);
        client = shadowOf(off).getWebViewClient();
        facebook = page(a, "https://m.facebook.com/story.php?id=1");
        client.onLoadResource(facebook, "https://m.facebook.com/x.js");
        twitter = page(a, status);
        client.onLoadResource(twitter, status);
        assertNull(shadowOf(facebook).getLastLoadedUrl());
        assertNull(shadowOf(twitter).getLastLoadedUrl());
        assertFalse(off.isSiteSupported());
    }

    @Test
    public void videoDownload() throws Exception {
        // Saving needs the storage permission granted in the sandbox.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] body = "not really a video".getBytes();
        String link = TestServer.serve("/clip.mp4", "video/mp4", body);
        BrowserActivity a = open();
        shadowOf(a).clickMenuItem(R.id.action_new_tab);
        // The object the page sees as app is the navigator that starts downloads.
        WebViewNavigator app = (WebViewNavigator) shadowOf((WebView) front(a)).getJavascriptInterface("app");

        app.processVideo(link);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download runs on another thread; its toast names the saved file, and that path is
        // read back to compare bytes.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to "));
        String path = ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
        assertTrue(path.contains(IntentActions.videoFolder));
        assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> IntentActions.actionReloadFileStore.equals(i.getAction())));

        // The server answers only its own path, so this address gets a 404 and the download
        // reports failure.
        app.clicked(link.replace("/clip.mp4", "/missing.mp4"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));

        // A download with no address ends at once.
        VideoSaveThread empty = new VideoSaveThread(a);
        // An empty address must end the thread; join waits at most five seconds, so a hang fails
        // the test instead of blocking it.
        empty.startDownload("", "empty");
        empty.join(5000);
        assertFalse(empty.isAlive());

        app.processVideo(link);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button starts the watch screen with the link as its url extra, once the
        // posted start has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent watch = shadowOf(a).getNextStartedActivity();
        assertEquals(WatchVideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(link, watch.getStringExtra("url"));
    }

    @Test
    public void themeChange() throws Exception {
        BrowserActivity a = open();
        // The theme screen is opened while the browser is alive, so the browser receives the
        // change.
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView rows = theme.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() > 2);
        // Row 2 is the third preset, so theme3's colours are expected.
        rows.getChildAt(2).performClick();
        shadowOf(theme).clickMenuItem(R.id.action_done);
        // Idling delivers the change to the browser before its toolbar and status bar are read.
        shadowOf(Looper.getMainLooper()).idle();
        int color = ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor();
        assertEquals(ThemePresets.theme3().getBackgroundColor(), color);
        assertEquals(ThemePresets.theme3().getStatusBarColor(), a.getWindow().getStatusBarColor());
    }
}
