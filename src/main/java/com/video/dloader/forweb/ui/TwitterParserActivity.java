/*
 * Screen that takes a pasted tweet link, turns it into a direct MP4 address and hands that address
 * to the system DownloadManager. onClick sends the paste card to pasteFromClipboard and the parse
 * button to parseUrl. parseUrl checks the link with isTwitterUrl, shows a progress dialog and
 * resolves the link in a CancellableUiThread. Its onPostRun hides the dialog and then opens
 * showVideoDialog on success or shows an error toast. The dialog's Download button calls
 * downloadVideo, which queues the file into the shared video folder, while the rest of the screen
 * is a launcher button for the Twitter app, a themed toolbar and a static six-step how-to list.
 */
package com.video.dloader.forweb.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.dloader.forweb.R;

import java.io.File;

import unnamed.AppUtils;
import unnamed.CancellableUiThread;
import unnamed.ColorScheme;
import unnamed.HowToAdapter;
import unnamed.IntentActions;
import unnamed.SettingsStore;
import unnamed.VideoInfo;

public class TwitterParserActivity extends AppCompatActivity implements View.OnClickListener {
    private InputMethodManager inputMethodManager;
    private Activity activity;
    private EditText urlInput;
    private CardView pasteCard;
    /**
     * Holds the dialog from the latest showProgress so that hideProgress can dismiss it; it stays
     * null until the first parse.
     */
    ProgressDialog progressDialog;
    /**
     * The icon, thumbnail and text arrays below each hold six entries, one per how-to step in
     * order, and are passed side by side to HowToAdapter.
     */
    private int[] iconIds = new int[]{R.drawable.ic_launcher, R.drawable.ic_twitter_app,
            R.drawable.ic_twitter_app, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};
    private int[] thumbnailIds = new int[]{R.drawable.t_image1, R.drawable.t_image2, R.drawable.t_image3, R.drawable.t_image4, R.drawable.t_image5, R.drawable.t_image6};
    private String[] stepTexts = new String[]{"Click Go to Twitter", "Select a video and press the button", "Click to \"Copy link to Tweet\"",
            "Go back this app and click \"PASTE\" button", "Click \"GET LINK\" button to get video link", "Click \"DOWNLOAD\" button to download video."};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.instagram_parser_activity);
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_goto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Checks the package name first, so a missing app gives a toast instead of a
                // failed launch.
                if (AppUtils.isPackageInstalled(activity, "com.twitter.android")) {
                    AppUtils.launchApp(activity, "com.twitter.android");
                } else {
                    Toast.makeText(activity, "You are not installed Twitter", Toast.LENGTH_LONG).show();
                }
            }
        });
        ((TextView) findViewById(R.id.txt_title)).setText("Twitter");
        ((TextView) findViewById(R.id.txt_goto)).setText("Go to Twitter");
        ((ImageView) findViewById(R.id.image_icon)).setImageResource(R.drawable.ic_twitter_menu);
        // activity is read only by click handlers and dialogs, which run after onCreate returns,
        // so setting it here is in time for them.
        activity = this;
        findViewById(R.id.btn_parser).setOnClickListener(this);
        pasteCard = (CardView) findViewById(R.id.btn_paste);
        pasteCard.setOnClickListener(this);
        urlInput = (EditText) findViewById(R.id.txt_url);
        // hideKeyboard needs urlInput for its window token and applyTheme needs pasteCard, so both
        // calls must stay after the view lookups above.
        hideKeyboard();
        setupHowToList();
        applyTheme();
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
    }

    public void applyTheme() {
        // The toolbar, the paste card and the status bar all take their colors from the same
        // stored scheme.
        ColorScheme colorScheme =
                new SettingsStore(this).getColorStore();

        findViewById(R.id.view_toolbar)
                .setBackgroundColor(colorScheme.getPrimaryColor());

        pasteCard.setCardBackgroundColor(
                colorScheme.getPrimaryColor());


        AppUtils.setStatusBarColor(this, colorScheme);
    }

    private void showProgress() {
        // Indeterminate and without a title; each call replaces the stored reference, so
        // hideProgress can reach only the latest dialog.
        progressDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
    }

    private void hideProgress() {
        // The null check covers calls before any parse has run, and isShowing avoids dismissing a
        // dialog twice.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showVideoDialog(final VideoInfo videoInfo) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.row_video_web, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(videoInfo.getTitle());
        // Not cancelable, so the dialog closes only through the Download or Cancel button.
        builder.setCancelable(false);
        builder.setView(customView);
        TextView txtType = (TextView) customView.findViewById(R.id.txt_type);
        TextView txtSize = (TextView) customView.findViewById(R.id.txt_size);
        txtType.setText(videoInfo.getType());
        // The size is the remote size looked up in parseUrl's background work, formatted for
        // display.
        txtSize.setText("Size : " + AppUtils.formatFileSize(videoInfo.getSize()));
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadVideo(videoInfo.getUrl(), videoInfo.getTitle());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void parseUrl(final String url) {
        // Links that fail the pattern get a toast and never start the progress dialog or the
        // background work.
        if (!isTwitterUrl(url)) {
            Toast.makeText(activity, "This app cannot parser video from this url!", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        new CancellableUiThread(this) {
            // These fields carry the result from doWork to onPostRun, and isMp4 decides which
            // outcome onPostRun shows.
            VideoInfo videoInfo = new VideoInfo();
            String videoUrl = null;
            boolean isMp4 = false;

            @Override
            public void doWork() {
                // The resolved address counts as a video only if it contains ".mp4" anywhere, so a
                // path ending in clip.mp4?tag=1 still passes.
                videoUrl = AppUtils.resolveDownloadUrl(url);
                if (videoUrl.contains(".mp4")) {
                    // The title is the current time in milliseconds as a digit string;
                    // downloadVideo reuses it as the notification title and the file name base.
                    videoInfo.setTitle(System.currentTimeMillis() + "");
                    videoInfo.setSize(AppUtils.getRemoteFileSize(videoUrl));
                    videoInfo.setUrl(videoUrl);
                    videoInfo.setType("MP4");
                    isMp4 = true;
                } else {
                    isMp4 = false;
                }
            }

            @Override
            public void onPostRun() {
                super.onPostRun();
                // Progress is hidden on both outcomes, so the dialog does not stay up after a
                // finished lookup.
                hideProgress();
                if (isMp4) {
                    showVideoDialog(videoInfo);
                } else {
                    showParseError();
                }
            }
        }.start();
    }

    private void showParseError() {
        Toast.makeText(activity, "Error. Cannot get mp4 link from url!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Whole-string match: an optional http or https scheme and www, then any run of URL
     * characters, a literal /status/ segment, and a tail that may not end in ?, !, :, comma, dot
     * or semicolon. For example host/name/status/42 matches, while a link without /status/, or a
     * null argument, returns false.
     */
    public static boolean isTwitterUrl(String url) {
        if (url != null && url.matches("(http:\\/\\/|https:\\/\\/)?(www.)?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])\\/status\\/([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])"))
            return true;
        return false;
    }

    private void pasteFromClipboard() {
        try {
            String text = AppUtils.getClipboardText(activity);
            // A null or empty clipboard leaves the current field text unchanged; any exception
            // from reading it is printed and swallowed.
            if (TextUtils.isEmpty(text)) return;
            urlInput.setText(text);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_paste:
                pasteFromClipboard();
                hideKeyboard();
                break;
            case R.id.btn_parser:
                // The input is trimmed so that stray spaces from a paste don't break the
                // whole-string pattern match.
                parseUrl(urlInput.getText().toString().trim());
                hideKeyboard();
                break;
        }
    }

    private void downloadVideo(String url, String title) {
        // Creates the shared video folder if it is absent, before the download request below
        // points into it.
        String path = Environment.getExternalStorageDirectory().getPath() + IntentActions.videoFolder;
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        String ext = null;
        try {
            // The extension comes from the MIME subtype, so video/mp4 gives .mp4. If the lookup
            // throws, returns null or has no part after a slash, the catch leaves ext null and
            // .mp4 is used.
            ext = "." + AppUtils.getMimeType(this, Uri.parse(url)).split("/")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        String videoFileName = TextUtils.isEmpty(ext) ? title + ".mp4" : title + ext;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(getResources().getString(R.string.app_name));
        request.setTitle(title);
        request.allowScanningByMediaScanner();
        // The notification stays visible while downloading and after completion, and
        // allowScanningByMediaScanner lets the finished file be indexed as media.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(IntentActions.videoFolder, videoFileName);
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // enqueue only queues the request and the transfer runs in the system service, so the
        // toast reports the start, not success.
        manager.enqueue(request);
        Toast.makeText(this, "Downloading :" + title, Toast.LENGTH_SHORT).show();
    }

    private void setupHowToList() {
        HowToAdapter adapter = new HowToAdapter(this, this.iconIds, this.stepTexts, this.thumbnailIds);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_how_to);
        recyclerView.setNestedScrollingEnabled(false);
        // The item count is fixed by the six-entry arrays and never changes after this, which fits
        // setHasFixedSize.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
