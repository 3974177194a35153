/*
 * Tests the StartActivity splash screen and the passcode lock that guards it. The start helper
 * builds the splash from the package's launcher intent, and waitForStartButton polls until the
 * start button becomes visible. The passcode test relies on the code stored by the setter screen
 * (type 0) still being there for every later splash in the same test. Its steps must therefore
 * stay in order: set the code, unlock with a wrong and then the right code, then cancel on a
 * second start.
 */
package com.video.dloader.forweb.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.video.dloader.forweb.AppTestRunner;
import com.video.dloader.forweb.R;
import com.video.dloader.forweb.applock.AppLockPasscodeActivity;
import com.video.dloader.forweb.browser.Activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;
import unnamed.ThemePresets;

import static com.video.dloader.forweb.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StartActivityTest {

    private static StartActivity start() throws InterruptedException {
        // Uses the package manager's launch intent, so the splash receives the main action and
        // launcher category it would get from a real launch.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.video.dloader.forweb");
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    private static void waitForStartButton(StartActivity splash) throws InterruptedException {
        waitFor(() -> splash.findViewById(R.id.btn_start_app).getVisibility() == View.VISIBLE);
    }

    @Test
    public void splashStoresDefaultThemeShowsVersionAndStartOpensBrowser() throws Exception {
        StartActivity splash = start();
        // On first run the splash stores theme4 and paints view_main with that theme's status-bar
        // colour.
        assertEquals(ThemePresets.theme4().getId(), new SettingsStore(splash).getColorStore().getId());
        assertEquals(ThemePresets.theme4().getStatusBarColor(),
                ((ColorDrawable) splash.findViewById(R.id.view_main).getBackground()).getColor());
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txt_version)).getText().toString());
        // Without a passcode, nothing is started until the button is clicked.
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitForStartButton(splash);
        splash.findViewById(R.id.btn_start_app).performClick();
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void passcodeSetOnceGuardsEveryStart() throws Exception {
        AppLockPasscodeActivity setter = Robolectric.buildActivity(AppLockPasscodeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ((EditText) setter.findViewById(R.id.txt_passcode)).setText("1234");
        setter.findViewById(R.id.btn_ok).performClick();
        assertTrue(setter.isFinishing());

        StartActivity splash = start();
        Intent lock = shadowOf(splash).getNextStartedActivity();
        // The splash asks for the lock with type 3, unlike the type 0 used above to set the code.
        assertEquals(3, lock.getIntExtra("type", 0));
        AppLockPasscodeActivity unlock = Robolectric.buildActivity(AppLockPasscodeActivity.class, lock).setup().get();
        EditText field = unlock.findViewById(R.id.txt_passcode);
        field.setText("9999");
        unlock.findViewById(R.id.btn_ok).performClick();
        // A wrong code keeps the lock open, empties the field and shows the toast.
        assertFalse(unlock.isFinishing());
        assertEquals("", field.getText().toString());
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
        field.setText("1234");
        unlock.findViewById(R.id.btn_ok).performClick();
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        // The lock's result is handed back to the splash by hand, and only then does the splash go
        // on to show the start button.
        shadowOf(splash).receiveResult(lock, Activity.RESULT_OK, null);
        waitForStartButton(splash);

        StartActivity closed = start();
        Intent lockAgain = shadowOf(closed).getNextStartedActivity();
        AppLockPasscodeActivity back = Robolectric.buildActivity(AppLockPasscodeActivity.class, lockAgain).setup().get();
        // Pressing back on the lock gives RESULT_CANCELED, and passing that to the splash makes it
        // finish.
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        shadowOf(closed).receiveResult(lockAgain, Activity.RESULT_CANCELED, null);
        assertTrue(closed.isFinishing());
    }
}
