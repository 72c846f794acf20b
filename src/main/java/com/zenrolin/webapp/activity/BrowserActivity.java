/*
 * Runs a tabbed web browser on one screen. onCreate injects dependencies, wires the address bar,
 * puts the tab list into the drawer, and opens tabs from saved URLs and from the launching intent.
 * TabsManager holds the tabs. showTab moves one tab's web view into the browser frame and
 * refreshes the address bar and drawer list to match. Subclasses decide incognito mode, cookie
 * policy, history recording and how the screen closes. History work runs on a background pool.
 */
package com.zenrolin.webapp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anthonycr.bonsai.Observable;
import com.squareup.otto.Bus;
import com.zenrolin.webapp.CustomView.AutocompleteTextWithFont;
import com.zenrolin.webapp.R;
import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.database.BookmarkManager;
import com.zenrolin.webapp.database.HistoryDatabase;
import com.zenrolin.webapp.dialog.LightningDialogBuilder;
import com.zenrolin.webapp.fragment.TabsFragment;
import com.zenrolin.webapp.utils.ProxyUtils;
import com.zenrolin.webapp.view.LightningView;

import javax.inject.Inject;

/**
 * The browser screen: an address bar, the current tab's page and a drawer that lists the tabs.
 */
public abstract class BrowserActivity extends ThemableBrowserActivity {

    /**
     * isPanicTrigger compares an intent's action with this string. A match is what callers use to
     * decide on panicClean.
     */
    private static final String PANIC_TRIGGER = "info.guardianproject.panic.action.TRIGGER";

    /**
     * These injected fields stay null until injectMembers runs in onCreate.
     */
    @Inject public BookmarkManager mBookmarkManager;
    @Inject public Bus mEventBus;
    @Inject public LightningDialogBuilder mBookmarksDialogBuilder;
    @Inject public HistoryDatabase mHistoryDatabase;
    @Inject public ProxyUtils mProxyUtils;

    /**
     * These are set in onCreate after setContentView. Methods that use them must not run before
     * then.
     */
    DrawerLayout mDrawerLayout;
    FrameLayout mBrowserFrame;
    AutocompleteTextWithFont mSearch;
    TabsManager mTabsManager;
    TabsFragment mTabsFragment;

    /**
     * True makes onCreate skip saved tabs and saveOpenTabs store nothing. newTab also passes it on
     * to each new tab.
     */
    public abstract boolean isIncognito();

    public abstract void closeActivity();

    /**
     * onStart subscribes with no subscriber of its own, so the observable's work must happen on
     * subscription.
     */
    @NonNull
    public abstract Observable<Void> updateCookiePreference();

