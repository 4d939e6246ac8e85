package com.alderex.player.application;

import android.app.Application;

/**
 * The app's Application: a static handle on the application context for code outside activities.
 */
public class ClientApplication extends Application {
    private static ClientApplication instance;

    public static ClientApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.liulishuo.filedownloader.FileDownloader.setup(this);
    }
}
