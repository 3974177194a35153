/*
 * Lets the user paste a post link, check it against two accepted URL prefixes, resolve it to a
 * direct media URL, and queue the video with the system DownloadManager. A tap on the parse button
 * trims the input and hands it to parseUrl. parseUrl shows a progress dialog and resolves the
 * link, then hides the dialog and either offers a download dialog for an .mp4 result or shows a
 * toast for anything else. Confirming that dialog calls downloadVideo, which picks a file name and
 * enqueues the request into a public directory. The rest of the screen is a static step-by-step
 * guide built from three parallel arrays.
 */
package com.video.dloader.forweb.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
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
import unnamed.IntentActions;
import unnamed.HowToAdapter;
import unnamed.SettingsStore;
import unnamed.ColorScheme;
import unnamed.VideoInfo;

public class InstagramParserActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText urlInput;
    private CardView pasteCard;
    private Activity activity;
    /**
     * Set by showProgress, and dismissed by hideProgress only while it is still showing.
     */
    ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;
    /**
     * The three arrays are index-aligned: entry i of the icons, the images and the step texts
     * describe the same step, so all three must keep the same length (six here) and the same
     * order.
     */
    private int[] howToIcons = {R.drawable.ic_launcher,
            R.drawable.ic_instagram_app,
            R.drawable.ic_instagram_app,
            R.drawable.ic_launcher,
            R.drawable.ic_launcher,
            R.drawable.ic_launcher};

    private int[] howToImages = {R.drawable.i_image1,
            R.drawable.i_image2,
            R.drawable.i_image3,
            R.drawable.i_image4,
            R.drawable.i_image5,
            R.drawable.i_image6};

    private String[] howToSteps = {
            "Click Go to Instagram",
            "Select a video and press the button",
            "Click to \"Copy Link\"",
            "Go back this app and click \"PASTE\" button",
            "Click \"GET LINK\" button to get video link",
            "Click \"DOWNLOAD\" button to download video."
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instagram_parser_activity);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Back goes through onBackPressed so the default back handling applies.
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

                // Launches the other app only when its package is installed; otherwise the user
                // gets a toast instead of a failed launch.
                if (AppUtils.isPackageInstalled(activity, "com.instagram.android")) {
                    AppUtils.launchApp(activity, "com.instagram.android");
                } else {
                    Toast.makeText(activity, "You are not installed Instagram", Toast.LENGTH_LONG).show();
                }
            }
        });
        ((TextView) findViewById(R.id.txt_title)).setText("Instagram");
        ((TextView) findViewById(R.id.txt_goto)).setText("Go to Instagram");
        ((ImageView) findViewById(R.id.image_icon)).setImageResource(R.drawable.ic_instagram);

        activity = this;
        findViewById(R.id.btn_parser).setOnClickListener(this);
        pasteCard = (CardView) findViewById(R.id.btn_paste);
        pasteCard.setOnClickListener(this);
        urlInput = (EditText) findViewById(R.id.txt_url);
        // urlInput has to be assigned before this call, because hideKeyboard reads its window
        // token.
        hideKeyboard();

        setupHowTo();
        applyTheme();
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
    }

    /**
     * Reads the stored colour scheme fresh on each call and applies its background colour to the
     * toolbar view, the paste card and the status bar.
     */
    public void applyTheme() {
        SettingsStore settings = new SettingsStore(this);
        ColorScheme themeColors = settings.getColorStore();
        findViewById(R.id.view_toolbar).setBackgroundColor(themeColors.getBackgroundColor());
        pasteCard.setCardBackgroundColor(themeColors.getBackgroundColor());
        AppUtils.setStatusBarColor(this, themeColors);
    }

    private void showProgress() {
        progressDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the dialog around an inflated row layout. It cannot be cancelled, so the user must
     * choose Download or Cancel. The size line formats the byte count that parseUrl fetched.
     */
    private void showVideoDialog(final VideoInfo videoInfo) {
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.row_video_web, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(videoInfo.getTitle());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogLayout);
        TextView txtType = (TextView) dialogLayout.findViewById(R.id.txt_type);
        TextView txtSize = (TextView) dialogLayout.findViewById(R.id.txt_size);
        txtType.setText(videoInfo.getType());
        txtSize.setText("Size : " + AppUtils.formatFileSize(videoInfo.getSize()));

        alertDialogBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                downloadVideo(videoInfo.getUrl(), videoInfo.getTitle());
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void parseUrl(final String url) {

        // Input that fails the prefix check gets a toast before any progress dialog appears, so no
        // loader starts for such a link.
        if (!isInstagramUrl(url)) {
            Toast.makeText(activity, "This app cannot parser video from this url!", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        CancellableUiThread loader = new CancellableUiThread(this) {

            // These fields belong to the loader instance and carry the results of doWork over to
            // onPostRun.
            VideoInfo videoInfo = new VideoInfo();
            String resolvedUrl = null;
            boolean isVideo = false;

            @Override
            public void doWork() {
                resolvedUrl = AppUtils.parseVideoUrl(activity, url);

                // The check is a substring match: a resolved URL containing ".mp4" anywhere counts
                // as a video, and anything else is reported as an image. The title is the current
                // time in milliseconds, so each download gets a numeric, time-based name.
                if (resolvedUrl.contains(".mp4")) {
                    videoInfo.setTitle("" + System.currentTimeMillis());
                    videoInfo.setSize(AppUtils.getRemoteFileSize(resolvedUrl));
                    videoInfo.setUrl(resolvedUrl);
                    videoInfo.setType("MP4");
                    isVideo = true;
                } else {
                    isVideo = false;
                }
            }

            @Override
            public void onPostRun() {
                super.onPostRun();
                // The progress dialog is hidden before either outcome is shown.
                hideProgress();
                if (isVideo) {
                    showVideoDialog(videoInfo);
                } else {
                    Toast.makeText(activity, "This app cannot support download image file!", Toast.LENGTH_SHORT).show();
                }
            }

        };
        loader.start();
    }


    public static boolean isInstagramUrl(String input) {

        if ((input != null) && (input.startsWith("https://www.instagram.com/") || input.startsWith("https://instagram.com/"))) {
            return true;
        } else
            return false;
    }

    private void pasteFromClipboard() {
        try {
            String text = AppUtils.getClipboardText(activity);
            // An empty or null clipboard leaves the current input unchanged.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            urlInput.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_parser:
                // Trimming means spaces around a pasted link do not make the prefix check fail.
                parseUrl(urlInput.getText().toString().trim());
                hideKeyboard();
                break;
            case R.id.btn_paste:
                pasteFromClipboard();
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    private void downloadVideo(String downloadUrl, String title) {
        // The same IntentActions.videoFolder names the public directory for the download request
        // below.
        String rootPath = Environment.getExternalStorageDirectory().getPath() + IntentActions.videoFolder;
        File dir = new File(rootPath);
        // Creates the folder under external storage when it is missing, before the download is
        // enqueued.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String ext = null;
        try {
            // The extension is the part of the MIME type after the slash, so "video/mp4" gives
            // ".mp4". If the lookup throws, for example on a null type or one with no slash, ext
            // stays null and the name falls back to the title plus ".mp4".
            ext = "." + AppUtils.getMimeType(this, Uri.parse(downloadUrl)).split("/")[1];

        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileName = TextUtils.isEmpty(ext) ? (title + ".mp4") : (title + ext);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDescription(getResources().getString(R.string.app_name));
        request.setTitle(title);
        // Finished files are scanned so they show up in media apps, and the notification stays
        // after completion.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(IntentActions.videoFolder, fileName);
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
        // enqueue returns at once, so the toast only says the download was queued, not that it
        // finished.
        Toast.makeText(this, "Downloading :" + title, Toast.LENGTH_SHORT).show();
    }

    private void setupHowTo() {

        HowToAdapter howToAdapter = new HowToAdapter(
                this, howToIcons, howToSteps, howToImages);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_how_to);
        // With nested scrolling off, the guide list moves with its enclosing scroll container
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(howToAdapter);
    }
}
