/*
 * Holds the request codes, server URL bases, intent and preference keys, and static helpers shared
 * across the app. The helpers build remote image and file URLs from PWApplication's filePath,
 * format byte counts, and pick a MIME type for a local path to launch a viewer or installer. They
 * also check connectivity, run a media scan, and resolve the storage folder named by the
 * DEFAULT_PATH preference. isApkDownloaded and getFileToDownload read DBHelper's download table
 * through its table and column name constants, opening and closing their own database handle on
 * each call.
 */
package com.zenrolin.webapp.helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.zenrolin.webapp.app.PWApplication;

import java.io.File;

public class Constant {
	public static final int REQUEST_CHECK_UPDATE = 108;
	public static final int REQUEST_CHECK_UPDATE_NOW = 109;
	public static final int REQUEST_GET_FILE_URL = 110;

	/**
	 * UPDATE_CHECK_URL is concatenated once when the class initialises, so assigning BASE_URL
	 * later does not change it.
	 */
	public static String BASE_URL =  "http://app-server.example/music_app/api/v1/";
	public static String UPDATE_CHECK_URL = BASE_URL + "pw_app_version.php";
	public static String UPDATE_CHECK_URL_SECOND = "http://203.0.113.47:8182/api/pw_app_version.php";
	public static String SUB_CATEGORY_IMAGE_PATH = "http://media-cdn.example/folderthumb/";
	public static String CATEGORY_IMAGE_PATH = "http://app-server.example/music_app/admin/images/";
	public static String IMAGE_BASE_URL =  "http://media-cdn.example/";
	public static String FILE_BASE_URL =  "";

	/**
	 * These codes run from 101 to 107 and do not overlap the final codes 108 to 110 above.
	 */
	public static int REQUEST_GET_CATEGORIES = 101;
	public static int REQUEST_GET_SUB_CATEGORIES = 102;
	public static int REQUEST_GET_FILES = 103;
	public static int REQUEST_GET_UPDATE = 104;
	public static int REQUEST_GET_CAT_DETAILS = 105;
	public static int REQUEST_GET_CAT_SEARCHFILE = 106;
	public static int REQUEST_GET_SEARCH_CAT_DETAILS = 107;

	/**
	 * Keys for extras and preferences; DEFAULT_PATH is also the SecurePreferences key that
	 * getFullPath reads.
	 */
	public static String POSITION  = "position";
	public static String CAT_ID = "cat_id";
	public static String CAT_NAME = "cat_name";
	public static String DATA = "data";
	public static String DATA_FILE_LIST = "data_filelist";
	public static String LIST = "list_data";
	public static String FROM_WHERE_INTENT = "from_where_intent";
	public static String CANCEL_NOTIFICATION = "cancel_notification";
	public static String CANCEL_NOTIFICATION_ID = "cancel_notification_id";
	public static String DEFAULT_PATH = "default_path";
	public static String VIDEO_URI = "video_uri";
	public static String VIDEO_NAME = "video_name";
	
	public static String IS_FROM_NOTIFICATION = "IS_FROM_NOTIFICATION";
	public static String CAT_ID_FROM_NOTIFICATION = "CAT_ID_FROM_NOTIFICATION";


	/**
	 * Joins IMAGE_BASE_URL, the application's filePath, a "thumb-" prefix and the given name; for
	 * example, filePath "songs/" and "a.jpg" end in "songs/thumb-a.jpg". The result is also
	 * printed to standard output.
	 */
	public static String getImagePath(String categoryImagePath) {
		String imagePath = IMAGE_BASE_URL + PWApplication.getInstance().filePath + "thumb-" + categoryImagePath;
		System.out.println("image path" + imagePath);
		return imagePath;
	}

	/**
	 * Same join as getImagePath but with FILE_BASE_URL and no "thumb-" prefix.
	 */
	public static String getFilePath(String fileUrl) {
		return FILE_BASE_URL + PWApplication.getInstance().filePath + fileUrl;
	}

