/*
 * Robolectric tests drive DownloadsActivity and its fragments against rows written straight into
 * the DBHelper download table and empty files under Constant.getFullPath. The helpers seed rows,
 * open the activity with or without the notification flag, step the paused main looper so views
 * lay out, unwrap the chooser intents the activity starts and walk the delete prompt. Each test
 * checks one screen: which fragment opens, the per-kind counts and lists, the downloading list's
 * rows and buttons, the ad banner flag and the swipe menu.
 */
package com.zenrolin.webapp.Fragments;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrolin.webapp.DownloadsActivity;
import com.zenrolin.webapp.ExpandableListView.SwipeMenu;
import com.zenrolin.webapp.ExpandableListView.SwipeMenuExpandableCreator;
import com.zenrolin.webapp.R;
import com.zenrolin.webapp.TestHost;
import com.zenrolin.webapp.activity.MainActivity;
import com.zenrolin.webapp.helper.Constant;
import com.zenrolin.webapp.helper.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsScreensTest {

    /**
     * The test application, used as the context for the database, the files and the preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Frames come only as the clock moves, as on a device: the downloading list lays out
        // new rows on every refresh.
        ShadowChoreographer.setPaused(true);
    }

    /** Inserts a row of the download table's shape. */
    private void row(String name, String managerId, String taskId, String pause, String location,
                     String downloaded, String total, String speed) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.FILE_NAME, name);
        values.put(DBHelper.FILE_ICON, "");
        values.put(DBHelper.FILE_LOCATION, location);
        values.put(DBHelper.FILE_DOWNLOAD_ID, taskId);
        values.put(DBHelper.FILE_DOWNLOADMANAGER_ID, managerId);
        // Pause flags as the downloading-list test reads them: 0 shows the speed, 1 shows Paused
        // and 2 shows Qued.
        values.put(DBHelper.FILE_IS_IN_PAUSE, pause);
        values.put(DBHelper.FILE_DOWNLODED_DATA, downloaded);
        values.put(DBHelper.FILE_TOTAL_DATA, total);
        values.put(DBHelper.FILE_DOWNLOAD_SPEED, speed);
        values.put(DBHelper.FILE_TO_DOWNLOAD, "http://127.0.0.1:9/" + name);
        // Every value is stored as a string, and each call inserts a new row through a fresh
        // DBHelper, so repeated names give repeated rows.
        new DBHelper(app).getWritableDatabase().insert(DBHelper.DOWNLOAD_TABLE, null, values);
    }

    /** A finished download: its file and its row. */
    private File finished(String name, int taskId, long size) throws IOException {
        File file = new File(Constant.getFullPath(app), name);
        // Closing at once creates the empty file without leaving a stream open.
        new FileOutputStream(file).close();
        // The file on disk is empty and the row alone carries the size, recorded as both
        // downloaded and total with manager id 0, pause 0 and speed 0; for example finished a.apk
        // with task 1 and size 1000 stores 1000 of 1000.
        row(name, "0", String.valueOf(taskId), "0", file.getPath(), "" + size, "" + size, "0");
        return file;
    }

    private boolean hasRow(String name) {
        // True when at least one row carries exactly that file name.
        return new DBHelper(app).getReadableDatabase().query(DBHelper.DOWNLOAD_TABLE, null,
                DBHelper.FILE_NAME + "=?", new String[]{name}, null, null, null).getCount() > 0;
    }

    private DownloadsActivity open(boolean fromNotification) {
        // FROM_WHERE_INTENT true marks an open from the notification, which shows the downloading
        // list; false shows the files list.
        Intent intent = new Intent(app, DownloadsActivity.class)
                .putExtra(Constant.FROM_WHERE_INTENT, fromNotification);
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(DownloadsActivity.class, intent).setup().get();
    }

    private static Fragment shown(DownloadsActivity downloads) {
        // Pending fragment commits run first so the lookup sees the current fragment, and the
        // frame lets its views lay out.
        downloads.getSupportFragmentManager().executePendingTransactions();
        frame();
        return downloads.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lets the clock move on by a few frames, so that views lay out. */
    private static void frame() {
        // Runs the main looper's tasks due within the next 50 milliseconds; with the choreographer
        // paused, this is where frames happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The intent that the activity started last, out of its chooser when there is one. */
    private static Intent started(DownloadsActivity downloads, String chooserTitle) {
        // Asserts the started intent is a chooser with the expected title and returns the intent
        // inside it, whose type the tests compare.
        Intent intent = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals(chooserTitle, intent.getStringExtra(Intent.EXTRA_TITLE));
        return intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Opens the delete prompt from a row's popup, ticks "Also Delete File" or not, and answers. */
    private static void delete(boolean longPress, View row, boolean alsoFile, int button) {
        // A long press on the row root and a tap on its more icon are the two routes the tests use
        // to reach that popup.
        if (longPress) {
            row.findViewById(R.id.relRootView).performLongClick();
        } else {
            row.findViewById(R.id.ivMore).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFileDelete).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // One frame lets the prompt lay out before its list item or button is clicked.
        frame();
        if (alsoFile) {
            // Item 0 is the Also Delete File choice; leaving it unticked deletes only the row.
            shadowOf(prompt).clickOnItem(0);
        }
        prompt.getButton(button).performClick();
        frame();
    }

    @Test
    public void opensFromTheBounceBallAndTheNotificationAndSwitchesLists() {
        MainActivity main = TestHost.startMain();
        // The ball is clicked after its animation starts; the intent it starts opens the files
        // list first.
        main.bounceAnimation();
        main.findViewById(R.id.bounceBallImage).performClick();
        Intent fromBall = shadowOf(main).getNextStartedActivity();
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, fromBall).setup().get();
        assertTrue(shown(downloads) instanceof FileFragment);

        downloads.findViewById(R.id.btnDownloading).performClick();
        assertTrue(shown(downloads) instanceof DownloadOnGoingFragment);
        downloads.findViewById(R.id.btnFiles).performClick();
        assertTrue(shown(downloads) instanceof FileFragment);

        // Opened from the notification, the activity shows the downloading list instead.
        assertTrue(shown(open(true)) instanceof DownloadOnGoingFragment);
    }

    @Test
    public void eachKindCountsItsFinishedDownloadsAndOpensTheirList() throws Exception {
        // One finished file per kind, in the same order as counts below, sized 1000 times
        // position, so c.mp4 at index 2 records 3000 and must read 1 Items with the size text for
        // 3000.
        String[] names = {"a.apk", "b.zip", "c.mp4", "d.mp3", "e.jpg", "f.txt", "g.bin"};
        for (int i = 0; i < names.length; i++) {
            finished(names[i], i + 1, 1000 * (i + 1));
        }
        // An unfinished apk, 10 of 100, that must not count: the apk tile still reads one item.
        row("h.apk", "8", "8", "0", "", "10", "100", "1");
        DownloadsActivity downloads = open(false);
        final FileFragment files = (FileFragment) shown(downloads);
        // The counts appear after the fragment is shown, so the test waits until the others count
        // has text.
        TestHost.await(() -> files.othersDownloadCount.length() > 0);

        TextView[] counts = {files.apkDownloadCount, files.archivesDownloadCount,
                files.videosDownloadCount, files.musicDownloadCount, files.imagesDownloadCount,
                files.documentsDownloadCount, files.othersDownloadCount};
        for (int i = 0; i < counts.length; i++) {
            assertEquals("1 Items(" + Constant.getSizeText(app, 1000 * (i + 1)) + ")",
                    counts[i].getText().toString());
        }

        // The apk tile opens a detail list holding only the finished a.apk; back returns to the
        // very same FileFragment instance.
        files.getView().findViewById(R.id.apkLay).performClick();
        DownloadedFileDetailFrag detail = (DownloadedFileDetailFrag) shown(downloads);
        assertEquals(1, detail.downloaded_list.size());
        assertEquals("a.apk", detail.downloaded_list.get(0).title);
        downloads.onBackPressed();
        assertSame(files, shown(downloads));
    }

    @Test
    public void aKindsListPlaysSharesAndDeletesItsFiles() throws Exception {
        TestHost.startMain();
        File song = finished("song.mp3", 11, 4000);
        File tune = finished("tune.mp3", 12, 4000);
        // Three 4000-byte records: two songs for the music list and one zip for the archives list.
        finished("pack.zip", 13, 4000);
        DownloadsActivity downloads = open(false);
        final FileFragment files = (FileFragment) shown(downloads);
        TestHost.await(() -> files.musicDownloadCount.length() > 0);

        files.getView().findViewById(R.id.archieveLay).performClick();
        View packRow = ((DownloadedFileDetailFrag) shown(downloads)).recycler_view.getChildAt(0);
        packRow.findViewById(R.id.relRootView).performClick();
        // Tapping a row plays the file through a Play With chooser typed by its kind, here
        // application/zip.
        assertEquals("application/zip", started(downloads, "Play With").getType());
        downloads.onBackPressed();

        files.getView().findViewById(R.id.documentsLay).performClick();
        // The documents list has no files, so its empty notice is shown.
        assertEquals(View.VISIBLE, ((DownloadedFileDetailFrag) shown(downloads)).tvNodata.getVisibility());
        downloads.onBackPressed();

        files.getView().findViewById(R.id.musicLay).performClick();
        DownloadedFileDetailFrag detail = (DownloadedFileDetailFrag) shown(downloads);
        assertEquals(View.GONE, detail.tvNodata.getVisibility());
        View songRow = detail.recycler_view.getChildAt(0);
        View tuneRow = detail.recycler_view.getChildAt(1);
        assertEquals("song.mp3", text(songRow, R.id.download_title));

        songRow.findViewById(R.id.relRootView).performClick();
        assertEquals("audio/*", started(downloads, "Play With").getType());
        songRow.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFileShare).performClick();
        assertEquals("audio/x-wav", started(downloads, "Share With").getType());

        // Cancel keeps the row even with the box ticked; yes without the tick drops the row but
        // keeps the file; a long press with the tick removes both.
        delete(false, songRow, true, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(hasRow("song.mp3"));
        delete(false, songRow, false, DialogInterface.BUTTON_POSITIVE);
        assertFalse(hasRow("song.mp3"));
        assertTrue(song.exists());
        assertTrue(hasRow("tune.mp3"));
        delete(true, tuneRow, true, DialogInterface.BUTTON_POSITIVE);
        assertFalse(hasRow("tune.mp3"));
        assertFalse(tune.exists());
    }

    @Test
    public void theDownloadingListShowsEachRowAndItsButtonsCallTheService() throws Exception {
        TestHost.startMain();
        row("run.mp4", "7", "7", "0", "", "1024", "4096", "12");
        row("wait.bin", "8", "8", "2", "", null, null, "0");
        row("stop.bin", "9", "9", "1", "", "2048", "4096", "0");
        File done = finished("done.mp3", 10, 4000);
        DownloadsActivity downloads = open(true);
        DownloadOnGoingFragment ongoing = (DownloadOnGoingFragment) shown(downloads);
        ExpandableListView list = ongoing.download_list;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The three unfinished rows form group 0 and the finished done.mp3 forms group 1, headed
        // Downloaded.
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals("Downloaded", text(adapter.getGroupView(1, true, null, list), R.id.lblListHeader));

        View run = adapter.getChildView(0, 0, false, null, list);
        assertEquals("run.mp4", text(run, R.id.download_title));
        // The speed 12 is shown as 12 KB/s, sizes go through Formatter, and the progress bar holds
        // the raw 1024 bytes rather than a percentage.
        assertEquals("12 KB/s", text(run, R.id.status_text));
        assertEquals(Formatter.formatFileSize(app, 1024), text(run, R.id.current_size));
        assertEquals(Formatter.formatFileSize(app, 4096), text(run, R.id.size_text));
        assertEquals(1024, ((ProgressBar) run.findViewById(R.id.download_progress)).getProgress());
        assertEquals("Qued", text(adapter.getChildView(0, 1, false, null, list), R.id.status_text));
        View stop = adapter.getChildView(0, 2, true, null, list);
        assertEquals("Paused", text(stop, R.id.status_text));

        // Play/pause on run.mp4 and cancel on stop.bin call the service; after late.bin is added
        // and a frame passes, the group reads run, wait, late, so stop.bin is gone and run.mp4 now
        // shows Paused.
        run.findViewById(R.id.ivPlayPause).performClick();
        stop.findViewById(R.id.ivcancel).performClick();
        row("late.bin", "13", "13", "0", "", null, null, "0");
        frame();
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals("late.bin", text(adapter.getChildView(0, 2, true, null, list), R.id.download_title));
        assertEquals("Paused", text(adapter.getChildView(0, 0, false, null, list), R.id.status_text));

        // A finished row here plays and deletes like a row of the files list.
        View doneRow = adapter.getChildView(1, 0, true, null, list);
        doneRow.findViewById(R.id.relRootView).performClick();
        assertEquals("audio/*", started(downloads, "Play With").getType());
        delete(false, doneRow, true, DialogInterface.BUTTON_POSITIVE);
        assertFalse(hasRow("done.mp3"));
        assertFalse(done.exists());
    }

    @Test
    public void theAdBannerLoadsOnlyWhenAdsAreOn() {
        // ads_display 1 shows the banner, 0 hides it, and null, which putString treats as removing
        // the key, shows it; commit writes before each new activity opens.
        String[] flags = {"1", "0", null};
        int[] visibility = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < flags.length; i++) {
            app.getSharedPreferences("account_id_pref", 0).edit().putString("ads_display", flags[i]).commit();
            View adView = shown(open(true)).getView().findViewById(R.id.adView);
            assertEquals(visibility[i], adView.getVisibility());
        }
    }

    /**
     * Finds the row's view from its flat position minus the first visible one, then drags right to
     * left across its middle from x 200 through 100 to 20.
     */
    private static void swipe(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, y, 0));
    }

    @Test
    public void aSwipeOpensTheMenuOfASwipableRowAndItsItemsReachTheListener() throws Exception {
        TestHost.startMain();
        row("run.mp4", "7", "7", "0", "", "1024", "4096", "12");
        finished("done.mp3", 10, 4000);
        DownloadsActivity downloads = open(true);
        // Groups get no menu and each child row gets three plain TextViews.
        final ExpandableListView list = ((DownloadOnGoingFragment) shown(downloads)).download_list;
        ((com.zenrolin.webapp.ExpandableListView.SwipeMenuExpandableListView) list).setMenuCreator(
                new SwipeMenuExpandableCreator() {
                    @Override
                    public void createGroup(SwipeMenu menu) {
                    }

                    @Override
                    public void createChild(SwipeMenu menu) {
                        for (int i = 0; i < 3; i++) {
                            menu.addView(new TextView(menu.getContext()));
                        }
                    }
                });

        swipe(list, 0, 0);
        assertNull(shadowOf(app).getLatestPopupWindow());
        swipe(list, 1, 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        ((SwipeMenu) popup.getContentView()).getChildAt(2).performClick();
        assertEquals("file/*", started(downloads, "Share With").getType());
    }
}
