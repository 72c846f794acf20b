/*
 * Declares the application-wide Dagger component built from AppModule. Each inject method fills
 * the @Inject fields of an object created outside Dagger, such as activities, fragments, views and
 * helpers. Bindings scoped @Singleton in AppModule give one shared instance per component
 * instance, so sharing across the app needs one component instance.
 */
package com.zenrolin.webapp.app;

import com.zenrolin.webapp.activity.BrowserActivity;
import com.zenrolin.webapp.activity.BrowserIncognitoActivity;
import com.zenrolin.webapp.activity.ReadingActivity;
import com.zenrolin.webapp.activity.TabsManager;
import com.zenrolin.webapp.activity.ThemableBrowserActivity;
import com.zenrolin.webapp.activity.ThemableSettingsActivity;
import com.zenrolin.webapp.browser.BrowserPresenter;
import com.zenrolin.webapp.constant.StartPage;
import com.zenrolin.webapp.dialog.LightningDialogBuilder;
import com.zenrolin.webapp.download.LightningDownloadListener;
import com.zenrolin.webapp.fragment.BookmarkSettingsFragment;
import com.zenrolin.webapp.fragment.BookmarksFragment;
import com.zenrolin.webapp.fragment.DebugSettingsFragment;
import com.zenrolin.webapp.fragment.LightningPreferenceFragment;
import com.zenrolin.webapp.fragment.PrivacySettingsFragment;
import com.zenrolin.webapp.fragment.TabsFragment;
import com.zenrolin.webapp.search.SuggestionsAdapter;
import com.zenrolin.webapp.utils.AdBlock;
import com.zenrolin.webapp.utils.ProxyUtils;
import com.zenrolin.webapp.view.LightningView;
import com.zenrolin.webapp.view.LightningWebClient;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * Dagger chooses among these overloads at compile time from the argument's declared type. An
     * object passed as one of its supertypes gets only that supertype's injection, and fields
     * declared on the subclass stay unset.
     */
    void inject(BrowserActivity activity);
    void inject(BrowserIncognitoActivity activity);
    void inject(ReadingActivity activity);
    void inject(TabsManager tabsManager);
    void inject(ThemableBrowserActivity activity);
    void inject(ThemableSettingsActivity activity);

    /**
     * The application object is injected through this same component, so its fields come from the
     * same AppModule bindings.
     */
    void inject(PWApplication application);

    void inject(BrowserPresenter presenter);

    void inject(StartPage startPage);

    void inject(LightningDialogBuilder lightningDialogBuilder);
    void inject(LightningDownloadListener lightningDownloadListener);

    void inject(BookmarkSettingsFragment bookmarkSettingsFragment);
    void inject(BookmarksFragment bookmarksFragment);
    void inject(DebugSettingsFragment debugSettingsFragment);
    void inject(LightningPreferenceFragment lightningPreferenceFragment);
    void inject(PrivacySettingsFragment privacySettingsFragment);
    void inject(TabsFragment tabsFragment);

    void inject(SuggestionsAdapter suggestionsAdapter);

    void inject(AdBlock adBlock);
    void inject(ProxyUtils proxyUtils);

    void inject(LightningView lightningView);
    void inject(LightningWebClient lightningWebClient);

}
