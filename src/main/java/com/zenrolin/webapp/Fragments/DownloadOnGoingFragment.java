/*
 * Shows the download table as a two-group expandable list: group 0 lists rows that still carry a
 * download-manager id (running, paused or queued) and group 1 lists rows whose id is "0"
 * (finished). RefreshList reads every database row into Downloading_list or Downloaded_list and
 * posts itself again on a Handler. The first time it runs it creates the DownloadAdapter, expands
 * both groups and installs the list listeners; after that it only notifies the adapter. The
 * adapter inflates a fresh row view from those two lists on each call. Its buttons and popups pass
 * pause, resume, start and delete to the application's download service, or build share, play and
 * ringtone actions from the row's file path. Every delete dialog shares the is_source flag, which
 * holds the state of its "Also Delete File" checkbox.
 */
package com.zenrolin.webapp.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenrolin.webapp.DataContainers.Downloaded;
import com.zenrolin.webapp.ExpandableListView.BaseSwipeMenuExpandableListAdapter;
import com.zenrolin.webapp.ExpandableListView.ContentViewWrapper;
import com.zenrolin.webapp.ExpandableListView.SwipeMenu;
import com.zenrolin.webapp.ExpandableListView.SwipeMenuExpandableCreator;
import com.zenrolin.webapp.ExpandableListView.SwipeMenuExpandableListView;
import com.zenrolin.webapp.ExpandableListView.SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable;
import com.zenrolin.webapp.R;
import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.helper.Constant;
import com.zenrolin.webapp.helper.DBHelper;

import java.util.ArrayList;

/**
 * Fragment hosting the ongoing/finished download list; all of its state lives on the main thread
 * and is rebuilt by RefreshList.
 */
public class DownloadOnGoingFragment extends Fragment {

	/**
	 * Stays null until the first RefreshList; its null check decides between first-time setup and
	 * a plain data-changed notification.
	 */
	DownloadAdapter adpt;
	SwipeMenuExpandableListView download_list;
	RelativeLayout rel_currentdownload;
	/**
	 * Shared by every delete dialog: each dialog resets it to false on open, the checkbox toggles
	 * it, and the OK handler reads it as "also delete the file".
	 */
	boolean is_source=false;
	
	/**
	 * In-memory copy of one in-progress table row, filled in RefreshList. isPaused uses "0" for
	 * running, "2" for queued and any other value as paused, as the adapter reads it.
	 */
	public  static class Downloading{
		public String title = "";
		/**
		 * A value of -1 means the size is unknown: getProgressValue then returns 0 and
		 * getProgressValueKB returns "".
		 */
		public long totalBytes = 0;
		public long currentBytes = 0;		
		public String lastpercent = "0";
		public int status = 0;
		public int Reason = 0;
		public long id = 0;
		public long id_main = 0;
		public String mLocalUri = "";	
		boolean isProgressInit;
		public String speed = "";
		public String isPaused = "";
		public String icon_url ="";
		public String fileToDownload = "";
		
	}

	/**
	 * Both lists are cleared and refilled on every refresh, and the adapter reads them directly,
	 * so a child position is only an index into the current contents.
	 */
	ArrayList<Downloading>Downloading_list = new ArrayList<Downloading>();
	ArrayList<Downloaded>Downloaded_list = new ArrayList<Downloaded>();


	long DOUBLE_PRESS_INTERVAL = 500;
	long lastPressTime = 0;
	int openPosition = -1;

