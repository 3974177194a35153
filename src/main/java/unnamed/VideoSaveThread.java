/*
 * Downloads one video URL on its own thread to a .mp4 file under the external storage video folder
 * and reports the outcome by broadcast. startDownload stores the URL and name, sets the
 * downloading flag and starts the thread. run then calls saveVideo, which broadcasts progress
 * percentages while copying, then either a success intent with the saved path or a failure intent.
 * Calling setDownloading(false) from another thread makes the copy loop delete the partial file
 * and stop. Because startDownload calls start, each instance can run only one download.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoSaveThread extends Thread {
    private String videoUrl;
    private String fileName;
    private volatile boolean downloading = false;
    private Context context;
    SettingsStore settings;
    public String savedPath = "";

    public VideoSaveThread(Context context) {
        this.context = context;
        settings = new SettingsStore(this.context);
    }

    public void run() {
        super.run();
        // With a non-empty URL, saveVideo clears downloading after either outcome, so this loop
        // ends after one pass.
        while (downloading && !TextUtils.isEmpty(videoUrl)) {
            saveVideo(videoUrl, fileName);
        }
    }

    private void saveVideo(String videoUrl, String fileName) {
        if (!TextUtils.isEmpty(videoUrl)) {
            boolean isSuccess = downloadFile(videoUrl, fileName);
            Log.e("SaveFileThread", "saveFileVideo()---> isSucces: " + isSuccess);

            if (isSuccess) {
                Log.e("SaveFileThread", "saveFileVideo()---> isSucces: " + isSuccess);
                Intent intentSuccess = new Intent(IntentActions.actionSuccessDownload);
                intentSuccess.putExtra("path", savedPath);
                context.sendBroadcast(intentSuccess);
                downloading = false;
            } else {
                Intent intentFail = new Intent(IntentActions.actionFailDownload);
                context.sendBroadcast(intentFail);
                downloading = false;
            }
        }
    }

    private boolean downloadFile(String videoUrl, String fileName) {
        try {
            if (downloading) {
                AppUtils.createAppDirectory();
                URL url = new URL(videoUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // When the server sends no length this is -1, so the percent comes out negative
                // and no progress is broadcast. A length of 0 makes the division below throw,
                // which ends in the failure path.
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File externalFile = new File(Environment.getExternalStorageDirectory()
                        .getPath() + IntentActions.videoFolder + fileName + ".mp4");
                savedPath = externalFile.getAbsolutePath();
                OutputStream output = new FileOutputStream(externalFile.getAbsolutePath());

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                int percent;
                // step rises by one per broadcast, not to the percent reached. After a jump from
                // 3% to 10%, each following chunk broadcasts again until step catches up.
                int step = 1;
                while ((count = input.read(data)) != -1) {
                    // The flag is checked once per 1024-byte chunk, so a cancel takes effect at
                    // the next read. The partial file is deleted and false is returned, which
                    // saveVideo turns into a failure broadcast.
                    if (!downloading) {
                        AppUtils.deleteFile(savedPath);
                        output.flush();
                        output.close();
                        input.close();
                        return false;
                    }
                    total += count;
                    // publishing the progress....
                    percent = (int) (total * 100 / fileLength);
                    if (percent >= step) {
                        step++;
                        Log.e("SaveFileThread", "startSaveFile()--->step percent % : " + step);
                        Intent intentProgress = new Intent(IntentActions.actionProgressUpdateDownload);
                        intentProgress.putExtra("percent", percent);
                        context.sendBroadcast(intentProgress);
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            // This also runs when the failure came before the file was named, in which case
            // savedPath still holds its previous value or "".
            AppUtils.deleteFile(savedPath);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Setting false cancels a running copy at its next chunk.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void startDownload(String videoUrl, String fileName) {
        this.videoUrl = videoUrl;
        this.fileName = fileName;
        downloading = true;
        start();
    }
}
