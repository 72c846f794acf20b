/*
 * Fills the five injected fields of a TabsManager from providers passed in at construction. A
 * caller builds the injector with create or the constructor, then calls injectMembers once the
 * TabsManager exists. Each call asks every provider for a value again, so whether instances are
 * shared depends on how each provider is bound.
 */
package com.zenrolin.webapp.activity;

import android.app.Application;

import com.zenrolin.webapp.database.BookmarkManager;
import com.zenrolin.webapp.database.HistoryDatabase;
import com.zenrolin.webapp.preference.PreferenceManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabsManager_MembersInjector implements MembersInjector<TabsManager> {
  private final Provider<PreferenceManager> mPreferenceManagerProvider;
  private final Provider<BookmarkManager> mBookmarkManagerProvider;
  private final Provider<HistoryDatabase> mHistoryManagerProvider;
  private final Provider<Bus> mEventBusProvider;
  private final Provider<Application> mAppProvider;

  public TabsManager_MembersInjector(
      Provider<PreferenceManager> mPreferenceManagerProvider,
      Provider<BookmarkManager> mBookmarkManagerProvider,
      Provider<HistoryDatabase> mHistoryManagerProvider,
      Provider<Bus> mEventBusProvider,
      Provider<Application> mAppProvider) {
    // The assert checks only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later with a NullPointerException inside injectMembers.
    assert mPreferenceManagerProvider != null;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    assert mBookmarkManagerProvider != null;
    this.mBookmarkManagerProvider = mBookmarkManagerProvider;
    assert mHistoryManagerProvider != null;
    this.mHistoryManagerProvider = mHistoryManagerProvider;
    assert mEventBusProvider != null;
    this.mEventBusProvider = mEventBusProvider;
    assert mAppProvider != null;
    this.mAppProvider = mAppProvider;
  }

  @Override
  public void injectMembers(TabsManager instance) {
    // Rejecting null here gives a clear message instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so TabsManager must keep them non-private and reachable
    // from this package.
    instance.mPreferenceManager = mPreferenceManagerProvider.get();
    instance.mBookmarkManager = mBookmarkManagerProvider.get();
    instance.mHistoryManager = mHistoryManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mApp = mAppProvider.get();
  }

  /**
   * Static factory that does the same as the constructor but returns the interface type.
   */
  public static MembersInjector<TabsManager> create(
      Provider<PreferenceManager> mPreferenceManagerProvider,
      Provider<BookmarkManager> mBookmarkManagerProvider,
      Provider<HistoryDatabase> mHistoryManagerProvider,
      Provider<Bus> mEventBusProvider,
      Provider<Application> mAppProvider) {
    return new TabsManager_MembersInjector(
        mPreferenceManagerProvider,
        mBookmarkManagerProvider,
        mHistoryManagerProvider,
        mEventBusProvider,
        mAppProvider);
  }
}
