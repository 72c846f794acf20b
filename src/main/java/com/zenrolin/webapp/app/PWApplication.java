/*
 * Keeps the single Application instance in a static field, then in onCreate builds the dependency
 * component from an AppModule over itself, injects into itself and sets up FileDownloader; the
 * static getters return null until onCreate has run. The download service arrives through
 * downloadConnection, so downLoadServiceKK is null before binding completes and again after a
 * disconnect, and callers must check it.
 */
package com.zenrolin.webapp.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloader;
import com.zenrolin.webapp.downloadmanager.DownLoadServiceKK;

/**
 * Holds the app-wide download service connection and the dependency component.
 */
public class PWApplication extends Application {

    private static PWApplication mInstance;
    private static AppComponent mAppComponent;

    /**
     * Null until MainActivity first starts the download service.
     */
    public Intent playIntent;
    public DownLoadServiceKK downLoadServiceKK;
    public String filePath = "";

    public ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a service whose binder is a
            // DownLoadServiceKK.DownloadBinder; any other binder throws ClassCastException here.
            downLoadServiceKK = ((DownLoadServiceKK.DownloadBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downLoadServiceKK = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        mAppComponent.inject(this);
        FileDownloader.setupOnApplicationOnCreate(this);
    }

    public static PWApplication getInstance() {
        return mInstance;
    }

    public static AppComponent getAppComponent() {
        return mAppComponent;
    }
}
