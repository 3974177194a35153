/*
 * Runs the splash screen: it makes sure a colour scheme is stored, applies it and shows the app
 * version. It then either asks for the app-lock passcode or goes straight to fetching remote
 * settings. fetchConfig downloads a JSON object on a background thread, copies each known key into
 * SettingsStore and always ends by posting status 0 to messageHandler. That message swaps the
 * progress bar for the start button and sets ready; after that, a tap anywhere or the button opens
 * the browser screen with the fetched version string. If the passcode screen returns a cancel
 * result, the splash closes instead.
 */
package com.video.dloader.forweb.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.dloader.forweb.R;
import com.video.dloader.forweb.applock.AppLockPasscodeActivity;
import com.video.dloader.forweb.browser.Activity.BrowserActivity;

import org.json.JSONObject;

import unnamed.AppLockManager;
import unnamed.AppUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import unnamed.SettingsStore;
import unnamed.ColorScheme;
import unnamed.ThemePresets;

public class StartActivity extends AppCompatActivity {
    /**
     * Set only by messageHandler; touches that arrive before then are ignored.
     */
    private boolean ready = false;
    private Button startButton;
    private ProgressBar progressBar;
    private SettingsStore settings;
    /**
     * Starts empty and stays empty if the fetch fails or lacks the key; it is passed to the
     * browser screen unchanged.
     */
    private String versionApp = "";

    /**
     * Built when the activity is created on the main thread, so sendStatus can be called from the
     * worker thread while the view changes still run on the main thread. Only status 0 is acted
     * on.
     */
    final Handler messageHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            if (message.getData().getInt("message1") == 0) {
                progressBar.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                ready = true;
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        settings = new SettingsStore(this);
        settings.setCountShowSearch(1);

        // A stored background colour of 0 is treated as no scheme, so a preset is saved before any
        // colour is read below.
        if (this.settings.getColorStore().getBackgroundColor() == 0) {
            settings.setColorStore(ThemePresets.theme4());
        }

        View rlMain = findViewById(R.id.view_main);
        // The main view uses the scheme's status-bar colour, not its background colour.
        rlMain.setBackgroundColor(this.settings.getColorStore().getStatusBarColor());
        applyStatusBarColor(this.settings.getColorStore());
        TextView txtVersion = (TextView) findViewById(R.id.txt_version);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersion.setText("Version " + packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        rlMain.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ready) {
                    openBrowser();
                }
                // Returning false does not consume the touch; once ready is set, any touch on the
                // view opens the browser.
                return false;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        startButton = (Button) findViewById(R.id.btn_start_app);
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openBrowser();
            }
        });
        // With the lock enabled, the fetch waits until the passcode screen returns; request code 3
        // ties that result to onActivityResult.
        if (AppLockManager.getInstance().getConfig().isLockEnabled()) {
            Intent lockIntent = new Intent(this, AppLockPasscodeActivity.class);
            lockIntent.putExtra("type", 3);
            startActivityForResult(lockIntent, 3);
        } else {
            fetchConfig();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void applyStatusBarColor(ColorScheme themeColors) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(themeColors.getStatusBarColor());
        }
    }

    /**
     * Swallows the menu key; every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    /**
     * Hides the start button and shows the progress bar, so the screen shows the loading state
     * while the fetch runs, including when it starts after the lock screen.
     */
    public void fetchConfig() {
        this.startButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The request URL is a fixed Base64-decoded prefix followed by the package
                    // name.
                    String url = AppUtils.decodeBase64("aHR0cHM6Ly9tZGF0YS5tb2JpL3MwL2FwaS9TZXJ2aWNlcy9BcHBpb3MvanNvbi9hZG1vZD9wYWNrYWdlPQ==") + getPackageName();
                    String response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        // Each key is read in its own try block, so a missing or mistyped key only
                        // skips that one setting and the rest still apply.
                        try {
                            versionApp = json.getString("versionApp");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            settings.setAdmobEnable(json.getInt("large"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            settings.setBannerAdsShow(json.getInt("small"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            settings.setShowAdsSearch(json.getInt("tag2"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            settings.setShowWeb(json.getInt("adspaceid"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            settings.setFbInt(json.getString("strSeparatorGD"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            settings.setFbBan(json.getString("youtube_api_key"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            settings.setShowFbSite(json.getString("tag1"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            settings.setNumberShowAds(json.getInt("strSeparatorYT"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            settings.setAccessYt(json.getInt("isDownload"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // A failed request or a parse error is caught here, so sendStatus(0) still
                    // runs and the start button still appears.
                    e.printStackTrace();
                }
                sendStatus(0);
            }
        }).start();
    }

    /**
     * Puts the status in a Bundle under "message1", the key that messageHandler reads.
     */
    public void sendStatus(int status) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("message1", status);
        message.setData(bundle);
        this.messageHandler.sendMessage(message);
    }

    private void openBrowser() {
        Intent intent = new Intent(this.getApplicationContext(), BrowserActivity.class);
        intent.putExtra("strVersionApp", this.versionApp);
        this.startActivity(intent);
        // finish() removes the splash, so pressing back from the browser does not return here.
        finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 3, an OK result starts the fetch and a cancel result closes the splash; any
        // other result code leaves both the progress bar and the button hidden.
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    fetchConfig();
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;

        }
    }
}
