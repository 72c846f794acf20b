/*
 * Implements AppComponent. build requires an AppModule, and the component cannot be made without
 * one. initialize turns each module method into a Provider. The shared ones are wrapped in
 * ScopedProvider so the first get builds them and later gets reuse them. initialize then composes
 * members injectors from those providers. Each inject overload hands its argument to the matching
 * injector. Java picks the overload by the argument's static type, so callers reach the
 * BrowserIncognitoActivity version only through a reference of that type.
 */
package com.zenrolin.webapp.app;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Bus;
import com.zenrolin.webapp.activity.AppCompatPreferenceActivity;
import com.zenrolin.webapp.activity.BrowserActivity;
import com.zenrolin.webapp.activity.BrowserIncognitoActivity;
import com.zenrolin.webapp.activity.BrowserIncognitoActivity_MembersInjector;
import com.zenrolin.webapp.activity.ReadingActivity;
import com.zenrolin.webapp.activity.ReadingActivity_MembersInjector;
import com.zenrolin.webapp.activity.TabsManager;
import com.zenrolin.webapp.activity.TabsManager_MembersInjector;
import com.zenrolin.webapp.activity.ThemableBrowserActivity;
import com.zenrolin.webapp.activity.ThemableBrowserActivity_MembersInjector;
import com.zenrolin.webapp.activity.ThemableSettingsActivity;
import com.zenrolin.webapp.activity.ThemableSettingsActivity_MembersInjector;
import com.zenrolin.webapp.browser.BrowserPresenter;
import com.zenrolin.webapp.constant.StartPage;
import com.zenrolin.webapp.database.BookmarkManager;
import com.zenrolin.webapp.database.HistoryDatabase;
import com.zenrolin.webapp.dialog.LightningDialogBuilder;
import com.zenrolin.webapp.download.LightningDownloadListener;
import com.zenrolin.webapp.fragment.BookmarkSettingsFragment;
import com.zenrolin.webapp.fragment.BookmarksFragment;
import com.zenrolin.webapp.fragment.DebugSettingsFragment;
import com.zenrolin.webapp.fragment.LightningPreferenceFragment;
import com.zenrolin.webapp.fragment.PrivacySettingsFragment;
import com.zenrolin.webapp.fragment.TabsFragment;
import com.zenrolin.webapp.preference.PreferenceManager;
import com.zenrolin.webapp.search.SuggestionsAdapter;
import com.zenrolin.webapp.utils.AdBlock;
import com.zenrolin.webapp.utils.ProxyUtils;
import com.zenrolin.webapp.utils.ProxyUtils_Factory;
import com.zenrolin.webapp.utils.ProxyUtils_MembersInjector;
import com.zenrolin.webapp.view.LightningView;
import com.zenrolin.webapp.view.LightningWebClient;

import net.i2p.android.ui.I2PAndroidHelper;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