    public abstract void updateHistory(@Nullable String title, @NonNull String url);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate injects mPreferences through ThemableBrowserActivity. injectMembers then
        // fills the fields declared here.
        super.onCreate(savedInstanceState);
        // This is virtual, so a subclass can route injection to its own component method.
        injectMembers();
        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mBrowserFrame = (FrameLayout) findViewById(R.id.content_frame);
        mSearch = (AutocompleteTextWithFont) findViewById(R.id.search);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's Go action or an Enter key loads the text. event is null
                // for plain editor actions, which is why it is checked before its key code is
                // read.
                if (actionId == EditorInfo.IME_ACTION_GO || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // The text is trimmed first. An empty result is dropped in loadInCurrentTab.
                    loadInCurrentTab(mSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        mTabsFragment = new TabsFragment();
        // The tab list goes into the left drawer. This transaction is not on the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, mTabsFragment).commit();

        mTabsManager = new TabsManager();
        // Incognito screens never reopen saved tabs.
        if (!isIncognito()) {
            for (String url : mTabsManager.restoreUrls()) {
                newTab(url);
            }
        }
        // This is null when the launching intent carries no data.
        String url = getIntent().getDataString();
        // A tab opens for an intent URL, or with a null URL when nothing was restored. The screen
        // therefore always starts with at least one tab shown.
        if (url != null || mTabsManager.size() == 0) {
            newTab(url);
        }
    }

    /**
     * Sets this screen's injected fields.
     */
    void injectMembers() {
        // `this` has the static type BrowserActivity here, so the inject(BrowserActivity) overload
        // is chosen.
        PWApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing runs the subclass's cookie setup each time the screen starts.
        updateCookiePreference().subscribe();
    }

    public TabsManager getTabsManager() {
        return mTabsManager;
    }

    /**
     * Loads a typed address in the current tab; a word without a scheme gets "http://".
     */
    void loadInCurrentTab(String url) {
        // An empty address loads nothing.
        if (url.isEmpty()) {
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        // This relies on a current tab, which onCreate always creates.
        mTabsManager.getCurrentTab().loadUrl(url);
        mTabsFragment.refresh();
    }

    public void newTab(@Nullable String url) {
        mTabsManager.newTab(this, url, isIncognito());
        // The new tab is last in the list, so size - 1 is its index. Every new tab becomes the
        // current one.
        showTab(mTabsManager.size() - 1);
    }

    /**
     * Puts the tab at this position on the screen.
     */
    public void showTab(int position) {
        LightningView tab = mTabsManager.switchToTab(position);
        // The frame holds one web view at a time, so the old tab's view comes out before the new
        // one goes in.
        mBrowserFrame.removeAllViews();
        mBrowserFrame.addView(tab.getWebView());
        mSearch.setText(tab.getUrl());
        mTabsFragment.refresh();
    }

    @Override
    public void onBackPressed() {
        LightningView tab = mTabsManager.getCurrentTab();
        // Back first walks the current tab's page history. Only when there is none does the
        // subclass close the screen.
        if (tab != null && tab.getWebView().canGoBack()) {
            tab.getWebView().goBack();
        } else {
            closeActivity();
        }
    }

    public void saveOpenTabs() {
        if (!isIncognito()) {
            mTabsManager.saveUrls();
        }
    }

    /**
     * Closes an open drawer, then runs the runnable; runs it at once when no drawer is open.
     */
    public void closeDrawers(@Nullable final Runnable runnable) {
        // Only the start-side drawer is checked. If it is closed, the runnable runs at once,
        // synchronously.
        if (!mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        // The listener removes itself on the first close, so later drawer closes do not run the
        // runnable again.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.removeDrawerListener(this);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        // The runnable runs from the listener once the close animation finishes.
        mDrawerLayout.closeDrawers();
    }

    /**
     * Clears what the settings ask to clear when the browser is left.
     */
    public void performExitCleanUp() {
        LightningView tab = mTabsManager.getCurrentTab();
        // Only the current tab's web view is asked to clear its cache. True includes files on
        // disk.
        if (mPreferences.getClearCacheExit() && tab != null) {
            tab.getWebView().clearCache(true);
        }
        if (mPreferences.getClearHistoryExitEnabled()) {
            clearHistory();
        }
        if (mPreferences.getClearCookiesExitEnabled()) {
            // The null callback means the result of the removal is not reported.
            CookieManager.getInstance().removeAllCookies(null);
        }
    }

    public boolean isPanicTrigger(@Nullable Intent intent) {
        // A null intent gives false.
        return intent != null && PANIC_TRIGGER.equals(intent.getAction());
    }

    /**
     * Clears cache, history and cookies, then closes every tab and the screen.
     */
    public void panicClean() {
        // The cache is cleared before closeAllTabs, which destroys every web view and resets the
        // current tab to none.
        LightningView tab = mTabsManager.getCurrentTab();
        if (tab != null) {
            tab.getWebView().clearCache(true);
        }
        clearHistory();
        CookieManager.getInstance().removeAllCookies(null);
        // Each web view is taken out of the frame before closeAllTabs destroys it.
        mBrowserFrame.removeAllViews();
        mTabsManager.closeAllTabs();
        finish();
    }

    private void clearHistory() {
        // This returns at once. The deletion may finish after the screen has closed.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mHistoryDatabase.deleteHistory();
            }
        });
    }

    /**
     * An intent with no data opens nothing.
     */
    public void handleNewIntent(Intent intent) {
        String url = intent.getDataString();
        if (url != null) {
            newTab(url);
        }
    }

    public void addItemToHistory(@Nullable final String title, @NonNull final String url) {
        // The visit is recorded on the pool, so the caller never waits on the database. The title
        // may be null.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mHistoryDatabase.visitHistoryItem(url, title);
            }
        });
    }
}
