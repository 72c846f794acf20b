/*
 * Checks the first-launch route between MainActivity, SplashScreensActivity and
 * ZoomAnimationActivity, and that the browser screens get their injected fields. redirectOf
 * creates one screen at a time and reports the activity it started, if any. The route depends on
 * state kept across activity instances within a test, so each call both checks and advances it,
 * and the order of calls matters.
 */
package com.zenrolin.webapp.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenrolin.webapp.SplashScreensActivity;
import com.zenrolin.webapp.TestHost;
import com.zenrolin.webapp.ZoomAnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    /** Creates the activity and returns the one it redirects to, or null when it stays. */
    private static Class<?> redirectOf(Class<? extends Activity> screen) throws Exception {
        // Only onCreate runs, which is where a redirecting screen starts its successor and
        // finishes.
        Activity activity = Robolectric.buildActivity(screen).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A screen that starts nothing must not be finishing, and one that starts something must
        // be.
        if (next == null) {
            assertFalse(activity.isFinishing());
            return null;
        }
        assertTrue(activity.isFinishing());
        // Loads without running static initialisers, through the activity's own class loader. The
        // result can then be compared with this class's literals.
        return Class.forName(next.getComponent().getClassName(), false, activity.getClassLoader());
    }

    @Test
    public void firstLaunchGoesThroughSplashAndZoomThenStaysOnMain() throws Exception {
        // Main goes to Splash, Splash to Main, Main to Zoom and Zoom to Main. The two final calls
        // show that Main then stays, and keeps staying.
        assertEquals(SplashScreensActivity.class, redirectOf(MainActivity.class));
        assertEquals(MainActivity.class, redirectOf(SplashScreensActivity.class));
        assertEquals(ZoomAnimationActivity.class, redirectOf(MainActivity.class));
        assertEquals(MainActivity.class, redirectOf(ZoomAnimationActivity.class));
        assertEquals(null, redirectOf(MainActivity.class));
        assertEquals(null, redirectOf(MainActivity.class));
    }

    @Test
    public void componentInjectsTheBrowserScreens() {
        MainActivity main = TestHost.startMain();
        assertNotNull(main.mPreferences);
        assertNotNull(main.mHistoryDatabase);

        BrowserIncognitoActivity incognito = Robolectric.buildActivity(BrowserIncognitoActivity.class).create().get();
        assertNotNull(incognito.mPreferences);
        assertNotNull(incognito.mBookmarkManager);
        assertNotNull(incognito.mEventBus);
        assertNotNull(incognito.mBookmarksDialogBuilder);
        assertNotNull(incognito.mProxyUtils);
        // Both screens hold equal history databases, so one instance is shared across screens.
        assertEquals(main.mHistoryDatabase, incognito.mHistoryDatabase);
    }
}
