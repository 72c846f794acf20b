/*
 * Drives the browser screen behind MainActivity: typed addresses, intents that open tabs, the tabs
 * drawer, back presses, saved tabs, history, cookies and cleanup on close or panic. Each test
 * starts MainActivity through TestHost.startMain, which passes the first-launch route, and then
 * acts on it directly. Results are read from the current tab's shadow WebView, the tab manager's
 * count, the history table and the global CookieManager. Work the screen does off the main thread,
 * such as history writes and icon caching, is waited for with TestHost.await rather than checked
 * at once. The last test repeats the main checks on BrowserIncognitoActivity.
 */
package com.zenrolin.webapp.activity;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenrolin.webapp.TestHost;
import com.zenrolin.webapp.database.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    /**
     * The tab manager's current tab changes when a new intent opens a tab or a drawer item is
     * clicked. This helper therefore follows that switch.
     */
    private static WebView current(BrowserActivity activity) {
        return activity.mTabsManager.getCurrentTab().getWebView();
    }

    /**
     * The shadow records the last URL passed to a load call. It reflects what was requested, not a
     * rendered page.
     */
    private static String currentUrl(BrowserActivity activity) {
        return shadowOf(current(activity)).getLastLoadedUrl();
    }

    /**
     * Counts through the activity's own database instance, so it sees rows that activity has
     * written.
     */
    private static long historyCount(BrowserActivity activity) {
        return DatabaseUtils.queryNumEntries(activity.mHistoryDatabase.getReadableDatabase(),
                HistoryDatabase.TABLE_HISTORY);
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Committed synchronously, so the next startMain or closeActivity reads the new value.
     */
    private static void settings(String key, boolean value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean(key, value).commit();
    }

    @Test
    public void typedAddressLoadsInTheCurrentTab() {
        MainActivity main = TestHost.startMain();
        main.mSearch.setText("example.com");
        main.mSearch.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com", currentUrl(main));
        assertEquals(1, main.mTabsManager.size());
    }

    @Test
    public void intentsOpenNewTabsAndTheDrawerSwitchesBetweenThem() {
        MainActivity main = TestHost.startMain(view("https://a.example/")).get();
        assertEquals("https://a.example/", currentUrl(main));

        // Each later VIEW intent adds a tab and makes it current. The drawer list keeps opening
        // order, so position 0 switches back to the first URL.
        main.onNewIntent(view("https://b.example/"));
        assertEquals(2, main.mTabsManager.size());
        assertEquals("https://b.example/", currentUrl(main));

        ListView list = main.mTabsFragment.getListView();
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("https://a.example/", currentUrl(main));
    }

    @Test
    public void backGoesBackInTheTabElseLeavesTheScreen() {
        MainActivity main = TestHost.startMain(view("https://a.example/")).get();
        WebView tab = current(main);
        // The first back press goes back inside the tab and leaves the task in front. Once the tab
        // can't go back, goBack is not called again and the task moves to the back instead.
        shadowOf(tab).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(tab).getGoBackInvocations());
        assertFalse(shadowOf(main).isTaskMovedToBack());

        shadowOf(tab).setCanGoBack(false);
        main.onBackPressed();
        assertEquals(1, shadowOf(tab).getGoBackInvocations());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void openTabsAreSavedOnPauseAndReopened() {
        ActivityController<MainActivity> first = TestHost.startMain(view("https://a.example/"));
        first.get().onNewIntent(view("https://b.example/"));
        // Destroying the first instance saves its two open tabs.
        first.pause().stop().destroy();

        // Built without startMain or an intent. The status preference written by the first start
        // still holds, so this instance stays on MainActivity and restores both URLs in the order
        // they were opened.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, again.mTabsManager.size());
        assertEquals("https://a.example/", again.mTabsManager.getTabAtPosition(0).getUrl());
        assertEquals("https://b.example/", again.mTabsManager.getTabAtPosition(1).getUrl());
    }

    @Test
    public void aLoadedPageIsRecordedInHistory() throws Exception {
        final MainActivity main = TestHost.startMain(view("https://a.example/")).get();
        // The title callback is what triggers the history write. That write finishes off the main
        // thread, so it is awaited.
        shadowOf(current(main)).getWebChromeClient().onReceivedTitle(current(main), "A page");
        TestHost.await(() -> historyCount(main) == 1);
    }

    @Test
    public void cookiesAreAcceptedAsTheSettingsSay() {
        // With no "cookies" key written, cookies are accepted.
        TestHost.startMain();
        assertTrue(CookieManager.getInstance().acceptCookie());

        settings("cookies", false);
        // A fresh MainActivity reads the now-false setting when it starts.
        TestHost.startMain();
        assertFalse(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void panicIntentCleansAndClosesOtherIntentsOpenTabs() throws Exception {
        final MainActivity main = TestHost.startMain(view("https://a.example/")).get();
        // An intent with an unrelated action still opens a tab for its data, giving two tabs
        // before the panic.
        main.onNewIntent(new Intent("some.other.ACTION", Uri.parse("https://b.example/")));
        assertEquals(2, main.mTabsManager.size());
        assertFalse(main.isFinishing());

        main.addItemToHistory("A", "https://a.example/");
        TestHost.await(() -> historyCount(main) == 1);
        CookieManager.getInstance().setCookie("https://a.example/", "k=v");
        WebView tab = current(main);

        // The panic action clears the current tab's cache and every cookie, closes all tabs and
        // finishes the activity. History is emptied asynchronously, which is why the final count
        // is awaited.
        main.onNewIntent(new Intent("info.guardianproject.panic.action.TRIGGER"));
        assertTrue(shadowOf(tab).wasClearCacheCalled());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertEquals(0, main.mTabsManager.size());
        assertTrue(main.isFinishing());
        TestHost.await(() -> historyCount(main) == 0);
    }

    @Test
    public void closingWaitsForTheDrawerThenCleansWhatTheSettingsAsk() throws Exception {
        final MainActivity main = TestHost.startMain(view("https://a.example/")).get();
        main.addItemToHistory("A", "https://a.example/");
        TestHost.await(() -> historyCount(main) == 1);
        CookieManager.getInstance().setCookie("https://a.example/", "k=v");
        main.mDrawerLayout.openDrawer(GravityCompat.START, false);

        // With the drawer open, closing is held back. Closing the drawer then completes it.
        main.closeActivity();
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.mDrawerLayout.closeDrawer(GravityCompat.START, false);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // No exit-cleanup setting has been written yet, so cache and cookies survive this close.
        assertFalse(shadowOf(current(main)).wasClearCacheCalled());
        assertTrue(CookieManager.getInstance().hasCookies());

        settings("cache", true);
        settings("clearHistoryExit", true);
        settings("clearCookiesExit", true);
        // The drawer is already shut, so this close acts at once and applies all three cleanup
        // settings.
        main.closeActivity();
        assertTrue(shadowOf(current(main)).wasClearCacheCalled());
        assertFalse(CookieManager.getInstance().hasCookies());
        TestHost.await(() -> historyCount(main) == 0);
    }

    @Test
    public void aPageIconIsCachedForItsHost() throws Exception {
        MainActivity main = TestHost.startMain(view("https://icon.example/page")).get();
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        shadowOf(current(main)).getWebChromeClient().onReceivedIcon(current(main), icon);
        // The cache file is named after the page host's hashCode plus ".png". It is written off
        // the main thread, so its existence is awaited.
        final File cached = new File(main.getCacheDir(), "icon.example".hashCode() + ".png");
        TestHost.await(cached::exists);
    }

    @Test
    public void incognitoBrowsesWithoutHistoryCookiesOrSavedTabs() throws Exception {
        // Built directly rather than through startMain.
        ActivityController<BrowserIncognitoActivity> controller =
                Robolectric.buildActivity(BrowserIncognitoActivity.class, view("https://a.example/")).setup();
        BrowserIncognitoActivity incognito = controller.get();
        assertEquals("https://a.example/", currentUrl(incognito));
        assertFalse(CookieManager.getInstance().acceptCookie());

        shadowOf(current(incognito)).getWebChromeClient().onReceivedTitle(current(incognito), "A page");
        // A fixed wait, since nothing can be awaited for a history row that must never appear.
        Thread.sleep(100);
        assertEquals(0, historyCount(incognito));

        incognito.saveOpenTabs();
        // Saving tabs in incognito stores nothing, so there is nothing to restore.
        assertTrue(incognito.mTabsManager.restoreUrls().isEmpty());

        CookieManager.getInstance().setCookie("https://a.example/", "k=v");
        // Incognito closing clears the cache and cookies and finishes the activity. No exit
        // setting is needed for this.
        incognito.closeActivity();
        assertTrue(shadowOf(current(incognito)).wasClearCacheCalled());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(incognito.isFinishing());
    }
}
