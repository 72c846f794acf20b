/*
 * Dagger members injector that fills five fields of BrowserIncognitoActivity from providers, after
 * delegating inherited fields to the ThemableBrowserActivity injector. The constructor keeps the
 * providers. Each injectMembers call asks every provider for a value, so whether instances are
 * shared depends on how each provider is bound.
 */
package com.zenrolin.webapp.activity;

import com.zenrolin.webapp.database.BookmarkManager;
import com.zenrolin.webapp.database.HistoryDatabase;
import com.zenrolin.webapp.dialog.LightningDialogBuilder;
import com.zenrolin.webapp.utils.ProxyUtils;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowserIncognitoActivity_MembersInjector implements MembersInjector<BrowserIncognitoActivity> {
  private final MembersInjector<ThemableBrowserActivity> supertypeInjector;
  private final Provider<BookmarkManager> mBookmarkManagerProvider;
  private final Provider<Bus> mEventBusProvider;
  private final Provider<LightningDialogBuilder> mBookmarksDialogBuilderProvider;
  private final Provider<HistoryDatabase> mHistoryDatabaseProvider;
  private final Provider<ProxyUtils> mProxyUtilsProvider;

  public BrowserIncognitoActivity_MembersInjector(
      MembersInjector<ThemableBrowserActivity> supertypeInjector,
      Provider<BookmarkManager> mBookmarkManagerProvider,
      Provider<Bus> mEventBusProvider,
      Provider<LightningDialogBuilder> mBookmarksDialogBuilderProvider,
      Provider<HistoryDatabase> mHistoryDatabaseProvider,
      Provider<ProxyUtils> mProxyUtilsProvider) {  
    // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored and fails later, when injectMembers calls it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mBookmarkManagerProvider != null;
    this.mBookmarkManagerProvider = mBookmarkManagerProvider;
    assert mEventBusProvider != null;
    this.mEventBusProvider = mEventBusProvider;
    assert mBookmarksDialogBuilderProvider != null;
    this.mBookmarksDialogBuilderProvider = mBookmarksDialogBuilderProvider;
    assert mHistoryDatabaseProvider != null;
    this.mHistoryDatabaseProvider = mHistoryDatabaseProvider;
    assert mProxyUtilsProvider != null;
    this.mProxyUtilsProvider = mProxyUtilsProvider;
  }

  @Override
  public void injectMembers(BrowserIncognitoActivity instance) {
    // A null instance fails fast with NullPointerException, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first, then the five assignments below set this activity's own
    // dependencies.
    supertypeInjector.injectMembers(instance);
    instance.mBookmarkManager = mBookmarkManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mBookmarksDialogBuilder = mBookmarksDialogBuilderProvider.get();
    instance.mHistoryDatabase = mHistoryDatabaseProvider.get();
    instance.mProxyUtils = mProxyUtilsProvider.get();
  }

  /**
   * Static factory equivalent to the constructor, returned as the MembersInjector interface.
   */
  public static MembersInjector<BrowserIncognitoActivity> create(
      MembersInjector<ThemableBrowserActivity> supertypeInjector,
      Provider<BookmarkManager> mBookmarkManagerProvider,
      Provider<Bus> mEventBusProvider,
      Provider<LightningDialogBuilder> mBookmarksDialogBuilderProvider,
      Provider<HistoryDatabase> mHistoryDatabaseProvider,
      Provider<ProxyUtils> mProxyUtilsProvider) {  
      return new BrowserIncognitoActivity_MembersInjector(supertypeInjector, mBookmarkManagerProvider, mEventBusProvider, mBookmarksDialogBuilderProvider, mHistoryDatabaseProvider, mProxyUtilsProvider);
  }
}
