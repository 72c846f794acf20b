package com.zenrolin.webapp;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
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

    /**
     * Call this before the component that binds is created; a bind made earlier finds no
     * registered binder.
     */
    public static <T extends Service> T startAndBind(Class<T> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        // Flags 0 and start id 1 give the service one onStartCommand, as a started service gets,
        // before it is bound.
        T service = Robolectric.buildService(serviceClass).create().startCommand(0, 1).get();
        Intent intent = new Intent(app, serviceClass);
        // Any later bindService for this component receives this instance's onBind result, so the
        // caller and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, serviceClass), service.onBind(intent));
        return service;
    }

    /**
     * Starts MainActivity with this intent past its first-launch route, bound to a running
     * download service whose FileDownloader services are ready to bind.
     */
    public static ActivityController<MainActivity> startMain(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // All three services are registered before MainActivity is built, because its create binds
        // them.
        startAndBind(DownLoadServiceKK.class);
        startAndBind(FileDownloadService.SharedMainProcessService.class);
        startAndBind(FileDownloadService.SeparateProcessService.class);
        // On a device FileDownloader's service runs in its own process; here it shares this one,
        // so the app's side takes back the message flow that the service's handler claimed, and
        // each callback goes to the main looper on its own, so none waits on a batch that
        // Robolectric dropped when an earlier test ended.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // An interval of 0 posts each callback to the main looper on its own instead of collecting
        // them.
        FileDownloader.setGlobalPost2UIInterval(0);
        // commit, not apply, so the value is on disk before MainActivity reads it in create.
        app.getSharedPreferences(MainActivity.ACCOUNT_ID_PREF, 0).edit()
                .putString("status", "ZoomAnimationActivity").commit();
        // setup runs create through visible; the idle then runs what those steps posted.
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
        // At most 1000 rounds, each 10 ms of real sleep for the background threads and 10 ms of
        // looper time: about 10 s.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more after the loop, so a timeout fails here, while a condition met on the
        // last round still passes.
        assertTrue(condition.getAsBoolean());
    }
}
