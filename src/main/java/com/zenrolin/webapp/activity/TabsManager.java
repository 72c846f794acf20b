/*
 * Keeps open tabs in creation order, plus the index of the current one, which is -1 when none is
 * current. BrowserActivity adds, switches and closes tabs through this class. The tabs' URLs are
 * saved and restored as one newline-joined string in private shared preferences. The constructor
 * injects from the app component, so the component must exist before a TabsManager is made.
 */
package com.zenrolin.webapp.activity;

import android.app.Application;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.squareup.otto.Bus;
import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.database.BookmarkManager;
import com.zenrolin.webapp.database.HistoryDatabase;
import com.zenrolin.webapp.preference.PreferenceManager;
import com.zenrolin.webapp.view.LightningView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The open tabs and which of them is current.
 */
public class TabsManager {

    private static final String SAVED_TABS = "saved_tabs";

    private final List<LightningView> mTabList = new ArrayList<>();
    /**
     * -1 means no current tab, which getCurrentTab turns into null.
     */
    private int mCurrentTab = -1;

    @Inject PreferenceManager mPreferenceManager;
    @Inject BookmarkManager mBookmarkManager;
    @Inject HistoryDatabase mHistoryManager;
    @Inject Bus mEventBus;
    @Inject Application mApp;

    public TabsManager() {
        // Every manager receives the component's shared preference manager, bookmark manager,
        // history database and bus.
        PWApplication.getAppComponent().inject(this);
    }

    public LightningView newTab(BrowserActivity activity, @Nullable String url, boolean isIncognito) {
        LightningView tab = new LightningView(activity, url, isIncognito);
        mTabList.add(tab);
        return tab;
    }

    public LightningView switchToTab(int position) {
        mCurrentTab = position;
        // The list's get throws for a position outside 0 to size - 1.
        return mTabList.get(position);
    }

    @Nullable
    public LightningView getCurrentTab() {
        return mCurrentTab < 0 ? null : mTabList.get(mCurrentTab);
    }

    public LightningView getTabAtPosition(int position) {
        return mTabList.get(position);
    }

    public int size() {
        return mTabList.size();
    }

    public void closeAllTabs() {
        for (LightningView tab : mTabList) {
            // Each web view is destroyed before the list is cleared.
            tab.getWebView().destroy();
        }
        mTabList.clear();
        // This reset makes getCurrentTab return null until the next switchToTab.
        mCurrentTab = -1;
    }

    /**
     * Stores the open tabs' URLs, one a line.
     */
    public void saveUrls() {
        List<String> urls = new ArrayList<>();
        for (LightningView tab : mTabList) {
            // Tabs without a URL are skipped, so a restore may reopen fewer tabs than were open.
            if (tab.getUrl() != null) {
                urls.add(tab.getUrl());
            }
        }
        mApp.getSharedPreferences(SAVED_TABS, 0).edit()
                .putString(SAVED_TABS, TextUtils.join("\n", urls)).apply();
    }

    public List<String> restoreUrls() {
        String saved = mApp.getSharedPreferences(SAVED_TABS, 0).getString(SAVED_TABS, "");
        // An empty string gives an empty list, where split would give one empty URL. The list from
        // asList has a fixed size.
        return saved.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(saved.split("\n"));
    }
}