	/**
	 * The exponent is the whole part of log(bytes) / log(unit), and it picks the prefix letter.
	 * For example, 1536 with si false gives exp 1, prefix "Ki" and 1536/1024, so "1.5 KiB"; with
	 * si true it gives "1.5 kB". Any value below unit, negatives included, returns plain "N B".
	 * The decimal separator follows the default locale.
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Negative totals yield an empty string, and Formatter picks units for the context's locale.
	 */
	public static String getSizeText(Context context, long totalBytes) {
		// Only return size text for confirmed sizes
		String sizeText = "";
		if (totalBytes >= 0) {
			sizeText = Formatter.formatFileSize(context, totalBytes);
		}
		return sizeText;
	}

	/**
	 * A path with "pdf" anywhere in it opens directly as a PDF without a chooser. Other paths are
	 * tested by substring in the order below, and the first match wins, so "a.mp3.zip" is treated
	 * as a zip. A failure to start an activity shows a toast instead of propagating.
	 */
	public static void playFile(Context context, String mLocalUri) {

		if (mLocalUri.contains("pdf")) {
			try {
				File file = new File(mLocalUri);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				// NO_HISTORY keeps the PDF viewer off the back stack once the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				context.startActivity(intent);
			}

			catch (Exception e) {
				Toast.makeText(context, "No App Found", Toast.LENGTH_LONG).show();
			}

		} else {

			Log.i("HERE", "TTTT");
			File file;
			String contain = mLocalUri;
			// The raw string is parsed as a Uri. The audio and video branches turn it back into a
			// File to get a file-scheme Uri, while the other branches keep the parsed Uri
			// unchanged.
			Uri uri = Uri.parse(mLocalUri);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (contain.toString().contains(".zip")
					|| contain.toString().contains(".rar")) {
				intent.setDataAndType(uri, contain.toString().contains(".rar") ? "application/vnd.rar" : "application/zip");
			} else if (contain.toString().contains(".wav")
					|| contain.toString().contains(".mp3")) {
				file = new File(String.valueOf(uri));

				intent.setDataAndType(Uri.fromFile(file), "audio/*");
			} else if (contain.toString().contains(".gif")) {
				intent.setDataAndType(uri, "image/gif");
			} else if (contain.toString().contains(".pdf")) {
				intent.setDataAndType(uri, "application/pdf");
			} else if (contain.toString().contains(".jpg")
					|| contain.toString().contains(".jpeg")
					|| contain.toString().contains(".png")) {
				intent.setDataAndType(uri, "image/jpeg");
			} else if (contain.toString().contains(".txt")) {
				intent.setDataAndType(uri, "text/plain");
			} else if (contain.toString().contains(".3gp")
					|| contain.toString().contains(".mpg")
					|| contain.toString().contains(".mpeg")
					|| contain.toString().contains(".mpe")
					|| contain.toString().contains(".mp4")
					|| contain.toString().contains(".avi")) {
				file = new File(String.valueOf(uri));
				intent.setDataAndType(Uri.fromFile(file), "video/*");
			} else if(contain.toString().contains(".apk")){

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(new File(mLocalUri)),
						"application/vnd.android.package-archive");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				// Returning here skips the shared flags and the chooser, and this start is not
				// wrapped in the try below.
				return;
			}else {
				intent.setDataAndType(uri, "*/*");
			}
			// NEW_TASK lets the activity start from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				// The chooser appears even when only one app can handle the type.
				context.startActivity(Intent.createChooser(intent, "Play With"));
			} catch (Exception e) {
				Toast.makeText(context, "No App Found", Toast.LENGTH_LONG).show();
			}
		}

	}

	public static Intent playFileIntent(Context context, String mLocalUri) {

		File file;
		String contain = mLocalUri;
		Uri uri = Uri.parse(mLocalUri);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (contain.toString().contains(".zip")
				|| contain.toString().contains(".rar")) {
			intent.setDataAndType(uri, contain.toString().contains(".rar") ? "application/vnd.rar" : "application/zip");
		} else if (contain.toString().contains(".wav")
				|| contain.toString().contains(".mp3")) {
			file = new File(String.valueOf(uri));

			intent.setDataAndType(Uri.fromFile(file), "audio/*");
		} else if (contain.toString().contains(".gif")) {
			intent.setDataAndType(uri, "image/gif");
		} else if (contain.toString().contains(".jpg")
				|| contain.toString().contains(".jpeg")
				|| contain.toString().contains(".png")) {
			intent.setDataAndType(uri, "image/jpeg");
		} else if (contain.toString().contains(".txt")) {
			intent.setDataAndType(uri, "text/plain");
		} else if (contain.toString().contains(".3gp")
				|| contain.toString().contains(".mpg")
				|| contain.toString().contains(".mpeg")
				|| contain.toString().contains(".mpe")
				|| contain.toString().contains(".mp4")
				|| contain.toString().contains(".avi")) {
			file = new File(String.valueOf(uri));
			intent.setDataAndType(Uri.fromFile(file), "video/*");
		} else {
			intent.setDataAndType(uri, "*/*");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;

	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, which gives false here.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Scans every row of the download table and returns true at the first row whose file name
	 * equals current_name and whose download-manager id is not the string "0". The cursor and
	 * database are closed on both the early and the final return.
	 */
	public static boolean isApkDownloaded(Context context, String current_name) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query(DBHelper.DOWNLOAD_TABLE, null, null ,
					null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				String file_name = c.getString(c
						.getColumnIndex(DBHelper.FILE_NAME));
				if (file_name.equals(current_name)
						&& !c.getString(
						c.getColumnIndex(
								DBHelper.FILE_DOWNLOADMANAGER_ID))
						.equals("0")) {
					c.close();
					db.close();
					return true;
				}
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return false;
	}

	public static void notifyMediaScannerService(Context context, String paths) {

		// With null MIME types the scanner infers the type from the file extension, and the
		// callback only logs the result.
		MediaScannerConnection.scanFile(context, new String[]{paths}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}
	
	/**
	 * Returns the FILE_TO_DOWNLOAD value of the first row whose FILE_DOWNLOAD_ID equals token. It
	 * returns "0" when the context is null, no row matches or the stored value is null, and "1" if
	 * any step throws. For example, a token with no row yields "0".
	 */
	public static String getFileToDownload(String token , Context mContext) {
		String fileToDownload ="0";
		try {
			if(mContext != null) {
				DBHelper helper = new DBHelper(mContext);
				if(helper != null) {
					SQLiteDatabase db = helper.getWritableDatabase();
					Cursor c = db.query(DBHelper.DOWNLOAD_TABLE, null, DBHelper.FILE_DOWNLOAD_ID
							+ "=?", new String[]{token}, null, null, null);
					if (c.getCount() > 0) {
						c.moveToFirst();
						fileToDownload = c.getString(c.getColumnIndex(DBHelper.FILE_TO_DOWNLOAD));
						c.close();
						db.close();
						if (fileToDownload == null)
							fileToDownload = "0";
					} else {
						c.close();
						db.close();
					}
				}
			}
		}catch (Exception e){
			fileToDownload = "1";
		}
		return fileToDownload;
	}

	/**
	 * Builds the same installer intent as the APK case in playFile, without catching a failure to
	 * start it.
	 */
	public static void installApplication(Context context,String strPath){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(strPath)),
				"application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}


	/**
	 * Appends the DEFAULT_PATH preference to the external storage root and creates missing folders
	 * before returning. For example, a stored "Music" gives the root followed by "/Music".
	 */
	public static String getFullPath(Context context) {
		String finalPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + SecurePreferences.getStringPreference(context, Constant.DEFAULT_PATH);
		File dir = new File(finalPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return finalPath;
	}
	
}