	/**
	 * Inflates the layout, decides whether to show the ad, sets the swipe menu creator and then
	 * calls RefreshList, which attaches the adapter.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.download_fragment, container, false);

		// If "ads_display" is missing, getString returns null and the equals call throws. The
		// catch then leaves the AdView visible with no ad loaded.
		SharedPreferences acid_pref =getActivity().getSharedPreferences("account_id_pref",Context.MODE_PRIVATE);
		download_list = (SwipeMenuExpandableListView) v.findViewById(R.id.download_list);
		download_list.setmMenuStickTo(1);
		// A transparent drawable hides the line drawn between child rows.
		download_list.setChildDivider(getResources().getDrawable(android.R.color.transparent));
		AdView mAdView = (AdView) v.findViewById(R.id.adView);
		try{
			
			if(acid_pref.getString("ads_display", null).equals("1")){
				final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				// Marks the emulator as a test device, so ad requests from an emulator receive
				// test ads.
				adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
				AdRequest adRequest = adRequestBuilder.build();
				mAdView.loadAd(adRequest);
			}else{
				mAdView.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Both callbacks leave the menu they receive as it is, so no menu items are added to group
		// or child rows here.
		SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {

			@Override
			public void createGroup(SwipeMenu menu) {
				
				
			}

			@Override
			public void createChild(SwipeMenu menu) {
				
				
			}

		};

		
		download_list.setMenuCreator(creator);
		rel_currentdownload =(RelativeLayout)v.findViewById(R.id.rel_currentdownload);		
    	// Must run after download_list is assigned, because the first RefreshList sets the adapter
    	// on it and expands its groups.
    	RefreshList();
		return v;
		
	}
	
	private int getDisplayHeight(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	

	 /**
	  * Percentage done. A total of 0 returns 1 and -1 returns 0; otherwise the product is taken in
	  * long arithmetic before dividing. Example: total 2000 and current 500 give 500*100/2000 =
	  * 25.
	  */
	 public int getProgressValue(long totalBytes,long currentBytes){
		    if(totalBytes==0)
		    	return 1;
		    else if(totalBytes==-1)
		    	return 0;
		    else{
		    	return (int) ((currentBytes*100) / totalBytes);
		    }
		       
	 }
	 /**
	  * Returns the received byte count as a human-readable size, or "" when the total is unknown
	  * (-1) or nothing has arrived yet.
	  */
	 public String getProgressValueKB(long totalBytes,long currentBytes){
		    if(totalBytes==-1)
		    	return "";
		    else if(currentBytes<1)
		    	return "";
		    else{
		    	return Formatter.formatFileSize(getActivity(), currentBytes);
		    }
		       
	 }
	 
