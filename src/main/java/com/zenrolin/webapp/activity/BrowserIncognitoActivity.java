/*
 * Incognito browser screen. isIncognito returns true, so BrowserActivity neither restores nor
 * saves tabs and creates each tab as incognito. Its cookie observable turns cookie acceptance off
 * when onStart subscribes. updateHistory records nothing. closeActivity waits for the drawer to
 * close, then clears the current tab's cache and all cookies and finishes.
 */
package com.zenrolin.webapp.activity;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.anthonycr.bonsai.Action;
import com.anthonycr.bonsai.Observable;
import com.anthonycr.bonsai.Subscriber;
import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.view.LightningView;

/**
 * A browser screen that records no history, accepts no cookies and saves no tabs.
 */
public class BrowserIncognitoActivity extends BrowserActivity {

    @Override
    void injectMembers() {
        // `this` has the static type BrowserIncognitoActivity here, so the overload for this class
        // is chosen. That injector also fills the ThemableBrowserActivity fields.
        PWApplication.getAppComponent().inject(this);
    }

    @Override
    public boolean isIncognito() {
        return true;
    }

    @NonNull
    @Override
    public Observable<Void> updateCookiePreference() {
        return Observable.create(new Action<Void>() {
            @Override
            public void onSubscribe(@NonNull Subscriber<Void> subscriber) {
                // Before Lollipop, CookieSyncManager has to be created before CookieManager is
                // used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // noinspection deprecation
                    CookieSyncManager.createInstance(BrowserIncognitoActivity.this);
                }
                CookieManager.getInstance().setAcceptCookie(false);
                // The observable completes without emitting, since its type is Void.
                subscriber.onComplete();
            }
        });
    }

    @Override
    public void updateHistory(@Nullable String title, @NonNull String url) {
    }

    @Override
    public void closeActivity() {
        // The cleanup runs only after the drawer has closed, or at once if it was already closed.
        closeDrawers(new Runnable() {
            @Override
            public void run() {
                LightningView tab = mTabsManager.getCurrentTab();
                if (tab != null) {
                    tab.getWebView().clearCache(true);
                }
                // The null callback means the removal's result is not reported. finish follows
                // straight after.
                CookieManager.getInstance().removeAllCookies(null);
                finish();
            }
        });
    }
}
