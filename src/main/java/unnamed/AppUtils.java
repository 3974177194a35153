/*
 * Static helpers for the rest of the app: window colours, storage permission and files, installed
 * apps, the clipboard, size text, and finding a video address in a page. resolveDownloadUrl
 * fetches the page through HttpUtils and tries the og:video meta tag before any bare .mp4 address.
 * getRemoteFileSize and resolveDownloadUrl both do network I/O on the caller's thread.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Matches only meta tags whose property attribute comes before content; group 1 is the content
     * value.
     */
    private static final Pattern OG_VIDEO = Pattern.compile("<meta[^>]+property=[\"']og:video(?::secure_url)?[\"'][^>]*content=[\"']([^\"']+)[\"']");
    /**
     * Matches an absolute http or https address whose path ends in .mp4, with an optional query,
     * and only when a quote, whitespace, angle bracket or the end follows it.
     */
    private static final Pattern MP4_URL = Pattern.compile("https?://[^\\s\"'<>?]+\\.mp4(\\?[^\\s\"'<>]*)?(?=[\\s\"'<>]|$)");

    public static void setStatusBarColor(Activity activity, ColorScheme colorScheme) {
        // Setting the status bar colour needs Lollipop or later; older versions keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(colorScheme.getStatusBarColor());
        }
    }

    public static boolean requestStoragePermission(Activity activity) {
        // Returns true only when write permission is already granted; otherwise it asks and
        // returns false.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    public static void createAppDirectory() {
        // mkdirs also creates missing parent folders; its result is ignored, so a folder that
        // already exists is fine.
        new File(Environment.getExternalStorageDirectory() + IntentActions.videoFolder).mkdirs();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Null or empty paths are ignored; the result of delete is not checked.
            new File(path).delete();
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Null when the package has no launcher activity, in which case nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            // coerceToText turns a clip holding a URI or intent into text as well, so a copied
            // link still comes back as a string.
            return clipboard.getPrimaryClip().getItemAt(0).coerceToText(context).toString();
        }
        return null;
    }

    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The group is the power of 1024 below the size, capped at TB: 1536 gives
        // log10(1536)/log10(1024) ≈ 1.06, so group 1, and 1536/1024 prints "1.5 KB"; 500 gives
        // group 0 and "500 B".
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * Reads Content-Length from a HEAD request; 0 when the server gives none or the request fails.
     */
    public static long getRemoteFileSize(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            // A missing header returns null and parseLong throws, which the catch turns into 0
            // like any network failure.
            return Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (Exception e) {
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String getMimeType(Context context, Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Falls back to a guess from the path when the extension is unknown; the result can still
        // be null.
        return type != null ? type : URLConnection.guessContentTypeFromName(uri.getPath());
    }

    public static String parseVideoUrl(Context context, String url) {
        // The context is not used; this gives the same result as resolveDownloadUrl.
        return resolveDownloadUrl(url);
    }

    /**
     * The og:video:secure_url or og:video meta content, else the first absolute .mp4 address in
     * the page; "" when there is none.
     */
    public static String resolveDownloadUrl(String url) {
        String page = HttpUtils.httpGet(url);
        Matcher meta = OG_VIDEO.matcher(page);
        if (meta.find()) {
            // Attribute values in HTML often escape & as &amp;, which would break the query part
            // of the address.
            return meta.group(1).replace("&amp;", "&");
        }
        Matcher mp4 = MP4_URL.matcher(page);
        return mp4.find() ? mp4.group().replace("&amp;", "&") : "";
    }

    public static void showYoutubeWarning(Context context) {
        Toast.makeText(context, "YouTube videos can't be downloaded", Toast.LENGTH_LONG).show();
    }

    public static String decodeBase64(String encoded) {
        throw new UnsupportedOperationException("hidden strings stay encoded");
    }
}
