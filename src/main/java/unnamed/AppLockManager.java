/*
 * Holds one process-wide lock config backed by private preferences. Until init runs, getConfig
 * returns null, so App calls init first thing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The app lock: on while a passcode is stored in the app's preferences. The application hands in
 * its context once, as it starts.
 */
public class AppLockManager {
    private static final AppLockManager instance = new AppLockManager();
    /**
     * Built in init; getConfig hands out this same object, which reads preferences on every call,
     * never a cached passcode.
     */
    private LockConfig config;

    public static AppLockManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        config = new LockConfig(context.getSharedPreferences("AppLock", Context.MODE_PRIVATE));
    }

    public LockConfig getConfig() {
        return config;
    }

    public static class LockConfig {
        private final SharedPreferences prefs;

        LockConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean isLockEnabled() {
            // Null and "" both count as no passcode, which is how storing an empty one turns the
            // lock off.
            return !TextUtils.isEmpty(prefs.getString("passcode", null));
        }

        public boolean checkPasscode(String passcode) {
            // Returns false whenever the lock is off, so no input unlocks a disabled lock.
            return isLockEnabled() && prefs.getString("passcode", null).equals(passcode);
        }

        /**
         * An empty passcode turns the lock off.
         */
        public void setPasscode(String passcode) {
            // commit writes synchronously, so the value is stored before the passcode screen
            // finishes.
            prefs.edit().putString("passcode", passcode).commit();
        }
    }
}
