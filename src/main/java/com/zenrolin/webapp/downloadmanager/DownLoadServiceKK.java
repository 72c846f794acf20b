/*
 * Runs file downloads through the FileDownloader library and mirrors each one in a SQLite download
 * table, which holds the shared state. startDownload either starts a task through
 * startActualDownload, which inserts a row with status "0", posts a progress notification and
 * enters the foreground, or queues it through addToQue with status "2" once the active-row count
 * reaches the queue limit. Library callbacks pass progress to UpdateDB and completion to
 * MarkFinishedAsync. MarkFinishedAsync zeroes the row's manager id and then calls startQueDownload
 * to start the next queued row. Network callbacks reload the unfinished rows and either pause them
 * all or pause and resume them. onStartCommand must run first, because it creates the listener,
 * helper and ctx that the other methods use.
 */
package com.zenrolin.webapp.downloadmanager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zenrolin.webapp.DownloadsActivity;
import com.zenrolin.webapp.Fragments.DownloadOnGoingFragment;
import com.zenrolin.webapp.R;
import com.zenrolin.webapp.activity.MainActivity;
import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.helper.Constant;
import com.zenrolin.webapp.helper.DBHelper;
import com.zenrolin.webapp.helper.SecurePreferences;
import com.zenrolin.webapp.receiver.NetworkChangeReceiver;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * A bound service, reached through DownloadBinder, that also registers itself with
 * NetworkChangeReceiver for both connect and disconnect events. In FILE_IS_IN_PAUSE this class
 * writes "0" when a download is started or resumed, "1" when it is paused and "2" when it is
 * queued.
 */