 	/**
 	 * Any negative total gives ""; a total of 0 or more is formatted by the platform Formatter in
 	 * the activity's locale.
 	 */
 	public String getSizeText(long totalBytes){
 		String sizeText = "";
 		    if(totalBytes>=0){
 		    	sizeText = Formatter.formatFileSize(getActivity(), totalBytes);		    	
		    	
		    }
 		    return sizeText;
		       
	 }
	 
	 
	 /**
	  * Rebuilds both lists from the download table, schedules its own next run, then refreshes or
	  * creates the adapter.
	  */
	 public void RefreshList(){

	    	// Clearing first keeps a repeat call from appending the same rows twice.
	    	Downloaded_list.clear();
	    	Downloading_list.clear();
			DBHelper dbHelper = new DBHelper(getActivity()); 
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Queries all columns of all rows with no ordering, so list order follows whatever
			// order the query returns.
			Cursor c = db.query(DBHelper.DOWNLOAD_TABLE, null, null, null, null, null, null);
			
				Downloading_list = new ArrayList<Downloading>();
				// Skips the do-while when the cursor is empty; otherwise moveToFirst positions it
				// on the first row before the loop reads it.
				if(c.getCount() > 0){
					c.moveToFirst();
					do{					
					// The download-manager id column splits the rows: "0" marks a finished
					// download and any other value an active one. Both branches call getString on
					// this column directly.
					if(!c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOADMANAGER_ID)).equals("0")){						
						Downloading data = new Downloading();
						data.title = c.getString(c.getColumnIndex(DBHelper.FILE_NAME));
						
						// If no downloaded-data value is stored yet, the byte counts stay 0, so
						// the progress bar and size text show an empty state. When the value
						// exists, both byte columns are parsed as decimal longs.
						if((c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLODED_DATA))) != null){
							data.currentBytes = Long.parseLong(c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLODED_DATA)));
							data.totalBytes = Long.parseLong(c.getString(c.getColumnIndex(DBHelper.FILE_TOTAL_DATA)));
							data.speed = c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOAD_SPEED));
							data.icon_url = c.getString(c.getColumnIndex(DBHelper.FILE_ICON));
							data.fileToDownload = c.getString(c.getColumnIndex(DBHelper.FILE_TO_DOWNLOAD));
							data.mLocalUri = c.getString(c.getColumnIndex(DBHelper.FILE_LOCATION));
						
						}
						// If the pause column is null, isPaused stays "". The adapter displays
						// that as "Paused", and a tap on the button sends a pause.
						if((c.getString(c.getColumnIndex(DBHelper.FILE_IS_IN_PAUSE))) != null){
							data.isPaused = c.getString(c.getColumnIndex(DBHelper.FILE_IS_IN_PAUSE));							
						}
						
						// Both ids go through Integer.parseInt before widening to long, so a
						// stored value outside the int range throws NumberFormatException.
						data.id = Integer.parseInt(c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOADMANAGER_ID)));
						data.id_main = Integer.parseInt(c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOAD_ID)));
						Downloading_list.add(data);
						
						}else{
						// Finished row. The same downloaded-data null check decides whether size,
						// location and icon are read.
						Downloaded data = new Downloaded();
						data.title = c.getString(c.getColumnIndex(DBHelper.FILE_NAME));
						if((c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLODED_DATA))) != null){
									data.totalBytes = Long.parseLong(c.getString(c.getColumnIndex(DBHelper.FILE_TOTAL_DATA)));
									data.mLocalUri = c.getString(c.getColumnIndex(DBHelper.FILE_LOCATION));
						            data.icon_url = c.getString(c.getColumnIndex(DBHelper.FILE_ICON));
						}
						data.id = Integer.parseInt(c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOADMANAGER_ID)));
						
						// An empty download id leaves id_main at its default.
						if(!c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOAD_ID)).equals("")){
							data.id_main = Integer.parseInt(c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOAD_ID)));
						}
						Downloaded_list.add(data);
						}										
						}while(c.moveToNext());
						
					}
					// The cursor and database are closed before the next refresh is posted, so
					// each pass opens its own connection.
					c.close();					
					db.close();		
					// Re-posts RefreshList 5 ms later on the calling thread's looper. The list is
					// therefore re-read from the database repeatedly for as long as getActivity()
					// returns non-null, and the chain stops once the fragment is detached.
					new  Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if(getActivity()!=null){
								
							RefreshList();
							}
						}
					}, 5);

					
		// Later refreshes only notify the adapter. The listeners below are installed once, on the
		// first call.
		if(adpt!=null){
			adpt.notifyDataSetChanged(true);
		}else{
			adpt = new DownloadAdapter();
			download_list.setAdapter(adpt);			
			// Opens both groups (positions 0 and 1 from getGroupCount) so both sections show
			// without a tap.
			download_list.expandGroup(0);
			download_list.expandGroup(1);		

			// Returning false leaves the tap unconsumed; taps on finished rows are handled by
			// listeners set on each row view.
			download_list.setOnChildClickListener(new OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					
						return false;
					}
			});
			
					
			download_list.setOnMenuItemClickListener(new OnMenuItemClickListenerForExpandable() {

				@Override
				public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
					
					// Acts only on the finished group, which isChildSwipable restricts swiping to.
					// The size check protects against a position that no longer exists after the
					// list was rebuilt.
					if(groupPosition==1 && Downloaded_list.size() >(childPosition)){					
						final Downloaded data = Downloaded_list.get(childPosition);						
						
						// Index 1 shares to a fixed target package, 2 shares through a general
						// chooser, 3 opens the delete dialog and 4 sets the file as the ringtone.
						switch (index) {
						case 1:								// Share via WhatsApp
							Intent intent = new Intent(Intent.ACTION_SEND);
							String contain=data.mData;
							Uri uri = Uri.parse(data.mData);
							try
							{
								// Restricts the share to one app package. Any exception thrown
								// while building or starting the share is caught and turned into
								// the toast below.
								intent.setPackage("com.whatsapp");

								if(contain.toString().contains(".zip")|| contain.toString().contains(".rar"))
								{
									intent.setDataAndType(uri,contain.toString().contains(".rar") ? "application/vnd.rar" : "application/zip");
								}
								else if(contain.toString().contains(".wav")||contain.toString().contains(".mp3"))
								{
									intent.setDataAndType(uri,"audio/x-wav");
								}
								else if(contain.toString().contains(".gif"))
								{
									intent.setDataAndType(uri,"image/gif");
								}
								else if(contain.toString().contains(".jpg")||contain.toString().contains(".jpeg")||contain.toString().contains(".png"))
								{
									intent.setDataAndType(uri,"image/jpeg");
								}
								else if(contain.toString().contains(".txt"))
								{
									intent.setDataAndType(uri, "text/plain");
								}
								else if(contain.toString().contains(".3gp")||contain.toString().contains(".mpg")||contain.toString().contains(".mpeg")||contain.toString().contains(".mpe")||contain.toString().contains(".mp4")||contain.toString().contains(".avi"))
								{
									intent.setDataAndType(uri, "video/*");
								}
								else
								{
									intent.setDataAndType(uri, "file/*");
								}

								// The URI is sent both as intent data and as EXTRA_STREAM, so
								// receivers reading either one get the file.
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								startActivity(Intent.createChooser(intent, "Share With"));
							} 
							catch (Exception e)
							{
								e.printStackTrace();
								Toast.makeText(getActivity(),"Please install whatsapp and try again",Toast.LENGTH_LONG).show();
							}
							break;
						case 2:
							final String ContainFile;
							ContainFile=data.mData;

							Uri uri_share = Uri.parse(data.mData);
							Intent intent_share = new Intent(Intent.ACTION_SEND);
							// Same path-substring MIME mapping as the previous case, but without a
							// package restriction, so the chooser lists every matching app.
							if(ContainFile.toString().contains(".zip")|| ContainFile.toString().contains(".rar"))
							{
								intent_share.setDataAndType(uri_share,ContainFile.toString().contains(".rar") ? "application/vnd.rar" : "application/zip");
							}
							else if(ContainFile.toString().contains(".wav")||ContainFile.toString().contains(".mp3"))
							{
								intent_share.setDataAndType(uri_share,"audio/x-wav");
							}
							else if(ContainFile.toString().contains(".gif"))
							{
								intent_share.setDataAndType(uri_share,"image/gif");
							}
							else if(ContainFile.toString().contains(".jpg")||ContainFile.toString().contains(".jpeg")||ContainFile.toString().contains(".png"))
							{
								intent_share.setDataAndType(uri_share,"image/jpeg");
							}
							else if(ContainFile.toString().contains(".txt"))
							{
								intent_share.setDataAndType(uri_share, "text/plain");
							}
							else if(ContainFile.toString().contains(".3gp")||ContainFile.toString().contains(".mpg")||ContainFile.toString().contains(".mpeg")||ContainFile.toString().contains(".mpe")||ContainFile.toString().contains(".mp4")||ContainFile.toString().contains(".avi"))
							{
								intent_share.setDataAndType(uri_share, "video/*");
							}
							else
							{
								intent_share.setDataAndType(uri_share, "file/*");
							}

							intent_share.putExtra(Intent.EXTRA_STREAM, uri_share);
							startActivity(Intent.createChooser(intent_share, "Share With"));
							break;
							
						// A single checkbox item; is_source is reset below so a previous dialog's
						// choice does not carry over.
						case 3: final CharSequence[] items = {"Also Delete File"};
						
						is_source=false;
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("Delete Download");
						
						builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int indexSelected,boolean isChecked) {
								
								if (isChecked) {
									
									is_source=true;
								}else{
									is_source=false;
								}
								
							}
							
					});
						// In this swipe-menu path, OK and Cancel both just dismiss the dialog.
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int id) {
								
								dialog.dismiss();								
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int id) {
								
								dialog.dismiss();
							}
						});
						
						AlertDialog alert = builder.create();
						alert.show();
						
						break;							
							
						// Only paths containing ".wav" or ".mp3" go further; any other path shows
						// a toast.
						case 4:final String path = data.mData;									
								
							if(path.toString().contains(".wav")||path.toString().contains(".mp3"))
							{
								
								ContentValues values = new ContentValues();
								values.put(MediaStore.MediaColumns.DATA,path);
								values.put(MediaStore.MediaColumns.TITLE, "Music App");
								values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
								values.put(MediaStore.Audio.Media.ARTIST, "cssounds ");
								values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
								values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
								values.put(MediaStore.Audio.Media.IS_ALARM, false);
								values.put(MediaStore.Audio.Media.IS_MUSIC, false);
								

								//Insert it into the database
								Uri uri_ring = MediaStore.Audio.Media.getContentUriForPath(path);
								// Any existing MediaStore row with the same file path is deleted
								// before the insert, so repeated use does not leave duplicate
								// entries. The new row's URI then becomes the default ringtone.
								getActivity().getContentResolver().delete(uri_ring, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
								Uri newUri = getActivity().getContentResolver().insert(uri_ring, values);							
								
								RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
								
							}
							else
							{
								Toast.makeText(getActivity(),"Set only audio file as ringtone",Toast.LENGTH_LONG).show();
							}

						break;
						default:
							break;
						}
				}		
					return false;
				}
			});

		}


	 }
	

	/**
	 * Adapter with two fixed groups whose children are read live from the fragment's lists. Each
	 * view call inflates a new layout and does not reuse convertView.
	 */
	public class DownloadAdapter extends BaseSwipeMenuExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 maps to Downloading_list; every other position maps to Downloaded_list.
			if(groupPosition==0)
				return Downloading_list.size();
			else
				return Downloaded_list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition == 0 ? "Downloading" : "Downloaded";
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			if(groupPosition==0)
				return Downloading_list.get(childPosition);
			else
				return Downloaded_list.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The id is just the position, which fits hasStableIds returning false, since
			// positions shift on each refresh.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ContentViewWrapper returnWrapper = null;
			String data = (String) getGroup(groupPosition);
			LayoutInflater infalInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = infalInflater.inflate(R.layout.list_group, null);
			TextView lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
			lblListHeader.setText(data);
			returnWrapper = new ContentViewWrapper(view, false);
			return returnWrapper;
		}

		@Override
		public ContentViewWrapper getChildViewAndReUsable(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			
			ContentViewWrapper returnWrapper = null;
						
			// Group 0 builds an in-progress row with progress, controls and state text; the else
			// branch builds a finished row with play, share and delete actions.
			if(groupPosition == 0){
			
			final Downloading data = (Downloading) getChild(groupPosition, childPosition);
			
			LayoutInflater infalInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = infalInflater.inflate(R.layout.download_list_item, null);
			TextView download_title = (TextView) view.findViewById(R.id.download_title);
			TextView current_size = (TextView) view.findViewById(R.id.current_size);
			TextView size_text = (TextView) view.findViewById(R.id.size_text);
			TextView status_text = (TextView) view.findViewById(R.id.status_text);
			
			ImageView ivcancel = (ImageView) view.findViewById(R.id.ivcancel);
			ImageView ivCategoryIcon = (ImageView) view.findViewById(R.id.ivCategoryIcon);
			final ImageView ivPlayPause = (ImageView) view.findViewById(R.id.ivPlayPause);
			ProgressBar download_progress = (ProgressBar) view.findViewById(R.id.download_progress);
			// The placeholder title is written into the shared list object, so other readers of
			// this row also see it.
			if(data.title.length() == 0)
				data.title="Missing Title";

			download_title.setText(data.title);

			// Bar units are bytes. The max goes through Integer.parseInt of the long total, so
			// totals above Integer.MAX_VALUE throw here. Example: total 1,048,576 and current
			// 524,288 fill the bar halfway.
			download_progress.setMax(Integer.parseInt(String.valueOf(data.totalBytes)));
			download_progress.setProgress((int)data.currentBytes);
						
			current_size.setText(getProgressValueKB(data.totalBytes, data.currentBytes));
			size_text.setText(getSizeText(data.totalBytes));
			
			// On "1" it resumes with the manager id and path. On "2" it starts the queued download
			// with id_main. Any other state pauses. The icon changes at once, and later refreshes
			// redraw the row from the database.
			ivPlayPause.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
							
							if (data.isPaused.equals("1")) {
								
								ivPlayPause.setImageResource(R.drawable.pause_icon);
								
								try {
									PWApplication.getInstance().downLoadServiceKK.resumeDownload((int)data.id, data.title, data.fileToDownload, data.mLocalUri);
								} catch (Exception e) {
									e.printStackTrace();
								}
									
							}else if (data.isPaused.equals("2")) {
								
								ivPlayPause.setImageResource(R.drawable.pause_icon);
								
								PWApplication.getInstance().downLoadServiceKK.startActualDownload(data.fileToDownload, data.title, data.icon_url, Integer.parseInt(String.valueOf(data.id_main)), true);
								
							}							
							
							else {
								
								ivPlayPause.setImageResource(R.drawable.download_icon);
								try {
									PWApplication.getInstance().downLoadServiceKK.pauseDownload((int)data.id);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
				}
			});
			// Cancel asks the service to delete the download with true for its second argument,
			// then tells the media scanner about the local path.
			ivcancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					PWApplication.getInstance().downLoadServiceKK.deleteDownload((int)data.id,true,data.mLocalUri,data.title);
					Constant.notifyMediaScannerService(getActivity(), data.mLocalUri);
				}
			});			
			
			// "0" shows the speed with a KB/s suffix, "2" shows the queued label, and every other
			// value shows "Paused".
			if (data.isPaused.equals("0")) {
				ivPlayPause.setImageResource(R.drawable.pause_icon);
				status_text.setText(data.speed + " KB/s");
			}else if (data.isPaused.equals("2")) {
				ivPlayPause.setImageResource(R.drawable.download_icon);
				status_text.setText("Qued");
			} else {
				ivPlayPause.setImageResource(R.drawable.download_icon);
				status_text.setText("Paused");
			}
			
			// Show music note image when title contains particular keyword
			Drawable drawable;
			// Keyword checks run in order, so a title containing both "mp3" and "video" gets the
			// music placeholder. The "pc" test matches any title containing those two letters.
			if(data.title.toLowerCase().contains("music") || data.title.toLowerCase().contains("ringtone") || data.title.toLowerCase().contains("mp3")){
				
				drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.music_placeholder, null);
				
			// Show video cam image when title contains particular keyword	
			}else if(data.title.toLowerCase().contains("video") || data.title.toLowerCase().contains("mp4") || data.title.toLowerCase().contains("3gp") || data.title.toLowerCase().contains("video song") || data.title.toLowerCase().contains("pc") || data.title.toLowerCase().contains("avi")){
				
				drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.videos_placeholder, null);
				
			// Else show file icon placeholder	
			}else{
				
				drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.mix_placeholder, null);
			}
			
			// Glide shows the category placeholder until icon_url loads, and keeps it if the load
			// does not succeed.
			Glide.with(getActivity()).load(data.icon_url).centerCrop().crossFade().placeholder(drawable).into(ivCategoryIcon);
			
			returnWrapper = new ContentViewWrapper(view, false);
			
			
			
		}else{
			
			// Finished row. Its icon placeholder uses the same keyword order as the in-progress
			// row.
			final Downloaded data = (Downloaded) getChild(groupPosition, childPosition);

			LayoutInflater infalInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = infalInflater.inflate(R.layout.downloaded_list_item, null);
						
			// Show music note image when title contains particular keyword
			Drawable drawable;
			if(data.title.toLowerCase().contains("music") || data.title.toLowerCase().contains("ringtone") || data.title.toLowerCase().contains("mp3")){
				
				drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.music_placeholder, null);
				
			// Show video cam image when title contains particular keyword	
			}else if(data.title.toLowerCase().contains("video") || data.title.toLowerCase().contains("mp4") || data.title.toLowerCase().contains("3gp") || data.title.toLowerCase().contains("video song") || data.title.toLowerCase().contains("pc") || data.title.toLowerCase().contains("avi")){				
				
				drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.videos_placeholder, null);
				
			// Else show file icon placeholder	
			}else{
				
				drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.mix_placeholder, null);
			}
			
			ImageView ivDownloadedIcon = (ImageView) view.findViewById(R.id.ivDownloadedIcon);
			Glide.with(getActivity()).load(data.icon_url).centerCrop().crossFade().placeholder(drawable).into(ivDownloadedIcon);
			
			TextView download_title = (TextView) view.findViewById(R.id.download_title);
			TextView download_size = (TextView) view.findViewById(R.id.download_size);
			ImageView ivMore = (ImageView) view.findViewById(R.id.ivMore);						
			RelativeLayout relRootView = (RelativeLayout) view.findViewById(R.id.relRootView);
			
			ivMore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A title-less popup with play, share and delete options for this row; it is
					// built again on every tap of the more button.
					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_file_option);
					
					TextView tvFilePlay = (TextView) dialog.findViewById(R.id.tvFilePlay);
					TextView tvFileShare = (TextView) dialog.findViewById(R.id.tvFileShare);
					TextView tvFileDelete = (TextView) dialog.findViewById(R.id.tvFileDelete);
											
					tvFilePlay.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Looks up the row by position when tapped rather than using the
							// captured data, so it plays whatever row holds that position after
							// the latest refresh.
							Constant.playFile(getActivity(), Downloaded_list.get(childPosition).mLocalUri);
						}
					});
					
					tvFileShare.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							final String ContainFile;
							// Shares the local path with the same first-match MIME mapping as the
							// swipe menu's share cases.
							ContainFile=data.mLocalUri;

							Uri uri = Uri.parse(data.mLocalUri);
							Intent intent = new Intent(Intent.ACTION_SEND);
							if(ContainFile.toString().contains(".zip")|| ContainFile.toString().contains(".rar"))
							{
								intent.setDataAndType(uri,ContainFile.toString().contains(".rar") ? "application/vnd.rar" : "application/zip");
							}
							else if(ContainFile.toString().contains(".wav")||ContainFile.toString().contains(".mp3"))
							{
								intent.setDataAndType(uri,"audio/x-wav");
							}
							else if(ContainFile.toString().contains(".gif"))
							{
								intent.setDataAndType(uri,"image/gif");
							}
							else if(ContainFile.toString().contains(".jpg")||ContainFile.toString().contains(".jpeg")||ContainFile.toString().contains(".png"))
							{
								intent.setDataAndType(uri,"image/jpeg");
							}
							else if(ContainFile.toString().contains(".txt"))
							{
								intent.setDataAndType(uri, "text/plain");
							}
							else if(ContainFile.toString().contains(".3gp")||ContainFile.toString().contains(".mpg")||ContainFile.toString().contains(".mpeg")||ContainFile.toString().contains(".mpe")||ContainFile.toString().contains(".mp4")||ContainFile.toString().contains(".avi"))
							{
								intent.setDataAndType(uri, "video/*");
							}
							else
							{
								intent.setDataAndType(uri, "file/*");
							}

							intent.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(Intent.createChooser(intent, "Share With"));
						}
					});
					
					tvFileDelete.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Reset before the dialog opens so an earlier checkbox choice does not
							// leak into this delete.
							is_source=false;
							 
							CharSequence[] items = {"Also Delete File"};
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle("Delete Download");
							
							builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int indexSelected,boolean isChecked) {
									
									if (isChecked) {
										
										is_source=true;
									}else{
										is_source=false;
									}
									
								}
								
						});
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int id) {
									
									// Removes the finished entry by id_main. The file at mLocalUri
									// is passed along, and is_source says whether that file goes
									// too.
									PWApplication.getInstance().downLoadServiceKK.deleteDownloadDownloaded((int)data.id_main,is_source,data.mLocalUri);
									dialog.dismiss();								
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int id) {
									
									dialog.dismiss();
								}
							});
							
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
					
					dialog.show();
				}
			});
			
			// A plain tap on the row plays the file, looked up by position at tap time.
			relRootView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Constant.playFile(getActivity(), Downloaded_list.get(childPosition).mLocalUri);
					
				}
			});
			
			// A long press opens the same popup as the more button. Returning true consumes the
			// press so the play click does not also fire.
			relRootView.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_file_option);
					
					TextView tvFilePlay = (TextView) dialog.findViewById(R.id.tvFilePlay);
					TextView tvFileShare = (TextView) dialog.findViewById(R.id.tvFileShare);
					TextView tvFileDelete = (TextView) dialog.findViewById(R.id.tvFileDelete);
											
					tvFilePlay.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Constant.playFile(getActivity(), Downloaded_list.get(childPosition).mLocalUri);
						}
					});
					
					tvFileShare.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							final String ContainFile;
							ContainFile=data.mLocalUri;

							Uri uri = Uri.parse(data.mLocalUri);
							Intent intent = new Intent(Intent.ACTION_SEND);
							if(ContainFile.toString().contains(".zip")|| ContainFile.toString().contains(".rar"))
							{
								intent.setDataAndType(uri,ContainFile.toString().contains(".rar") ? "application/vnd.rar" : "application/zip");
							}
							else if(ContainFile.toString().contains(".wav")||ContainFile.toString().contains(".mp3"))
							{
								intent.setDataAndType(uri,"audio/x-wav");
							}
							else if(ContainFile.toString().contains(".gif"))
							{
								intent.setDataAndType(uri,"image/gif");
							}
							else if(ContainFile.toString().contains(".jpg")||ContainFile.toString().contains(".jpeg")||ContainFile.toString().contains(".png"))
							{
								intent.setDataAndType(uri,"image/jpeg");
							}
							else if(ContainFile.toString().contains(".txt"))
							{
								intent.setDataAndType(uri, "text/plain");
							}
							else if(ContainFile.toString().contains(".3gp")||ContainFile.toString().contains(".mpg")||ContainFile.toString().contains(".mpeg")||ContainFile.toString().contains(".mpe")||ContainFile.toString().contains(".mp4")||ContainFile.toString().contains(".avi"))
							{
								intent.setDataAndType(uri, "video/*");
							}
							else
							{
								intent.setDataAndType(uri, "file/*");
							}

							intent.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(Intent.createChooser(intent, "Share With"));
						}
					});
					
					tvFileDelete.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
							
							is_source=false;
							 
							CharSequence[] items = {"Also Delete File"};
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle("Delete Download");
							
							builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int indexSelected,boolean isChecked) {
									
									if (isChecked) {
										
										is_source=true;
									}else{
										is_source=false;
									}
									
								}
								
						});
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int id) {
									
									// Same delete call as the more-button popup: id_main, the
									// checkbox state and the local path.
									PWApplication.getInstance().downLoadServiceKK.deleteDownloadDownloaded((int)data.id_main,is_source,data.mLocalUri);
									dialog.dismiss();								
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int id) {
									
									dialog.dismiss();
								}
							});
							
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
					
					dialog.show();
					
					return true;
				}
			});

			// Same empty-title substitution as the in-progress row, applied before the title and
			// size are shown.
			if(data.title.length() == 0)
				data.title="Missing Title";

			download_title.setText(data.title);
			// Finished rows show only the total size; a negative total shows an empty string.
			download_size.setText(getSizeText(data.totalBytes));
			
			returnWrapper = new ContentViewWrapper(view, false);
		}
			
			return returnWrapper;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets child rows take selection and click events.
			return true;
		}

		@Override
		public boolean isGroupSwipable(int groupPosition) {

			return false;
		}

		@Override
		public boolean isChildSwipable(int groupPosition, int childPosition) {

			// Only finished rows (group 1) can be swiped, which matches the menu item listener
			// acting only on group 1.
			return groupPosition == 1;
		}

	
	}
	
	
}
