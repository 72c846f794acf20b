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
     * Starts MainActivity past its first-launch route, bound to a running download service.
     */
    public static MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        startAndBind(DownLoadServiceKK.class);
        app.getSharedPreferences(MainActivity.ACCOUNT_ID_PREF, 0).edit()
                .putString("status", "ZoomAnimationActivity").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
