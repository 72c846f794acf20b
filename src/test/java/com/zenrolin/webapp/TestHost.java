package com.zenrolin.webapp;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zenrolin.webapp.activity.MainActivity;
import com.zenrolin.webapp.downloadmanager.DownLoadServiceKK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves to the caller: it starts a service and hands its
 * binder to bindService, as Android would.
 */
public final class TestHost {

    private TestHost() {
    }

    public static <T extends Service> T startAndBind(Class<T> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(serviceClass).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, serviceClass), service.onBind(new Intent(app, serviceClass)));
        return service;
    }

    /**
     * Starts MainActivity with this intent past its first-launch route, bound to a running
     * download service.
     */
    public static ActivityController<MainActivity> startMain(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        startAndBind(DownLoadServiceKK.class);
        app.getSharedPreferences(MainActivity.ACCOUNT_ID_PREF, 0).edit()
                .putString("status", "ZoomAnimationActivity").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static MainActivity startMain() {
        return startMain(null).get();
    }

    /**
     * Runs the main looper until the condition holds, for work done off the main thread.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }
}