/**
 * Builds AppModule's bindings once and injects them through the members injectors; types with
 * no injected members get no injection.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Unscoped, so each get calls provideApplication again, which always returns the module's one
   * application.
   */
  private Provider<Application> provideApplicationProvider;
  /**
   * Scoped: the first get builds the PreferenceManager and every later get returns that instance.
   * It is shared by every activity, TabsManager and ProxyUtils this component fills.
   */
  private Provider<PreferenceManager> providePreferenceManagerProvider;
  private Provider<BookmarkManager> provideBookmarkManagerProvider;
  private Provider<HistoryDatabase> provideHistoryDatabaseProvider;
  private Provider<Bus> provideBusProvider;
  private Provider<I2PAndroidHelper> provideI2PAndroidHelperProvider;
  /**
   * Unscoped, so each get builds a new LightningDialogBuilder.
   */
  private Provider<LightningDialogBuilder> provideLightningDialogBuilderProvider;
  /**
   * Fills ProxyUtils' injected fields. It is used both when proxyUtilsProvider builds its instance
   * and when inject(ProxyUtils) fills one made elsewhere.
   */
  private MembersInjector<ProxyUtils> proxyUtilsMembersInjector;
  /**
   * Builds ProxyUtils once, through its factory, which applies proxyUtilsMembersInjector.
   */
  private Provider<ProxyUtils> proxyUtilsProvider;
  /**
   * Base injector for browser screens. The BrowserIncognitoActivity injector and
   * inject(BrowserActivity) each run it first.
   */
  private MembersInjector<ThemableBrowserActivity> themableBrowserActivityMembersInjector;
  private MembersInjector<BrowserIncognitoActivity> browserIncognitoActivityMembersInjector;
  private MembersInjector<ReadingActivity> readingActivityMembersInjector;
  private MembersInjector<TabsManager> tabsManagerMembersInjector;
  private MembersInjector<ThemableSettingsActivity> themableSettingsActivityMembersInjector;

  private DaggerAppComponent(Builder builder) {
    // assert runs only when assertions are enabled. Builder.build already refuses a missing
    // module.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The anonymous factories capture the final builder and read builder.appModule on every get, not
   * here. No module method runs until something is first injected.
   */
  private void initialize(final Builder builder) {
    this.provideApplicationProvider = new Factory<Application>() {
      @Override
      public Application get() {
        return builder.appModule.provideApplication();
      }
    };
    // ScopedProvider keeps the first result, so providePreferenceManager runs at most once per
    // component.
    this.providePreferenceManagerProvider = ScopedProvider.create(new Factory<PreferenceManager>() {
      @Override
      public PreferenceManager get() {
        return builder.appModule.providePreferenceManager();
      }
    });
    this.provideBookmarkManagerProvider = ScopedProvider.create(new Factory<BookmarkManager>() {
      @Override
      public BookmarkManager get() {
        return builder.appModule.provideBookmarkManager();
      }
    });
    this.provideHistoryDatabaseProvider = ScopedProvider.create(new Factory<HistoryDatabase>() {
      @Override
      public HistoryDatabase get() {
        return builder.appModule.provideHistoryDatabase();
      }
    });
    this.provideBusProvider = ScopedProvider.create(new Factory<Bus>() {
      @Override
      public Bus get() {
        return builder.appModule.provideBus();
      }
    });
    this.provideI2PAndroidHelperProvider = ScopedProvider.create(new Factory<I2PAndroidHelper>() {
      @Override
      public I2PAndroidHelper get() {
        return builder.appModule.provideI2PAndroidHelper();
      }
    });
    this.provideLightningDialogBuilderProvider = new Factory<LightningDialogBuilder>() {
      @Override
      public LightningDialogBuilder get() {
        return builder.appModule.provideLightningDialogBuilder();
      }
    };
    // Order matters here. This line needs three providers assigned above, and proxyUtilsProvider
    // below takes this injector as its argument. Moving it lower would hand null onward.
    this.proxyUtilsMembersInjector = ProxyUtils_MembersInjector.create(providePreferenceManagerProvider, provideI2PAndroidHelperProvider, provideBusProvider);
    this.proxyUtilsProvider = ScopedProvider.create(ProxyUtils_Factory.create(proxyUtilsMembersInjector));
    // The no-op first argument means nothing is injected for the superclass before mPreferences is
    // set.
    this.themableBrowserActivityMembersInjector = ThemableBrowserActivity_MembersInjector.create((MembersInjector) MembersInjectors.noOp(), providePreferenceManagerProvider);
    // Chains the browser-screen injector first. It then sets the bookmark manager, bus, dialog
    // builder, history database and proxy utils.
    this.browserIncognitoActivityMembersInjector = BrowserIncognitoActivity_MembersInjector.create(themableBrowserActivityMembersInjector, provideBookmarkManagerProvider, provideBusProvider, provideLightningDialogBuilderProvider, provideHistoryDatabaseProvider, proxyUtilsProvider);
    // As for browser screens, the AppCompatActivity level adds nothing, and only the preference
    // manager is injected.
    this.readingActivityMembersInjector = ReadingActivity_MembersInjector.create((MembersInjector) MembersInjectors.<AppCompatActivity>noOp(), providePreferenceManagerProvider);
    // The arguments follow the order of TabsManager's injected fields: preferences, bookmarks,
    // history, bus, application.
    this.tabsManagerMembersInjector = TabsManager_MembersInjector.create(providePreferenceManagerProvider, provideBookmarkManagerProvider, provideHistoryDatabaseProvider, provideBusProvider, provideApplicationProvider);
    this.themableSettingsActivityMembersInjector = ThemableSettingsActivity_MembersInjector.create((MembersInjector) MembersInjectors.<AppCompatPreferenceActivity>noOp(), providePreferenceManagerProvider);
  }

  @Override
  public void inject(BrowserActivity activity) {
    // The same fields, in the same order, as BrowserIncognitoActivity_MembersInjector sets.
    themableBrowserActivityMembersInjector.injectMembers(activity);
    // Scoped gets return shared instances, so this screen sees the same bookmark manager, bus and
    // history database as TabsManager. The dialog builder is new for each call.
    activity.mBookmarkManager = provideBookmarkManagerProvider.get();
    activity.mEventBus = provideBusProvider.get();
    activity.mBookmarksDialogBuilder = provideLightningDialogBuilderProvider.get();
    activity.mHistoryDatabase = provideHistoryDatabaseProvider.get();
    // proxyUtilsProvider builds ProxyUtils once, with its fields already filled, and returns it
    // here for every screen.
    activity.mProxyUtils = proxyUtilsProvider.get();
  }

  @Override
  public void inject(BrowserIncognitoActivity activity) {
    // The chained injector sets mPreferences as well as the BrowserActivity fields.
    browserIncognitoActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ReadingActivity activity) {
    readingActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TabsManager tabsManager) {
    // TabsManager's constructor calls this, so every new manager receives the same scoped
    // instances.
    tabsManagerMembersInjector.injectMembers(tabsManager);
  }

  @Override
  public void inject(ThemableBrowserActivity activity) {
    // Sets only mPreferences. A BrowserActivity passed under this static type gets none of its own
    // fields.
    themableBrowserActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ThemableSettingsActivity activity) {
    // Sets only mPreferenceManager, from the same scoped provider the browser screens use.
    themableSettingsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PWApplication application) {
    // Every inject method from here down, except the ProxyUtils one, uses the no-op injector.
    // Calling any of them leaves the object unchanged.
    MembersInjectors.<PWApplication>noOp().injectMembers(application);
  }

  @Override
  public void inject(BrowserPresenter presenter) {
    MembersInjectors.<BrowserPresenter>noOp().injectMembers(presenter);
  }

  @Override
  public void inject(StartPage startPage) {
    MembersInjectors.<StartPage>noOp().injectMembers(startPage);
  }

  @Override
  public void inject(LightningDialogBuilder lightningDialogBuilder) {
    MembersInjectors.<LightningDialogBuilder>noOp().injectMembers(lightningDialogBuilder);
  }

  @Override
  public void inject(LightningDownloadListener lightningDownloadListener) {
    MembersInjectors.<LightningDownloadListener>noOp().injectMembers(lightningDownloadListener);
  }

  @Override
  public void inject(BookmarkSettingsFragment bookmarkSettingsFragment) {
    MembersInjectors.<BookmarkSettingsFragment>noOp().injectMembers(bookmarkSettingsFragment);
  }

  @Override
  public void inject(BookmarksFragment bookmarksFragment) {
    MembersInjectors.<BookmarksFragment>noOp().injectMembers(bookmarksFragment);
  }

  @Override
  public void inject(DebugSettingsFragment debugSettingsFragment) {
    MembersInjectors.<DebugSettingsFragment>noOp().injectMembers(debugSettingsFragment);
  }

  @Override
  public void inject(LightningPreferenceFragment lightningPreferenceFragment) {
    MembersInjectors.<LightningPreferenceFragment>noOp().injectMembers(lightningPreferenceFragment);
  }

  @Override
  public void inject(PrivacySettingsFragment privacySettingsFragment) {
    MembersInjectors.<PrivacySettingsFragment>noOp().injectMembers(privacySettingsFragment);
  }

  @Override
  public void inject(TabsFragment tabsFragment) {
    MembersInjectors.<TabsFragment>noOp().injectMembers(tabsFragment);
  }

  @Override
  public void inject(SuggestionsAdapter suggestionsAdapter) {
    MembersInjectors.<SuggestionsAdapter>noOp().injectMembers(suggestionsAdapter);
  }

  @Override
  public void inject(AdBlock adBlock) {
    MembersInjectors.<AdBlock>noOp().injectMembers(adBlock);
  }

  @Override
  public void inject(ProxyUtils proxyUtils) {
    // Fills an existing ProxyUtils with the shared preference manager, I2PAndroidHelper and bus.
    // This object is separate from the single instance proxyUtilsProvider builds.
    proxyUtilsMembersInjector.injectMembers(proxyUtils);
  }

  @Override
  public void inject(LightningView lightningView) {
    MembersInjectors.<LightningView>noOp().injectMembers(lightningView);
  }

  @Override
  public void inject(LightningWebClient lightningWebClient) {
    MembersInjectors.<LightningWebClient>noOp().injectMembers(lightningWebClient);
  }

  /**
   * Set the module, then call build. Each build makes a new component with its own set of scoped
   * instances.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      if (appModule == null) {
        // Calling build without setting a module throws IllegalStateException.
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module fails here with NullPointerException rather than later at build.
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      // Setting the module again replaces the earlier one. The setter returns the builder so calls
      // can be chained.
      this.appModule = appModule;
      return this;
    }
  }
}
