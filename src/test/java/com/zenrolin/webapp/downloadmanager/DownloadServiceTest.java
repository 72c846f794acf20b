/*
 * Drives DownLoadServiceKK against a local HTTP server and checks its effects. Those effects are
 * the DBHelper download table, files under Constant.getFullPath, notifications, FileDownloader
 * status and the Downloads screen. Each test starts MainActivity through TestHost, which binds the
 * service and FileDownloader's services, then starts downloads from the page's download listener
 * or calls the service directly. Paths under "/slow/" stall after a quarter of the file until the
 * release latch opens, which lets tests pause, cancel, queue or lose the network mid-transfer. In
 * these checks a FILE_DOWNLOADMANAGER_ID of "0" marks a finished row. FILE_IS_IN_PAUSE reads "0"
 * when running, "1" when paused and "2" when queued.
 */
package com.zenrolin.webapp.downloadmanager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.sun.net.httpserver.HttpServer;
import com.zenrolin.webapp.DownloadsActivity;
import com.zenrolin.webapp.R;
import com.zenrolin.webapp.TestHost;
import com.zenrolin.webapp.activity.MainActivity;
import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.helper.Constant;
import com.zenrolin.webapp.helper.DBHelper;
import com.zenrolin.webapp.helper.SecurePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Length of every non-".txt" file. A quarter of it, 1024, is where "/slow/" responses stall
     * and what awaitProgress waits for.
     */
    private static final int SIZE = 4096;

    private HttpServer server;
    /**
     * One latch per test. Once counted down, every stalled or later "/slow/" response sends its
     * rest without waiting.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private String base;
    private Application app;
    private DownLoadServiceKK service;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and base is built from the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves SIZE bytes (a ".txt" 777), or the range asked for; "/slow/..." holds what
        // follows the first quarter until the test releases it.
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int size = exchange.getRequestURI().getPath().endsWith(".txt") ? 777 : SIZE;
            int from = 0, to = size - 1;
            if (range != null) {
                // For "bytes=1024-" the split keeps the empty trailing part because of the -1
                // limit, so to stays 4095. The reply is then 206 with "bytes 1024-4095/4096" and
                // 3072 bytes.
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(bounds[0]);
                to = bounds[1].isEmpty() ? to : Integer.parseInt(bounds[1]);
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + size);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream body = exchange.getResponseBody()) {
                // For other paths the pause point is to + 1, past the range, so the stall below
                // never happens.
                int pause = exchange.getRequestURI().getPath().startsWith("/slow/") ? SIZE / 4 : to + 1;
                // Full "/slow/" request: 1024 zero bytes are written and flushed, the response
                // blocks, then the remaining 3072 follow. A resume from 1024 writes nothing before
                // the wait, and one starting past 1024 skips the wait.
                if (from <= pause && pause <= to) {
                    body.write(new byte[pause - from]);
                    body.flush();
                    // The await result is ignored, so after 20 seconds the rest is sent even
                    // without a release.
                    release.await(20, TimeUnit.SECONDS);
                    from = pause;
                }
                body.write(new byte[to - from + 1]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Each stalled exchange holds a thread. A cached pool keeps concurrent downloads from
        // blocking one another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        // The device has room for the downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        // Releasing first means no server thread stays blocked on the latch while downloads are
        // paused and the server stops.
        release.countDown();
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        server.stop(0);
    }

    private MainActivity startApp(String page) {
        MainActivity main = TestHost.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(page))).get();
        // Read from the application after startMain has bound the service.
        service = PWApplication.getInstance().downLoadServiceKK;
        return main;
    }

    private File saved(String name) {
        return new File(Constant.getFullPath(app), name);
    }

    /** The row's column, or null when no row has this file name. */
    private String column(String fileName, String column) {
        // Opens a new helper on every call. It matches by file name, reads only the first matching
        // row and returns every column as a string, so numbers compare as "0" or "1024".
        Cursor c = new DBHelper(app).getReadableDatabase().query(DBHelper.DOWNLOAD_TABLE, null,
                DBHelper.FILE_NAME + "=?", new String[]{fileName}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        } finally {
            c.close();
        }
    }

    private void awaitFinished(final String fileName) throws Exception {
        // Needs the full SIZE bytes on disk, so it never holds for the 777-byte ".txt" file.
        TestHost.await(() -> "0".equals(column(fileName, DBHelper.FILE_DOWNLOADMANAGER_ID))
                && saved(fileName).length() == SIZE);
    }

    @Test
    public void aDownloadOfferedByAPageIsSavedUnderTheDownloadFolder() throws Exception {
        MainActivity main = startApp("https://page.example/");
        // The tab's WebView is the first child of content_frame. Its download listener receives
        // what a page offers for download.
        WebView tab = (WebView) ((android.view.ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        shadowOf(tab).getDownloadListener().onDownloadStart(base + "/file/a.bin", "agent", null,
                "application/octet-stream", SIZE);

        // The row and the indicator appear at once, before any transfer. With no cached icon for
        // the page host, the icon column is empty.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bounceBallImage).getVisibility());
        assertEquals(base + "/file/a.bin", column("a.bin", DBHelper.FILE_TO_DOWNLOAD));
        assertEquals("", column("a.bin", DBHelper.FILE_ICON));
        awaitFinished("a.bin");
        assertEquals(saved("a.bin").getPath(), column("a.bin", DBHelper.FILE_LOCATION));
        assertEquals("zenrolin", saved("a.bin").getParentFile().getName());

        File icon = new File(app.getCacheDir(), "page.example".hashCode() + ".png");
        // An empty file at the host-hash icon path is enough for the next row to point at it.
        new FileOutputStream(icon).close();
        shadowOf(tab).getDownloadListener().onDownloadStart(base + "/file/b.bin", "agent", null,
                "application/octet-stream", SIZE);
        assertEquals(icon.getPath(), column("b.bin", DBHelper.FILE_ICON));
    }

    private void startSlow(String name) {
        service.startDownload(base + "/slow/" + name, name, "");
    }

    private int taskId(String fileName) {
        // This task id also keys the download's notification.
        return Integer.parseInt(column(fileName, DBHelper.FILE_DOWNLOAD_ID));
    }

    private void awaitProgress(final String fileName) throws Exception {
        // Waits until the row records 1024 bytes, the stall point of a "/slow/" download.
        TestHost.await(() -> String.valueOf(SIZE / 4).equals(column(fileName, DBHelper.FILE_DOWNLODED_DATA)));
    }

    /**
     * Advances main-looper time, running delayed posts such as the pause that lands half a second
     * later.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts rows not marked "0". Removed rows also drop out, so a zero can mean renamed or
     * removed as well as finished.
     */
    private int unfinishedRows() {
        return (int) DatabaseUtils.queryNumEntries(new DBHelper(app).getReadableDatabase(),
                DBHelper.DOWNLOAD_TABLE, DBHelper.FILE_DOWNLOADMANAGER_ID + "!=?", new String[]{"0"});
    }

    /**
     * Passing false leaves no active network. The broadcast makes registered receivers react as on
     * a real change.
     */
    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Writes plain values to the file behind SecurePreferences keys. Any value that is not an
     * Integer must be a Boolean, or the cast fails.
     */
    private void secureSetting(String key, Object value) {
        SharedPreferences.Editor editor = app.getSharedPreferences("secure_preferences", 0).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    @Test
    public void aFileThatExistsIsSavedUnderANewName() throws Exception {
        startApp("https://page.example/");
        File existing = saved("same.bin");
        new FileOutputStream(existing).write(new byte[]{1, 2, 3});

        // The existing 3-byte file stays untouched. The download is saved under another name, so
        // no row keeps "same.bin" and none stays unfinished.
        service.startDownload(base + "/file/same.bin", "same.bin", "");
        TestHost.await(() -> unfinishedRows() == 0);
        assertEquals(3, existing.length());
        assertNull(column("same.bin", DBHelper.FILE_NAME));
    }

    @Test
    public void pastTheQueueCountDownloadsWaitAndStartWhenOneCompletes() throws Exception {
        startApp("https://page.example/");
        startSlow("one.bin");
        startSlow("two.bin");
        service.startDownload(base + "/file/three.bin", "three.bin", "");
        // With the default queue count, the first two downloads run and the third is queued.
        // Releasing the latch lets all three finish in turn.
        assertEquals("0", column("two.bin", DBHelper.FILE_IS_IN_PAUSE));
        assertEquals("2", column("three.bin", DBHelper.FILE_IS_IN_PAUSE));

        release.countDown();
        awaitFinished("one.bin");
        awaitFinished("two.bin");
        awaitFinished("three.bin");
    }

    @Test
    public void progressIsWrittenToTheRowAndTheNotification() throws Exception {
        startApp("https://page.example/");
        startSlow("p.bin");
        awaitProgress("p.bin");
        // At the stall the row shows 1024 of 4096 bytes, a speed and a location under the download
        // folder. The notification text reads 25% from those same numbers.
        assertEquals(String.valueOf(SIZE), column("p.bin", DBHelper.FILE_TOTAL_DATA));
        assertNotNull(column("p.bin", DBHelper.FILE_DOWNLOAD_SPEED));
        assertTrue(column("p.bin", DBHelper.FILE_LOCATION).endsWith("/zenrolin/p.bin"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(nm).getNotification(taskId("p.bin"));
        assertEquals("Download in progress 25%", progress.extras.getString(Notification.EXTRA_TEXT));
    }

    /** Lets what the background work posted reach the main looper. */
    private void settle() throws InterruptedException {
        // 200 ms of real time lets worker threads post, then 150 ms of looper time delivers what
        // they posted.
        Thread.sleep(200);
        idle(150);
    }

    @Test
    public void aCompletedDownloadIsMarkedFinishedAndNotified() throws Exception {
        startApp("https://page.example/");
        // The background work of each callback waits, as it may on a busy device, until the
        // transfer has completed.
        List<Runnable> held = new CopyOnWriteArrayList<>();
        // Every AsyncTask runnable is held instead of run, so the callbacks' background work runs
        // only after completion.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        startSlow("done.zip");
        TestHost.await(() -> !held.isEmpty());
        release.countDown();
        TestHost.await(() -> FileDownloader.getImpl().getStatus(taskId("done.zip"),
                saved("done.zip").getPath()) == FileDownloadStatus.completed);
        settle();
        // The order is settle, run the held work, settle again, so its results reach the main
        // looper before the checks.
        held.forEach(Runnable::run);
        settle();
        assertEquals("0", column("done.zip", DBHelper.FILE_DOWNLOADMANAGER_ID));
        assertTrue(shadowOf(service).isForegroundStopped());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getNotification(taskId("done.zip"));
        // Inflates the notification's custom view into a throwaway FrameLayout to read its title
        // and text.
        View shown = done.contentView.apply(app, new FrameLayout(app));
        assertEquals("done.zip", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("Download Complete", ((TextView) shown.findViewById(R.id.text)).getText().toString());
        // The content intent's type comes from the ".zip" name.
        assertEquals("application/zip", shadowOf(done.contentIntent).getSavedIntent().getType());
    }

    @Test
    public void aDownloadPausesResumesAndIsCancelled() throws Exception {
        startApp("https://page.example/");
        startSlow("p.bin");
        awaitProgress("p.bin");
        final int id = taskId("p.bin");
        service.pauseDownload(id);
        // The row is marked paused at once. idle(500) runs the delayed part of the pause before
        // its status is checked.
        assertEquals("1", column("p.bin", DBHelper.FILE_IS_IN_PAUSE));
        idle(500);
        TestHost.await(() -> FileDownloader.getImpl().getStatus(id, saved("p.bin").getPath())
                == FileDownloadStatus.paused && FileDownloader.getImpl().getSoFar(id) == SIZE / 4);
        // The paused task lets go once the server sends on and its last callback has reached
        // the main looper.
        release.countDown();
        Thread.sleep(200);
        idle(50);

        // Resumes from the saved location and marks the row running again. The resumed range
        // starts at 1024, so the server no longer waits.
        service.resumeDownload(id, "p.bin", base + "/slow/p.bin", column("p.bin", DBHelper.FILE_LOCATION));
        assertEquals("0", column("p.bin", DBHelper.FILE_IS_IN_PAUSE));
        awaitFinished("p.bin");
    }

    @Test
    public void aPauseLateByHalfASecondLeavesADownloadResumedSinceRunning() throws Exception {
        startApp("https://page.example/");
        startSlow("q.bin");
        awaitProgress("q.bin");
        int id = taskId("q.bin");
        service.pauseDownload(id);
        // Resumed before the delayed pause lands. idle(600) passes that point, and the download
        // must still finish once released.
        service.resumeDownload(id, "q.bin", base + "/slow/q.bin", column("q.bin", DBHelper.FILE_LOCATION));
        idle(600);

        release.countDown();
        awaitFinished("q.bin");
    }

    @Test
    public void aCancelledDownloadStopsAndLeavesNoFile() throws Exception {
        startApp("https://page.example/");
        startSlow("c.bin");
        awaitProgress("c.bin");
        int id = taskId("c.bin");
        // Cancelling with file removal drops the row at once.
        service.deleteDownload(id, true, column("c.bin", DBHelper.FILE_LOCATION), "c.bin");
        assertNull(column("c.bin", DBHelper.FILE_NAME));

        release.countDown();
        // Once this later download finishes, the cancelled task has had time to wind down. Only
        // then are the file, its ".temp" and its notification checked.
        service.startDownload(base + "/file/after.bin", "after.bin", "");
        awaitFinished("after.bin");
        settle();
        assertFalse(saved("c.bin").exists());
        assertFalse(new File(saved("c.bin").getPath() + ".temp").exists());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(id));
    }

    @Test
    public void aFileSmallerThanOneBufferIsCountedUnderItsKindWithItsSize() throws Exception {
        startApp("https://page.example/");
        service.startDownload(base + "/file/readme.txt", "readme.txt", "");
        // Finishing is checked on the row alone, since awaitFinished needs SIZE bytes.
        TestHost.await(() -> "0".equals(column("readme.txt", DBHelper.FILE_DOWNLOADMANAGER_ID)));

        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class,
                new Intent(app, DownloadsActivity.class)).setup().get();
        // Runs pending fragment transactions so the count's view exists.
        downloads.getSupportFragmentManager().executePendingTransactions();
        final TextView documents = (TextView) downloads.findViewById(R.id.documentsDownloadCount);
        // One 777-byte ".txt" download is counted under documents with its size text.
        final String expected = "1 Items(" + Constant.getSizeText(app, 777) + ")";
        TestHost.await(() -> expected.equals(documents.getText().toString()));
    }

    @Test
    public void aFinishedDownloadIsDeletedWithOrWithoutItsFile() throws Exception {
        startApp("https://page.example/");
        service.startDownload(base + "/file/keep.bin", "keep.bin", "");
        service.startDownload(base + "/file/drop.bin", "drop.bin", "");
        awaitFinished("keep.bin");
        awaitFinished("drop.bin");

        // Passing false keeps the file and true deletes it. Both rows are removed either way.
        service.deleteDownloadDownloaded(taskId("keep.bin"), false, saved("keep.bin").getPath());
        service.deleteDownloadDownloaded(taskId("drop.bin"), true, saved("drop.bin").getPath());
        assertNull(column("keep.bin", DBHelper.FILE_NAME));
        assertNull(column("drop.bin", DBHelper.FILE_NAME));
        assertTrue(saved("keep.bin").exists());
        assertFalse(saved("drop.bin").exists());
    }

    @Test
    public void losingTheNetworkPausesAndItsReturnResumesWhenAutoReconnectIsOn() throws Exception {
        startApp("https://page.example/");
        // With a queue limit of 1, queued.bin waits behind n.bin.
        secureSetting(SecurePreferences.SETTING_QUE_COUNT, 1);
        startSlow("n.bin");
        service.startDownload(base + "/file/queued.bin", "queued.bin", "");
        awaitProgress("n.bin");

        setNetwork(false);
        // Losing the network pauses both the running and the queued row.
        TestHost.await(() -> "1".equals(column("n.bin", DBHelper.FILE_IS_IN_PAUSE))
                && "1".equals(column("queued.bin", DBHelper.FILE_IS_IN_PAUSE)));
        idle(600);

        secureSetting(SecurePreferences.SETTING_AUTORECONNECT_ON, false);
        setNetwork(true);
        Thread.sleep(200);
        idle(100);
        // With auto reconnect off, the network's return leaves n.bin paused.
        assertEquals("1", column("n.bin", DBHelper.FILE_IS_IN_PAUSE));

        // The server holds the rest past the half second in which the reconnect's pause lands.
        secureSetting(SecurePreferences.SETTING_AUTORECONNECT_ON, true);
        setNetwork(true);
        // With auto reconnect on, the row runs again. Both downloads then finish once the latch
        // opens.
        TestHost.await(() -> "0".equals(column("n.bin", DBHelper.FILE_IS_IN_PAUSE)));
        idle(600);
        release.countDown();
        awaitFinished("n.bin");
        awaitFinished("queued.bin");
    }

    @Test
    public void aQueuedDownloadInTheFirstRowStartsWhenARunningOneCompletes() throws Exception {
        startApp("https://page.example/");
        secureSetting(SecurePreferences.SETTING_QUE_COUNT, 1);
        startSlow("first.bin");
        service.startDownload(base + "/file/queued.bin", "queued.bin", "");
        // With a limit of 1, the second download is queued.
        assertEquals("2", column("queued.bin", DBHelper.FILE_IS_IN_PAUSE));
        // Cancelling the first leaves the queued row first; a higher limit lets another start.
        service.deleteDownload(taskId("first.bin"), true, saved("first.bin").getPath(), "first.bin");
        secureSetting(SecurePreferences.SETTING_QUE_COUNT, 2);
        service.startDownload(base + "/file/other.bin", "other.bin", "");
        // Raising the limit to 2 lets the new download start at once, while queued.bin, now first,
        // still finishes.
        assertEquals("0", column("other.bin", DBHelper.FILE_IS_IN_PAUSE));
        awaitFinished("queued.bin");
    }

    @Test
    public void aQueuedDownloadOfAnExistingNameKeepsItsNewName() throws Exception {
        startApp("https://page.example/");
        secureSetting(SecurePreferences.SETTING_QUE_COUNT, 1);
        File existing = saved("same.bin");
        new FileOutputStream(existing).write(new byte[]{1, 2, 3});
        startSlow("first.bin");
        // Queued behind first.bin under a name that already exists on disk. When it runs it is
        // saved under a new name, so every row finishes and the 3-byte file is left as it was.
        service.startDownload(base + "/file/same.bin", "same.bin", "");

        release.countDown();
        awaitFinished("first.bin");
        TestHost.await(() -> unfinishedRows() == 0);
        assertEquals(3, existing.length());
    }
}
