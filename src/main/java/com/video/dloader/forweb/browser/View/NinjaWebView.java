/*
 * Turns a WebView into a browser tab: an AlbumCardView supplies its card in the strip, and
 * BrowserActivity moves it in and out of the front through pause and resume, which set foreground.
 * Title and URL updates always reach the card but reach the address bar only while this tab is in
 * front. siteSupported and videoPage are written only from outside and decide whether
 * BrowserActivity allows a download. The view must be created with a BrowserActivity context,
 * because showSource and update cast to it.
 */
package com.video.dloader.forweb.browser.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.video.dloader.forweb.browser.Activity.BrowserActivity;

import unnamed.Album;
import unnamed.AlbumCardView;
import unnamed.BrowserController;
import unnamed.WebViewNavigator;

/**
 * A browser tab. Registers itself as "local_obj", so pages reach only its @JavascriptInterface
 * method showSource.
 */
public class NinjaWebView extends WebView implements Album {
    private final AlbumCardView albumController;
    /**
     * False until BrowserActivity's showAlbum calls resume; new tabs are brought to the front as
     * soon as they are added.
     */
    private boolean foreground = false;
    private boolean siteSupported = false;
    private boolean videoPage = false;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public NinjaWebView(Context context) {
        super(context);
        albumController = new AlbumCardView(context, this, null);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewNavigator(this));
        // Pages can call only methods marked @JavascriptInterface through this name, which here is
        // just showSource.
        addJavascriptInterface(this, "local_obj");
    }

    public void setBrowserController(BrowserController browserController) {
        albumController.setListener(browserController);
    }

    /**
     * Called from the page's JavaScript thread; the dialog opens on the UI thread.
     */
    @JavascriptInterface
    public void showSource(final String link) {
        // A null or empty link is dropped and no dialog opens.
        if (!TextUtils.isEmpty(link)) {
            final BrowserActivity activity = (BrowserActivity) getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showVideoDialog(link);
                }
            });
        }
    }

    public void update(String title, String url) {
        albumController.setTitle(title);
        // Background tabs change only their card title, so the address field keeps the front tab's
        // URL.
        if (foreground) {
            ((BrowserActivity) getContext()).setAddress(url);
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isSiteSupported() {
        return siteSupported;
    }

    public void setSiteSupported(boolean siteSupported) {
        this.siteSupported = siteSupported;
    }

    public boolean isVideoPage() {
        return videoPage;
    }

    public void setVideoPage(boolean videoPage) {
        this.videoPage = videoPage;
    }

    @Override
    public View getAlbumView() {
        return albumController.getView();
    }

    @Override
    public void setAlbumCover(Bitmap cover) {
        albumController.setCover(cover);
    }

    @Override
    public void pause() {
        foreground = false;
        // WebView's onPause stops the tab's work while another tab is in front; resume turns it
        // back on.
        onPause();
    }

    @Override
    public void resume() {
        foreground = true;
        onResume();
    }
}
