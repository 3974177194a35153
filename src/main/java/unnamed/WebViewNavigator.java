/*
 * Drives a NinjaWebView's page lifecycle. It keeps the view's title and URL current and records
 * each finished page in history. It routes links: http and https stay in the WebView, other
 * schemes go to an app that handles them, and intent URLs fall back to a declared browser URL or a
 * market listing. Requests whose URL contains a YouTube host string are answered with a bundled
 * notice page, and a warning is posted to a handler. For each loaded resource it matches the page
 * URL against a fixed list of hosts and tells the view whether the site is supported and whether
 * the page is a video page. It also exposes itself to page scripts as "app" so they can pass video
 * links back.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.video.dloader.forweb.R;
import com.video.dloader.forweb.browser.View.NinjaWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

public class WebViewNavigator extends WebViewClient {
    /**
     * Filled by splitting a settings string on colons. Each host branch in onLoadResource reads a
     * fixed index from 0 to 8, and a value of "2" turns that branch off.
     */
    private String[] siteFlags;
    private final Context context;
    private HistoryManager history;
    private final NinjaWebView webView;
    private SettingsStore settings;
    /**
     * The handler is bound to the looper of the thread that builds the navigator, so the warning
     * runs there. getInt defaults to 1, so a message without the "message" key also shows the
     * warning.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.getData().getInt("message", 1) == 1) {
                AppUtils.showYoutubeWarning(context);
            }
            return false;
        }
    });

    @SuppressLint("JavascriptInterface")
    public WebViewNavigator(NinjaWebView webView) {
        siteFlags = null;
        this.webView = webView;
        this.context = webView.getContext();
        this.history = new HistoryManager(this.context);
        this.settings = new SettingsStore(context);
        // Registers this object under the name "app". Page scripts can then call the two
        // JavascriptInterface methods below.
        webView.addJavascriptInterface(this, "app");
        try {
            this.siteFlags = this.settings.getShowFbSite().split(":");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both script entry points do the same thing: they pass the link to showSource. WebView calls
     * them on a background thread, not the UI thread.
     */
    @JavascriptInterface
    public void processVideo(String link) {
        webView.showSource(link);
    }

    @JavascriptInterface
    public void clicked(String link) {
        webView.showSource(link);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A null or empty title falls back to the untitled string instead of a blank label.
        if (view.getTitle() == null || view.getTitle().isEmpty()) {
            this.webView.update(this.context.getString(R.string.album_untitled), url);
        } else {
            this.webView.update(view.getTitle(), url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Turns automatic image loading back on after any page finishes, if it was off.
        if (!this.webView.getSettings().getLoadsImagesAutomatically()) {
            this.webView.getSettings().setLoadsImagesAutomatically(true);
        }
        if (view.getTitle() == null || view.getTitle().isEmpty()) {
            this.webView.update(this.context.getString(R.string.album_untitled), url);
        } else {
            this.webView.update(view.getTitle(), url);
        }
        // The lookup uses the callback's url, but the new entry takes its title and URL from the
        // view. An existing match is removed first, so the entry is replaced with the current
        // time.
        if (this.history.contains(url)) {
            this.history.remove(url);
            this.history.add(new Bookmark(this.webView.getTitle(), this.webView.getUrl(), System.currentTimeMillis()));
        } else {
            this.history.add(new Bookmark(this.webView.getTitle(), this.webView.getUrl(), System.currentTimeMillis()));
        }
        // A foreground view is redrawn at once. Otherwise a redraw is posted, which may be done
        // from any thread.
        if (this.webView.isForeground()) {
            this.webView.invalidate();
        } else {
            this.webView.postInvalidate();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Auth requests are left unanswered.
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both overloads send the URL to handleUrl, so old and new API levels route links the same
        // way.
        return handleUrl(view, Uri.parse(url));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl());
    }

    private boolean handleUrl(WebView view, Uri uri) {
        Log.i("ContentValues", "Uri =" + uri);
        String parsingUri = uri.toString();
        // Any URL starting with "http", including https, returns false and the WebView loads it
        // itself.
        if (parsingUri.startsWith("http")) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent browseIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
        // For another scheme such as mailto:, an app that handles ACTION_VIEW for it is opened.
        // Returning true keeps the WebView from loading the URL.
        if (browseIntent.resolveActivity(packageManager) != null) {
            context.startActivity(browseIntent);
            return true;
        } else if (!parsingUri.startsWith("intent:")) {
            return true;
        } else {
            try {
                // Clearing the component and selector and adding BROWSABLE limits the parsed
                // intent to activities that accept browsable links. It does not target a component
                // named in the URL.
                Intent intent = Intent.parseUri(parsingUri, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // The activity could not be started; the URL is still consumed.
                    }
                    return true;
                }
                // When no app matches, a network fallback URL from the intent's extras is loaded
                // in this WebView instead.
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null && URLUtil.isNetworkUrl(fallbackUrl)) {
                    view.loadUrl(fallbackUrl);
                    return true;
                }
                // As a last resort, the store listing for the intent's package opens if something
                // handles market links. The URL is consumed even when nothing opens.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + intent.getPackage()));
                if (marketIntent.resolveActivity(packageManager) != null) {
                    context.startActivity(marketIntent);
                }
                return true;
            } catch (URISyntaxException e) {
                // A malformed intent URL is consumed as well.
                return true;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This is a plain substring test on the whole URL, so a match anywhere, including inside a
        // query string, replaces the response.
        if (url.contains("youtube.com") || url.contains("youtu.be")) {
            InputStream in = null;
            // If the asset cannot be opened, in stays null and the response is still built with
            // it.
            try {
                in = this.context.getAssets().open("html/youtube_not_supported.html");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A warning is posted for every matching request, so a page with several matching
            // resources posts several messages.
            showYoutubeWarning();
            return new WebResourceResponse("text/html", "utf-8", in);
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the same interception as the String overload, reading the URL from the request.
            String url = request.getUrl().toString();
            if (url.contains("youtube.com") || url.contains("youtu.be")) {
                InputStream in = null;
                try {
                    in = this.context.getAssets().open("html/youtube_not_supported.html");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                showYoutubeWarning();
                return new WebResourceResponse("text/html", "utf-8", in);
            }
            return null;
        }
        return super.shouldInterceptRequest(view, request);
    }

    /** Called off the UI thread: the handler shows the warning on it. */
    private void showYoutubeWarning() {
        Bundle data = new Bundle();
        // The value 1 under key "message" matches the check in the handler's callback.
        data.putInt("message", 1);
        Message message = handler.obtainMessage();
        message.setData(data);
        handler.sendMessage(message);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Decisions use the page URL, not the resource URL, so every resource of a page repeats
        // the same result.
        if (view.getUrl() == null) {
            return;
        }
        // Hosts are tested in order with contains, so the first match wins. When a branch's flag
        // is "2", the site is marked unsupported and the video-page state keeps its previous
        // value.
        if (view.getUrl().contains(".facebook.com")) {
            // Unless this branch is disabled, a script is loaded on every resource load. The site
            // is reported unsupported whether the branch is enabled or not, and the video-page
            // state is not touched.
            if (!siteFlags[0].equals("2")) {
                view.loadUrl(VideoScripts.prepareVideoScript);
            }
            webView.setSiteSupported(false);
        } else if (view.getUrl().contains("vimeo.com")) {
            if (!siteFlags[1].equals("2")) {
                webView.setSiteSupported(true);

                // matches needs the whole URL to fit. Only the https site root followed by digits
                // alone counts as a video page, and any extra path or query does not.
                if ((view.getUrl() == null) || !view.getUrl().matches("https://vimeo.com/([0-9]+)")) {
                    webView.setVideoPage(false);
                } else {
                    webView.setVideoPage(true);
                }

            } else webView.setSiteSupported(false);
        } else if (view.getUrl().contains("www.dailymotion.com")) {
            if (!siteFlags[2].equals("2")) {
                webView.setSiteSupported(true);

                // A video page has a /video/ path with an ID of at least six letters or digits. A
                // playlist query of the same form may follow it. Anything else clears the flag.
                if (view.getUrl() == null || !(view.getUrl().matches("(http:\\/\\/|https:\\/\\/)?(www.)?(dailymotion.com)\\/video\\/([a-zA-Z\\d]{6,})" ) || view.getUrl().matches("(http:\\/\\/|https:\\/\\/)?(www.)?(dailymotion.com)\\/video\\/([a-zA-Z\\d]{6,})\\?playlist=([a-zA-Z\\d]{6,})")
                )) {

                    webView.setVideoPage(false);
                } else {
                    webView.setVideoPage(true);
                }
            } else webView.setSiteSupported(false);

        } else if (view.getUrl().contains("instagram.com")) {
            if (!siteFlags[3].equals("2")) {
                webView.setSiteSupported(true);

                // This check and the next are complementary, so exactly one of them sets the
                // video-page state.
                if (view.getUrl() != null && view.getUrl().contains("https://www.instagram.com/p/")) {
                    webView.setVideoPage(true);
                }

                if(view.getUrl() != null && !view.getUrl().contains("https://www.instagram.com/p/")){
                    webView.setVideoPage(false);
                }

            } else webView.setSiteSupported(false);

        }else if (view.getUrl().contains("https://mobile.twitter.com")) {
            if (!siteFlags[4].equals("2")) {
                // While enabled, a script is loaded on each resource load. A video page needs a
                // /video/ segment between two path parts.
                view.loadUrl(VideoScripts.sourceVideoScript);
                webView.setSiteSupported(true);
                if (view.getUrl() != null && view.getUrl().matches("https:\\/\\/mobile.twitter.com\\/([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])\\/video\\/([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])")) {
                    webView.setVideoPage(true);
                } else {
                    webView.setVideoPage(false);
                }
            } else webView.setSiteSupported(false);
        }else if(view.getUrl().contains("m.vuclip.com")){
            if (!siteFlags[5].equals("2")) {
                webView.setSiteSupported(true);
                // The video-page state comes from a fixed path substring here, as in the next two
                // branches.
                if (view.getUrl() != null && view.getUrl().contains("m.vuclip.com/w?cid=")) {
                    webView.setVideoPage(true);
                } else {
                    webView.setVideoPage(false);
                }
            } else webView.setSiteSupported(false);
        }else if(view.getUrl().contains("liveleak.com")){

            if (!siteFlags[6].equals("2")) {
                webView.setSiteSupported(true);
                if (view.getUrl() != null && view.getUrl().contains("liveleak.com/view?")) {
                    webView.setVideoPage(true);
                } else {
                    webView.setVideoPage(false);
                }

            } else webView.setSiteSupported(false);
        }else if(view.getUrl().contains("https://tune.pk")){
            if (!siteFlags[7].equals("2")) {
                webView.setSiteSupported(true);
                if(view.getUrl() != null && view.getUrl().contains("https://tune.pk/video/")){
                    webView.setVideoPage(true);
                }else{
                    webView.setVideoPage(false);
                }
            }else webView.setSiteSupported(false);
        }else if(view.getUrl().contains("tumblr.co")){
            if(!siteFlags[8].equals("2")){
                webView.setSiteSupported(true);
                // A video page here is a URL on the host that contains "mp4" and continues after
                // it.
                if(view.getUrl() != null && view.getUrl().matches("(https:\\/\\/)?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|]+.)tumblr.com\\/?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])?.mp4?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])")){
                    webView.setVideoPage(true);
                }else{
                    webView.setVideoPage(false);
                }
            }else webView.setSiteSupported(false);
        } else if (view.getUrl().contains("youtube.com/") || view.getUrl().contains("youtu.be/")) {
            // These hosts get the same result as any unlisted host: unsupported and not a video
            // page.
            webView.setSiteSupported(false);
            webView.setVideoPage(false);
        } else {
            webView.setSiteSupported(false);
            webView.setVideoPage(false);
        }
    }
}
