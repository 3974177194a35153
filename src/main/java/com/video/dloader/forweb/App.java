/*
 * Sets up the app lock with the application context as the process starts, before any screen can
 * ask for its config.
 */
package com.video.dloader.forweb;

import android.app.Application;

import unnamed.AppLockManager;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppLockManager.getInstance().init(this);
    }
}
