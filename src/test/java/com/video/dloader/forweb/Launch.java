/*
 * Runs as a single test under the app's runner. It registers a provider, looks up the launcher,
 * drives the activity to visible and waits on one button. It then makes a drawing pass and a
 * recursive text walk over the decor view.
 */
package com.video.dloader.forweb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

import static com.video.dloader.forweb.AppTestRunner.waitFor;

/**
 * The start command (README): launches the app's launcher activity as the host would, waits for
 * its settings fetch to end, saves what the screen shows to target/launch.png and prints its texts.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        // Media queries made at start-up need a provider under the media authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.video.dloader.forweb");
        // Resolving the class from the launch intent keeps the test on whatever activity the app
        // declares as its launcher.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
        View start = activity.findViewById(R.id.btn_start_app);
        // The start button becoming visible is the signal that start-up has ended; waitFor gives
        // it about five seconds.
        waitFor(() -> start.getVisibility() == View.VISIBLE);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; in native graphics mode, draw renders
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launch.png of " + launcher.getSimpleName() + "; texts on screen:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children, so only visible
        // texts print, depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
