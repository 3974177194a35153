/*
 * Runs a subclass's doWork on a background thread, then posts onPostRun to the activity's UI
 * thread unless cancel was called first. The volatile flag is checked both before and after the
 * work, and cancel also interrupts the thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class CancellableUiThread extends Thread {
    private Context context;
    private volatile boolean cancelled = false;

    public CancellableUiThread(Activity context) {
        this.context = context;
        cancelled = false;
    }

    public void run() {
        super.run();

        if (!cancelled) {
            doWork();
        }

        if (!cancelled && context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostRun();
                }
            });
        }
    }

    public void cancel() {
        cancelled = true;
        interrupt();
    }

    protected void onPostRun() {

    }

    protected abstract void doWork();
}
