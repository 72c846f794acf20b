/*
 * Supplies the app-wide objects for dependency injection, each built from the application passed
 * in. Methods marked @Singleton are built once per component and shared. provideApplication and
 * provideLightningDialogBuilder are unscoped, so each request for a dialog builder constructs a
 * new one.
 */
package com.zenrolin.webapp.app;

import android.app.Application;

import com.squareup.otto.Bus;
import com.zenrolin.webapp.database.BookmarkManager;
import com.zenrolin.webapp.database.HistoryDatabase;
import com.zenrolin.webapp.dialog.LightningDialogBuilder;
import com.zenrolin.webapp.preference.PreferenceManager;

import net.i2p.android.ui.I2PAndroidHelper;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    /**
     * Every provider builds from this application, which is fixed for the module's life.
     */
    private final PWApplication mApp;

    public AppModule(PWApplication app) {
        this.mApp = app;
    }

    @Provides
    public Application provideApplication() {
        return mApp;
    }

    @Provides
    @Singleton
    public PreferenceManager providePreferenceManager() {
        return new PreferenceManager(mApp);
    }

    @Provides
    @Singleton
    public BookmarkManager provideBookmarkManager() {
        return new BookmarkManager();
    }

    @Provides
    @Singleton
    public HistoryDatabase provideHistoryDatabase() {
        return new HistoryDatabase(mApp);
    }

    @Provides
    @Singleton
    public Bus provideBus() {
        return new Bus();
    }

    @Provides
    @Singleton
    public I2PAndroidHelper provideI2PAndroidHelper() {
        return new I2PAndroidHelper(mApp);
    }

    /**
     * Unscoped: every injection site receives its own new builder.
     */
    @Provides
    public LightningDialogBuilder provideLightningDialogBuilder() {
        return new LightningDialogBuilder();
    }
}
