/*
 * Drives the Twitter and Instagram parser screens against pages served by TestServer, then checks
 * their toasts, the download dialog and the requests recorded by the shadow DownloadManager. The
 * parse helper types a url, clicks the parse button and waits until the progress dialog is gone.
 * After that, downloadFromDialog confirms the dialog and runs the main looper so the video is
 * enqueued. Requests are read back by index, so the order of the parse calls matters: the meta
 * page must give request 0 and the script page request 1.
 */
package com.video.dloader.forweb.ui;

import static com.video.dloader.forweb.ui.UiTestSupport.row;
import static com.video.dloader.forweb.ui.UiTestSupport.text;
import static com.video.dloader.forweb.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.video.dloader.forweb.AppTestRunner;
import com.video.dloader.forweb.R;
import com.video.dloader.forweb.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import unnamed.IntentActions;

@RunWith(AppTestRunner.class)
public class ParserScreensTest {
    @Test
    public void twitterResolvesTheVideoAndEnqueuesIt() throws Exception {
        // The 3000-byte body is checked later as "Size : " plus formatFileSize(3000) in the
        // dialog, so the size in both places must stay the same.
        String video = TestServer.serve("/media/clip.mp4", "video/mp4", new byte[3000]);
        String metaPage = page("/u/status/1", "<html><head><meta property=\"og:video\" content=\"" + video + "\"></head></html>");
        // The video link sits inside a script and carries a query, and the second request must
        // keep "?tag=12" unchanged.
        String mp4Page = page("/u/status/2", "<html><script>var v = \"" + video + "?tag=12\";</script></html>");
        String nonePage = page("/u/status/3", "<html><body>no video here</body></html>");
        TwitterParserActivity screen = Robolectric.buildActivity(TwitterParserActivity.class).setup().get();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));

        // A url that is not a status page is refused before any loading starts: only the toast
        // appears, and progressDialog stays null.
        parse(screen, "http://127.0.0.1/user");
        assertEquals("This app cannot parser video from this url!", ShadowToast.getTextOfLatestToast());
        assertNull(screen.progressDialog);

        parse(screen, metaPage);
        downloadFromDialog();
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(video, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().contains(IntentActions.videoFolder));

        parse(screen, mp4Page);
        downloadFromDialog();
        assertEquals(video + "?tag=12", shadowOf(downloads.getRequest(1)).getUri().toString());

        parse(screen, nonePage);
        assertEquals("Error. Cannot get mp4 link from url!", ShadowToast.getTextOfLatestToast());
        // The failed parse adds no request, so the count stays at the two made from the meta page
        // and the script page.
        assertEquals(2, downloads.getRequestCount());

        assertPasteFillsTheField(screen, "https://x.com/a/status/9");
    }

    @Test
    public void instagramRejectsOtherSitesAndPastes() {
        InstagramParserActivity screen = Robolectric.buildActivity(InstagramParserActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.txt_url)).setText("https://example.com/p/abc/");
        screen.findViewById(R.id.btn_parser).performClick();
        assertEquals("This app cannot parser video from this url!", ShadowToast.getTextOfLatestToast());
        assertNull(screen.progressDialog);

        RecyclerView howTo = screen.findViewById(R.id.recycler_view_how_to);
        // The how-to list has six steps, and row 2 shows "3", so step numbers count from one.
        assertEquals(6, howTo.getAdapter().getItemCount());
        assertEquals("3", text(row(howTo, 2), R.id.txt_number));
        assertEquals("Click to \"Copy Link\"", text(row(howTo, 2), R.id.txt_step));

        assertPasteFillsTheField(screen, "https://www.instagram.com/p/abc/");
    }

    private static String page(String path, String html) throws Exception {
        return TestServer.serve(path, "text/html", html.getBytes("UTF-8"));
    }

    private static void parse(TwitterParserActivity screen, String url) throws Exception {
        ((EditText) screen.findViewById(R.id.txt_url)).setText(url);
        screen.findViewById(R.id.btn_parser).performClick();
        // Returns once the dialog is absent or hidden, and null counts as done because a refused
        // url never creates one.
        waitFor(() -> screen.progressDialog == null || !screen.progressDialog.isShowing());
    }

    /**
     * The video dialog names the served file's size; its Download button enqueues the video.
     * Robolectric's request shadow takes only standard folders from SDK 29 on, by SDK level; the
     * platform spares apps targeting 28 (legacy storage), as this one does, so the click runs as 28.
     */
    private static void downloadFromDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Size : " + AppUtils.formatFileSize(3000), ((TextView) dialog.findViewById(R.id.txt_size)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // Runs the work the click left on the main looper, so the request is made while
            // SDK_INT reads 28.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the real level in finally, so that a failing enqueue cannot leave later
            // tests running as SDK 28.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static void assertPasteFillsTheField(Activity screen, String link) {
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", link));
        screen.findViewById(R.id.btn_paste).performClick();
        assertEquals(link, text(screen, R.id.txt_url));
    }
}
