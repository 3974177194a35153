/*
 * Robolectric runner for the app's tests. It changes which classes the sandbox loads and plugs in
 * a lifecycle that runs before each test. It also offers a polling helper that tests call to wait
 * on background work.
 */
package com.video.dloader.forweb;

import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.DatabaseManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Loads httpclient's org.apache.http in place of android-all's partial copy, so HttpUtils works in
 * tests, and gives each test an empty database.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquirePackage leaves org.apache.http to the parent class loader instead of the
        // sandbox and keeps the rest of the default configuration.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /** DatabaseManager keeps its database in a static, which outlives each test's application. */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            // Runs after the default setup, so the test's application exists; the database
            // returned for it is closed before the test body starts.
            DatabaseManager.getDatabase(RuntimeEnvironment.getApplication()).close();
        }
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds in all. Sleeping lets other threads
        // progress, and idleFor runs main-looper tasks that come due. The final assertion fails
        // the test if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
