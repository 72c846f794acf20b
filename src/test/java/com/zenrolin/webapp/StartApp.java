/*
 * Runs the app's launch path under Robolectric and prints what each screen shows. It starts with a
 * launcher intent for MainActivity. While the created screen is finishing, it follows the intent
 * that screen started to the next one. The download service is started and bound before any
 * activity exists. The last output line reports whether the application ended up holding that
 * service.
 */
package com.zenrolin.webapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenrolin.webapp.activity.MainActivity;
import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.downloadmanager.DownLoadServiceKK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host, as Android does from a fresh install: the launcher
 * intent, each redirect MainActivity makes, the download service bound. Prints each screen.
 * Not a test: `mvn test-compile exec:java@start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Runs the class through JUnitCore and prints each failure's trace. It exits with 1 if
     * anything failed and 0 otherwise, so the calling process sees the outcome.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Bound before the loop, so any bindService call made while the screens are created gets
        // this service's binder.
        TestHost.startAndBind(DownLoadServiceKK.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenrolin.webapp", MainActivity.class.getName());
        // The loop ends once a screen stays, which sets the intent to null. It also ends when a
        // finishing screen started nothing, because getNextStartedActivity then returns null.
        while (intent != null) {
            // The class comes from the intent's component, so the first intent and every redirect
            // must name a class explicitly. A null component throws here, and so does a class that
            // is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
            Activity activity = controller.get();
            // A screen that finishes in onCreate is only created, not started, resumed or made
            // visible.
            if (!activity.isFinishing()) {
                controller.start().resume().visible();
            }
            // Runs pending main-thread work first, so the printed views include what onCreate and
            // onResume posted.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (redirects)" : ""));
            print(activity.getWindow().getDecorView());
            // getNextStartedActivity removes the intent it returns. Each redirect is therefore
            // followed once.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        // Prints true only if PWApplication's downLoadServiceKK field was set by the time every
        // screen had run.
        System.out.println("download service bound: " + (PWApplication.getInstance().downLoadServiceKK != null));
    }

    /**
     * Walks the view tree depth first and drops any view that is not VISIBLE, together with its
     * whole subtree. WebView is itself a ViewGroup, so it is tested first: it prints its URL and
     * its children are never walked.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  WebView: " + ((WebView) view).getUrl());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Covers every TextView subclass, such as EditText or Button. An empty field prints
            // its hint in brackets instead, for example "[Search]".
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