public class DownLoadServiceKK extends Service implements NetworkChangeReceiver.onNetworkConnected,
		NetworkChangeReceiver.onNetworkDisConnected {

	/**
	 * Set by onDisConnected and cleared by onConnected. LoadDownloadingList.onPostExecute reads it
	 * to choose between pausing everything and pausing then resuming everything.
	 */
	boolean isDisconnected = false;
	/**
	 * Returned by onBind; clients call getService() on it to reach this instance.
	 */
	private final IBinder downloadBind = new DownloadBinder();

	/**
	 * The library's default save root plus a trailing separator. File names are appended to it
	 * directly, and initDM refreshes it at start and before every startDownload.
	 */
	String downloadFolderPath;
	/**
	 * Reassigned from helper before each use, both in service methods and in the background
	 * threads of UpdateDB and MarkFinishedAsync.
	 */
	SQLiteDatabase db;
	DBHelper helper;
	/**
	 * notificationmanager is assigned only in startActualDownload and stays null until then, which
	 * is why the delete methods check it. completeNotificationManager serves only the completion
	 * views.
	 */
	NotificationManager notificationmanager,completeNotificationManager;
	/**
	 * Shared by all downloads: each startActualDownload replaces it, and
	 * showDownloadingNotification updates whichever builder was created last, posting it under the
	 * id it is given.
	 */
	private NotificationCompat.Builder mBuilder;
	/**
	 * Assigned at the end of onStartCommand. It is used for the Toast in startDownload and the
	 * broadcast in deleteDownloadDownloaded.
	 */
	Context ctx;

	/**
	 * Recreated on every onStartCommand; tasks created after that use the new instance.
	 */
	FileDownloadSampleListener fileDownloadSampleListener;

	/**
	 * Rebuilt by getDBdownloadingData on a background thread and read afterwards in
	 * LoadDownloadingList.onPostExecute on the main thread.
	 */
	ArrayList<DownloadOnGoingFragment.Downloading> Downloading_list;

	/**
	 * Sets up the listener, the DB helper and the download folder, and registers for network
	 * events. START_STICKY asks the system to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		fileDownloadSampleListener = new FileDownloadSampleListener() {

			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes,
					int totalBytes) {
				super.pending(task, soFarBytes, totalBytes);
			}

			// Fires as often as setCallbackProgressTimes allows. Each call starts a new UpdateDB,
			// which stores the numbers and then refreshes the notification.
			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes,
					int totalBytes) {
				super.progress(task, soFarBytes, totalBytes);

				// UpdateDB reads this list by index: 0 id, 1 bytes so far, 2 total bytes, 3 speed,
				// 4 path.
				ArrayList<String> passing = new ArrayList<String>();
				passing.add(String.valueOf(task.getId()));
				passing.add(String.valueOf(soFarBytes));
				passing.add(String.valueOf(totalBytes));
				passing.add(String.valueOf(task.getSpeed()));
				passing.add(task.getPath());

				// The database writes happen in doInBackground. The notification is posted in
				// onPostExecute.
				new UpdateDB().execute(passing);
				System.out.println("onProcess calles");

			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				super.error(task, e);
			}

			@Override
			protected void connected(BaseDownloadTask task, String etag,
					boolean isContinue, int soFarBytes, int totalBytes) {
				super.connected(task, etag, isContinue, soFarBytes, totalBytes);
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes,
					int totalBytes) {
				super.paused(task, soFarBytes, totalBytes);
			}

			// The task id doubles as the notification id, so cancel removes the progress
			// notification that startActualDownload and showDownloadingNotification posted.
			@Override
			protected void completed(BaseDownloadTask task) {
				super.completed(task);
				try{
					// notificationmanager is null if startActualDownload has not run in this
					// service instance, for example when only resumeDownload started tasks. The
					// catch absorbs that case.
					notificationmanager.cancel(task.getId());
				}catch(Exception e){
					e.printStackTrace();
				}

				// The order matters to MarkFinishedAsync: id, path, bytes so far, total bytes.
				ArrayList<String> passing = new ArrayList<String>();
				passing.add(String.valueOf(task.getId()));
				passing.add(String.valueOf(task.getPath()));
				passing.add(String.valueOf(task.getSmallFileSoFarBytes()));
				passing.add(String.valueOf(task.getSmallFileTotalBytes()));

				new MarkFinishedAsync().execute(passing);

				// Hands the finished file's path to Constant.notifyMediaScannerService.
				Constant.notifyMediaScannerService(DownLoadServiceKK.this,task.getPath());
				
			}

			@Override
			protected void warn(BaseDownloadTask task) {
				super.warn(task);
			}
		};

		// Created here and not in onCreate, so every method that touches the table relies on
		// onStartCommand having run.
		helper = new DBHelper(getApplicationContext());

		initDM();
		// The same instance serves as both the connect listener and the disconnect listener.
		NetworkChangeReceiver.setTheListenerOnData(this);
		NetworkChangeReceiver.setTheListenerOffData(this);
		ctx = this;

		return START_STICKY;
	}

	/**
	 * Fills in a default folder name on first use, resolves the full path through
	 * Constant.getFullPath, and makes it FileDownloader's default save root. downloadFolderPath is
	 * then read back from the library with a separator added.
	 */
	private void initDM() {

		String downloadFolderName = null;
		// The first run, with an empty stored folder, saves "zenrolin" as the default folder
		// before the full path is built.
		if (SecurePreferences.getStringPreference(this, Constant.DEFAULT_PATH).equals("")){
			downloadFolderName = "zenrolin";
			SecurePreferences.savePreferences(this, Constant.DEFAULT_PATH,
					downloadFolderName);
		}

		String fullPath = Constant.getFullPath(this);

		FileDownloadUtils.setDefaultSaveRootPath(fullPath);

		downloadFolderPath = FileDownloadUtils.getDefaultSaveRootPath()
				+ File.separator;

	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Creates a task for the URL and starts or queues it depending on the active-row count. When
	 * the target file already exists, it saves under a randomly prefixed name.
	 */
	public void startDownload(String _fileToDownload, String _file_name, String file_icon) {

		Toast.makeText(ctx, "Download Started..", Toast.LENGTH_SHORT).show();
		initDM();

		// Strips any directory part, e.g. "dir/a.mp4" becomes "a.mp4", so the file always lands
		// directly in downloadFolderPath.
		_file_name = new File(_file_name).getName();

		System.out.println("URL download : "+_fileToDownload);

		int queCount = SecurePreferences
				.getIntegerPreference(this, SecurePreferences.SETTING_QUE_COUNT);
		// A stored limit of 0 falls back to 2. With two rows active, the third request is queued.
		if (queCount == 0) {

			queCount = 2;
		}

		File file = new File(downloadFolderPath + _file_name);

		if (file.exists()) {

			// The prefix is 0 to 99; for example x = 7 turns "a.mp4" into "7a.mp4".
			Random rand = new Random();
			int x = rand.nextInt(100);

			String random = String.valueOf(x);
			String new_filename = random + _file_name;

			// ready() returns the task id without starting the download; that id is stored as
			// taskToken. When a queued row starts, startActualDownload matches FILE_DOWNLOAD_ID
			// against the id returned by its own start() for the same URL and path, so the two ids
			// have to agree.
			int taskToken= FileDownloader.getImpl().create(_fileToDownload)
					.setPath(downloadFolderPath + new_filename, false)
					.setCallbackProgressTimes(100).setMinIntervalUpdateSpeed(400)
					.setAutoRetryTimes(2000).setForceReDownload(true)
					.setListener(fileDownloadSampleListener).ready();

			// currentDownloadingCount counts queued rows as well as running ones, so queued work
			// also fills the limit.
			if (currentDownloadingCount() >= queCount) {

				addToQue(_fileToDownload,new_filename,file_icon,taskToken);

			} else {


				startActualDownload(_fileToDownload, new_filename, file_icon,taskToken,false);
			}


			Toast.makeText(ctx, "File Already Exist, Saving with New Name",
					Toast.LENGTH_SHORT).show();
		} else {

			// The bounce animation runs only when the file name is new, and only if the main
			// activity instance exists.
			if(MainActivity.getInstance()!=null){
				MainActivity.getInstance().bounceAnimation();
			}

			int taskToken = FileDownloader.getImpl().create(_fileToDownload)
					.setPath(downloadFolderPath + _file_name, false)
					.setCallbackProgressTimes(100).setMinIntervalUpdateSpeed(400)
					.setAutoRetryTimes(2000).setForceReDownload(true)
					.setListener(fileDownloadSampleListener).ready();

			if (currentDownloadingCount() >= queCount) {

				addToQue(_fileToDownload,_file_name,file_icon,taskToken);

			} else {

				startActualDownload(_fileToDownload, _file_name, file_icon,taskToken,false);
			}
		}

	}

	/**
	 * Starts the task, records it in the table, posts its progress notification and puts the
	 * service in the foreground. startQue is true when the row already exists from addToQue.
	 */
	@SuppressWarnings("deprecation")
	public void startActualDownload(String _fileToDownload, String _file_name, String file_icon,int taskToken,boolean startQue){

		_file_name = new File(_file_name).getName();

		Log.i("_fileToDownload", _fileToDownload);
		Log.i("_file_name", _file_name);

		// An empty URL is looked up again by taskToken through Constant.getFileToDownload.
		if(_fileToDownload.equals("")){
			_fileToDownload = Constant.getFileToDownload(String.valueOf(taskToken),this);
		}
		int start = FileDownloader.getImpl().create(_fileToDownload)
				.setPath(downloadFolderPath + _file_name, false)
				.setCallbackProgressTimes(100).setMinIntervalUpdateSpeed(400)
				.setAutoRetryTimes(2000).setForceReDownload(true)
				.setListener(fileDownloadSampleListener).start();
		db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(DBHelper.FILE_NAME, _file_name);
		values.put(DBHelper.FILE_ICON, ""+file_icon);
		values.put(DBHelper.FILE_SIZE, "");
		values.put(DBHelper.FILE_VERSION, "");
		values.put(DBHelper.FILE_LOCATION, "");
		// Both id columns get the library id. MarkFinishedAsync later zeroes only
		// FILE_DOWNLOADMANAGER_ID, so FILE_DOWNLOAD_ID still identifies finished rows, as
		// deleteDownloadDownloaded relies on.
		values.put(DBHelper.FILE_DOWNLOAD_ID, start);
		values.put(DBHelper.FILE_DOWNLOAD_PROGRESS, "0");
		values.put(DBHelper.FILE_LAST_MODIFICATION, System.currentTimeMillis());
		values.put(DBHelper.FILE_DOWNLOAD_SPEED, "0");
		// Status "0" counts as active in currentDownloadingCount. It is also the only status
		// MarkFinishedAsync will mark finished.
		values.put(DBHelper.FILE_IS_IN_PAUSE, "0");
		values.put(DBHelper.FILE_TO_DOWNLOAD, ""+_fileToDownload);
		values.put(DBHelper.FILE_DOWNLOADMANAGER_ID, ""+start);

		// A queued row already exists, so it is updated in place, keyed by FILE_DOWNLOAD_ID,
		// instead of being inserted a second time.
		if(startQue){

			db.update(DBHelper.DOWNLOAD_TABLE, values, DBHelper.FILE_DOWNLOAD_ID+"=?",
					new String[] { ""+start });

		}else{

			db.insert(DBHelper.DOWNLOAD_TABLE, null, values);
		}


		notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(getApplicationContext());
		mBuilder.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher_trance);
		mBuilder.build().defaults |= Notification.DEFAULT_LIGHTS;

		Intent intent = new Intent(getApplicationContext(),
				DownloadsActivity.class);
		intent.putExtra(Constant.FROM_WHERE_INTENT, true);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(pendingIntent);
		// The notification id is the task id, so UpdateDB, completed() and the delete methods
		// reach the same notification.
		notificationmanager.notify(start, mBuilder.build());

		// One minimal-priority notification under the fixed id 101 keeps the service in the
		// foreground for all downloads. stopForeground is called once no active rows remain.
		Notification noti = new Notification();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
			noti.priority = Notification.PRIORITY_MIN;
		startForeground(101, noti);
	}

	/**
	 * Records the download with status "2" without starting it. startQueDownload later starts the
	 * first such row in table order.
	 */
	private void addToQue(String _fileToDownload, String _file_name, String file_icon, int taskToken){

		db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(DBHelper.FILE_NAME, _file_name);
		values.put(DBHelper.FILE_ICON, ""+file_icon);
		values.put(DBHelper.FILE_SIZE, "");
		values.put(DBHelper.FILE_VERSION, "");
		values.put(DBHelper.FILE_LOCATION, "");
		values.put(DBHelper.FILE_DOWNLOAD_ID, ""+taskToken);
		values.put(DBHelper.FILE_DOWNLOAD_PROGRESS, "0");
		values.put(DBHelper.FILE_LAST_MODIFICATION, System.currentTimeMillis());
		values.put(DBHelper.FILE_DOWNLOAD_SPEED, "0");
		values.put(DBHelper.FILE_IS_IN_PAUSE, "2");
		values.put(DBHelper.FILE_TO_DOWNLOAD, ""+_fileToDownload);
		values.put(DBHelper.FILE_DOWNLOADMANAGER_ID, ""+taskToken);

		db.insert(DBHelper.DOWNLOAD_TABLE, null, values);

	}

	/**
	 * Counts rows that are not finished (manager id not 0) and not paused (status not "1").
	 * Running "0" rows and queued "2" rows both count; for example, two running and one queued
	 * give 3.
	 */
	private int currentDownloadingCount(){

		db = helper.getWritableDatabase();
		Cursor mCount= db.rawQuery("select count(*) from "+DBHelper.DOWNLOAD_TABLE+
				" where "+DBHelper.FILE_DOWNLOADMANAGER_ID+"!=0 and "
				+DBHelper.FILE_IS_IN_PAUSE+"!=1", null);
		// count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
		// 0.
		mCount.moveToFirst();
		int count= mCount.getInt(0);

		mCount.close();
		return count;
	}

	/**
	 * Called after each completion. It starts at most one queued row, the first with status "2" in
	 * table order, and leaves the foreground once nothing is active.
	 */
	private void startQueDownload(){

		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor c = db.query(DBHelper.DOWNLOAD_TABLE, null, null, null, null,
				null, null);

		if (c.getCount() > 0) {
			c.moveToFirst();

			do {

				if(c.getString(c
						.getColumnIndex(DBHelper.FILE_IS_IN_PAUSE)).equals("2")){

					String filename = c.getString(c.getColumnIndex(DBHelper.FILE_NAME));
					String fileicon = c.getString(c.getColumnIndex(DBHelper.FILE_ICON));
					String filetodownload = c.getString(c.getColumnIndex(DBHelper.FILE_TO_DOWNLOAD));
					// FILE_DOWNLOAD_ID holds the taskToken that ready() returned in startDownload.
					// startActualDownload uses it to find the row it updates.
					int tasktoken = Integer.parseInt(c.getString(c
							.getColumnIndex(DBHelper.FILE_DOWNLOAD_ID)));

					startActualDownload(filetodownload, filename, fileicon,tasktoken,true);

					break;
				}

			} while (c.moveToNext());

		}

		c.close();

		// The count already includes the row that was just restarted, so the foreground stays on
		// whenever something was started.
		if(currentDownloadingCount()<=0){

			stopForeground(true);
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return downloadBind;
	}

	/**
	 * Returning false means onRebind is not called on later binds.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("onbind calles");
		return false;
	}

	@Override
	public void onDestroy() {
		System.out.println("ondestroy calles");
	}

	/**
	 * With auto-reconnect on (true when unset), the reload ends in pause-then-resume for every
	 * unfinished row.
	 */
	@Override
	public void onConnected() {

		if(SecurePreferences.getBooleanPreferenceTrueDefault(this
				,SecurePreferences.SETTING_AUTORECONNECT_ON)){

			new LoadDownloadingList().execute();

		}

		// The flag is reset after execute() returns. The resume branch in onPostExecute needs it
		// to read false by then.
		isDisconnected = false;
	}

	/**
	 * The flag is set before the reload starts, so onPostExecute only pauses.
	 */
	@Override
	public void onDisConnected() {

		isDisconnected = true;
		new LoadDownloadingList().execute();
	}

	/**
	 * taskToken is matched against FILE_DOWNLOADMANAGER_ID, so finished rows, whose id is "0", are
	 * never affected.
	 */
	public void pauseDownload(final int taskToken){

		db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();

		// The row is marked paused before the library pause, which is delayed 500 ms. This way
		// currentDownloadingCount() below already leaves this download out.
		values.put(DBHelper.FILE_IS_IN_PAUSE, "1");


		db.update(DBHelper.DOWNLOAD_TABLE, values, DBHelper.FILE_DOWNLOADMANAGER_ID+"=?",
				new String[] { ""+taskToken });

		try{

			// new Handler() binds to the calling thread's Looper and throws on a thread without
			// one; the catch below covers that.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// A download resumed in the meantime is no longer marked paused, and runs on.
					if (DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), DBHelper.DOWNLOAD_TABLE,
							DBHelper.FILE_DOWNLOADMANAGER_ID+"=? and "+DBHelper.FILE_IS_IN_PAUSE+"=?",
							new String[] { ""+taskToken, "1" }) > 0) {
						FileDownloader.getImpl().pause(taskToken);
					}
				}
			},500);
			
		}catch(Exception e){
			e.printStackTrace();
		}

		// The just-paused row no longer counts. If no running or queued rows remain, the
		// foreground is dropped.
		if(currentDownloadingCount()<=0){

			stopForeground(true);
		}

	}

	/**
	 * Marks the row running again and rebuilds the task with the same URL, in the directory of its
	 * last location under its file name, then restores the foreground.
	 */
	public void resumeDownload(final int taskToken,
							   final String _filename,
							   final String _fileToDownload, String filePath){

		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(DBHelper.FILE_IS_IN_PAUSE, "0");
			values.put(DBHelper.FILE_LAST_MODIFICATION, "" + System.currentTimeMillis());

			db.update(DBHelper.DOWNLOAD_TABLE, values, DBHelper.FILE_DOWNLOADMANAGER_ID + "=?",
					new String[]{"" + taskToken});

			// A row that never started has no location, so it resumes into the download folder.
			if (filePath.equals("")) {
				filePath = downloadFolderPath;
			}

			// Keeps only the directory of the previous path, e.g. "/sd/zenrolin/a.mp4" becomes
			// "/sd/zenrolin". A path with no "/" is used as it is.
			int endIndex = filePath.lastIndexOf("/");
			String replacedString = filePath;
			if (endIndex != -1) {
				replacedString = filePath.substring(0, endIndex);
			}

			// Unlike startActualDownload, this call does not force a re-download and uses 300
			// progress callbacks.
			FileDownloader.getImpl().create(_fileToDownload)
					.setPath(replacedString+"/"+new File(_filename).getName(), false)
					.setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400)
					.setAutoRetryTimes(2000).setListener(fileDownloadSampleListener).start();

			Notification noti = new Notification();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
				noti.priority = Notification.PRIORITY_MIN;
			startForeground(101, noti);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Removes an unfinished download: its row is matched by manager id, the library task is
	 * cleared and the file at path is removed. The notification is cancelled 100 ms later, and the
	 * foreground is left if nothing else is active.
	 */
	public void deleteDownload(final int taskToken, boolean deleteMedia,
							   String path, String title){

		try{
			db = helper.getWritableDatabase();

			if(db.delete(DBHelper.DOWNLOAD_TABLE, DBHelper.FILE_DOWNLOADMANAGER_ID+"=?",
					new String[] { String.valueOf(taskToken) })>0){

				Toast.makeText(getApplicationContext(), "Download Deleted",
						Toast.LENGTH_SHORT).show();
			}

			// Stops the transfer and removes its temp and target files.
			FileDownloader.getImpl().clear(taskToken, path);

			File fdelete = new File(path);
			fdelete.delete();

		}catch(Exception e){
			e.printStackTrace();

			Toast.makeText(getApplicationContext(), "Failed to delete",
					Toast.LENGTH_SHORT).show();
		}

		// notificationmanager stays null until startActualDownload has run, hence the check.
		if(notificationmanager!=null){

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notificationmanager.cancel(taskToken);
				}
			},100);

		}

		if(currentDownloadingCount()<=0){

			stopForeground(true);
		}
	}

	/**
	 * Removes a finished download's row by FILE_DOWNLOAD_ID, which survives completion, and
	 * deletes the file only when deleteMedia is set. Unlike deleteDownload, it never changes the
	 * foreground state.
	 */
	public void deleteDownloadDownloaded(final int taskToken, boolean deleteMedia,
										 String path){

		try{

			db = helper.getWritableDatabase();

			if(db.delete(DBHelper.DOWNLOAD_TABLE, DBHelper.FILE_DOWNLOAD_ID+"=?",
					new String[] { String.valueOf(taskToken) })>0){

				Toast.makeText(getApplicationContext(), "Download Deleted",
						Toast.LENGTH_SHORT).show();
			}

			if(deleteMedia){
				File fdelete = new File(path);
				if (fdelete.exists()) {
					if (fdelete.delete()) {
						Log.e("-->", "file Deleted :" + path);
						// The scan broadcast for the removed path lets the media index drop the
						// file.
						ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile(new File(path))));

					} else {
						Log.e("-->", "file not Deleted :" + path);

					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		if(notificationmanager!=null){

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notificationmanager.cancel(taskToken);
				}
			},100);

		}
	}

	/**
	 * Builds the percentage from the string byte counts. For example, sofar "2500" and total
	 * "10000" give 250000 / 10000 = 25 and the text "25%".
	 */
	public void showDownloadingNotification(String filename, int down_id,
			String sofar, String total) {

		// A null sofar or total (UpdateDB found no row), or a null mBuilder (no
		// startActualDownload yet), throws here and the update is dropped.
		try {

			Double totalByte = Double.parseDouble(total);
			Double percent = 100 * Double.parseDouble(sofar);
			percent = percent / totalByte;

			DecimalFormat decimalFormat = new DecimalFormat("#");

			mBuilder.setContentTitle(filename)
					.setContentText(
							"Download in progress "
									+ decimalFormat.format(percent) + "%");
			// setProgress needs ints. If the parse fails, only the bar is skipped; the text is
			// still posted.
			try {
				mBuilder.setProgress(Integer.parseInt(total),
						Integer.parseInt(sofar), false);

			} catch (Exception e) {
				e.printStackTrace();
			}
			notificationmanager.notify(down_id, mBuilder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Replaces the notification with the same id with a custom "Download Complete" view. Tapping
	 * either the notification or ivTransparent opens Constant.playFileIntent for the file.
	 */
	@SuppressLint("NewApi") public void showCustomNotificationDownloadComplete(int notificationID, String folder_path) {
		
		 RemoteViews remoteViews;
		 remoteViews = new RemoteViews(getPackageName(), R.layout.customnotification);
		
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, Constant.playFileIntent(this, folder_path), 0);
		 
		 Notification.Builder builder = new Notification.Builder(this)
		 .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
		 .setContentIntent(pIntent)
		 .setContent(remoteViews);
		 
		 remoteViews.setImageViewResource(R.id.imagenotiright, R.mipmap.ic_launcher);
		 // The title is the file name after the last '/', e.g. "/sd/zenrolin/a.mp4" shows
		 // "a.mp4".
		 String result = folder_path.substring(folder_path.lastIndexOf('/') + 1).trim();
		 remoteViews.setTextViewText(R.id.title, "" + result);
		 remoteViews.setTextViewText(R.id.text, "Download Complete");
		 
		 remoteViews.setOnClickPendingIntent(R.id.ivTransparent, pIntent);
		 
		 completeNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		 completeNotificationManager.notify(notificationID, builder.build());
	}

	/**
	 * Lets bound clients call the service's public methods directly.
	 */
	public class DownloadBinder extends Binder {
		public DownLoadServiceKK getService() {
			return DownLoadServiceKK.this;
		}
	}

	/**
	 * Stores progress for the row matching the manager id, re-reads its file name, and then posts
	 * the progress notification on the main thread.
	 */
	public class UpdateDB extends AsyncTask<ArrayList<String>, Void, Void> {

		int down_id;
		String sofar,total,filePath,filename;
		
		@Override
		protected Void doInBackground(ArrayList<String>... params) {

			ArrayList<String> passed = params[0];

			db = helper.getWritableDatabase();
			Cursor c=null;

			try {
				c = db.query(DBHelper.DOWNLOAD_TABLE, null,
						DBHelper.FILE_DOWNLOADMANAGER_ID+"=?",
						new String[] { String.valueOf(passed.get(0)) },
						null, null, null);

				// When no row matches, for example a row already finished or deleted, down_id
				// stays 0 and sofar and total stay null, so the notification call fails and is
				// caught.
				if (c.getCount() > 0) {
					c.moveToFirst();
					
					ContentValues values = new ContentValues();
					values.put(DBHelper.FILE_DOWNLODED_DATA, "" + passed.get(1));
					values.put(DBHelper.FILE_TOTAL_DATA, "" + passed.get(2));
					values.put(DBHelper.FILE_DOWNLOAD_SPEED, "" + passed.get(3));
					values.put(DBHelper.FILE_LOCATION, "" + passed.get(4));

					db.update(DBHelper.DOWNLOAD_TABLE, values, DBHelper.FILE_DOWNLOADMANAGER_ID+"=?",
							new String[] { ""+(passed.get(0)) });
					
					down_id = Integer.parseInt(passed.get(0));
					sofar = passed.get(1);
					total = passed.get(2);
				}
				
				// Queried separately for the file name, which stays null when no row matches.
				Cursor cursor = db.query(DBHelper.DOWNLOAD_TABLE, null,
						DBHelper.FILE_DOWNLOADMANAGER_ID+"=?",
						new String[] { String.valueOf(passed.get(0)) },
						null, null, null);
				
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					filename = cursor.getString(cursor.getColumnIndex(DBHelper.FILE_NAME));
				}
				cursor.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showDownloadingNotification(filename, down_id, sofar, total);
		}
	}

	/**
	 * Finishes the row for a completed task, but only when its status is "0". A row that is paused
	 * or queued at that moment keeps its manager id, and no completion view is shown.
	 */
	public class MarkFinishedAsync extends AsyncTask<ArrayList<String>, Void, Void> {

		String locationDownloaded = "";
		int down_id;
		@Override
		protected Void doInBackground(ArrayList<String>... params) {
			ArrayList<String> passed = params[0];
			down_id = Integer.parseInt(passed.get(0));

			// Id 0 is skipped, because it would match rows that are already finished.
			if (Integer.parseInt(passed.get(0)) != 0) {

				try {
					db = helper.getWritableDatabase();

					Cursor c = db.query(DBHelper.DOWNLOAD_TABLE, null,
							DBHelper.FILE_DOWNLOADMANAGER_ID + "=?",
							new String[]{passed.get(0)},
							null, null, null);

					if (c.getCount() > 0) {
						c.moveToFirst();

						if (c.getString(
								c.getColumnIndex(DBHelper.FILE_IS_IN_PAUSE)).equals(
								"0")) {
							ContentValues values = new ContentValues();
							// Setting the manager id to "0" marks the row finished. From then on
							// it is left out of currentDownloadingCount() and
							// getDBdownloadingData().
							values.put(DBHelper.FILE_DOWNLOADMANAGER_ID, "0");
							values.put(DBHelper.FILE_LOCATION, "" + passed.get(1));
							values.put(DBHelper.FILE_DOWNLODED_DATA, "" + passed.get(2));
							values.put(DBHelper.FILE_TOTAL_DATA, "" + passed.get(3));
							locationDownloaded = ""+passed.get(1);
							db.update(DBHelper.DOWNLOAD_TABLE, values,
									DBHelper.FILE_DOWNLOADMANAGER_ID + "=?",
									new String[]{"" + (passed.get(0))});
						}
					}
					c.close();


				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Posted after the progress notifications of every UpdateDB started before it, so the
			// completion view is the one that stays.
			if (!locationDownloaded.equals("")) {
				try{
					showCustomNotificationDownloadComplete(down_id, locationDownloaded);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Only now is the row marked finished, so the count can drop the foreground.
			startQueDownload();
		}
	}
	
	/**
	 * Builds Downloading_list from unfinished rows only (manager id != "0"), each with its URL and
	 * location. Byte counts, speed and icon are filled only when both the downloaded bytes and the
	 * percent columns are non-null.
	 */
	private void getDBdownloadingData() {

			SQLiteDatabase db = helper.getReadableDatabase();

			Cursor c = db.query(DBHelper.DOWNLOAD_TABLE, null, null, null,
					null, null, null);

		    Downloading_list = new ArrayList<DownloadOnGoingFragment.Downloading>();
			if (c.getCount() > 0) {
				c.moveToFirst();

				do {

					if (!c.getString(
							c.getColumnIndex(DBHelper.FILE_DOWNLOADMANAGER_ID))
							.equals("0")) {

						DownloadOnGoingFragment.Downloading data = new DownloadOnGoingFragment.Downloading();
						data.title = c.getString(c
								.getColumnIndex(DBHelper.FILE_NAME));

						data.fileToDownload = c.getString(c
								.getColumnIndex(DBHelper.FILE_TO_DOWNLOAD));
						data.mLocalUri = c.getString(c
								.getColumnIndex(DBHelper.FILE_LOCATION));

						if (c.getString(
								c.getColumnIndex(DBHelper.FILE_DOWNLODED_DATA))
								!= null) {

							if(c.getString(
								c.getColumnIndex(DBHelper.FILE_DOWNLOAD_PERCENT))
								!= null){

							data.currentBytes = Long.parseLong(c.getString(c
									.getColumnIndex(DBHelper.FILE_DOWNLODED_DATA)));
							data.totalBytes = Long.parseLong(c.getString(c
									.getColumnIndex(DBHelper.FILE_TOTAL_DATA)));
							data.speed = c.getString(c
									.getColumnIndex(DBHelper.FILE_DOWNLOAD_SPEED));
							data.icon_url = c.getString(c
									.getColumnIndex(DBHelper.FILE_ICON));
							}
						}

						if (c.getString(
								c.getColumnIndex(DBHelper.FILE_IS_IN_PAUSE))
								!= null) {
							data.isPaused = c.getString(c
									.getColumnIndex(DBHelper.FILE_IS_IN_PAUSE));
						}

						// id is the manager id, which pause, resume and delete take. id_main is
						// FILE_DOWNLOAD_ID.
						data.id = Integer.parseInt(c.getString(c
								.getColumnIndex(DBHelper.FILE_DOWNLOADMANAGER_ID)));
						
						data.id_main = Integer.parseInt(c.getString(c
								.getColumnIndex(DBHelper.FILE_DOWNLOAD_ID)));
						
						
						Downloading_list.add(data);

					}
				} while (c.moveToNext());
			}

			c.close();
	}
	
	/**
	 * Loads the unfinished rows in the background, then acts on every one of them on the main
	 * thread through the service instance held by PWApplication.
	 */
	public class LoadDownloadingList extends AsyncTask<Void, Void, Void> {

	    
		@Override
		protected Void doInBackground(Void... params) {

			// called to get downloads list
			getDBdownloadingData();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (isDisconnected) {

				// Disconnected: each row is marked "1", and the library pause follows 500 ms
				// later.
				for (int i = 0; i < Downloading_list.size(); i++) {
					try {
						PWApplication.getInstance().downLoadServiceKK
								.pauseDownload((int) Downloading_list.get(i).id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {

				// Reconnected: each row is first marked "1", and then resumeDownload below sets it
				// back to "0". When the delayed pause checks 500 ms later, it finds "0" and skips,
				// so only the resumed task runs.
				for (int i = 0; i < Downloading_list.size(); i++) {

					try {
						PWApplication.getInstance().downLoadServiceKK
								.pauseDownload((int) Downloading_list.get(i).id);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Each row resumes from the directory of its last stored location, or from the
				// download folder when the location is empty.
				for (int i = 0; i < Downloading_list.size(); i++) {

					try {
						PWApplication
								.getInstance()
								.downLoadServiceKK
								.resumeDownload(
										(int) Downloading_list.get(i).id,
										Downloading_list.get(i).title,
										Downloading_list.get(i).fileToDownload,Downloading_list.get(i).mLocalUri);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			
			super.onPostExecute(result);
		}
	}
}
