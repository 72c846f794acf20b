/*
 * Shows how many finished downloads fall into each of seven file categories, with their total
 * size, and opens a detail screen for the category tapped. onCreateView binds the seven count
 * labels and seven tappable rows, then starts FilterFileData. Its background step,
 * getFilesDetails, reads every row of the download table, sorts kept rows into fresh lists and
 * size totals by path extension, and swaps the lists into the fields. onPostExecute then writes
 * each list's size and byte total into its label on the UI thread. onClick passes whichever list
 * the fields hold at that moment to DownloadedFileDetailFrag.
 */
package com.zenrolin.webapp.Fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrolin.webapp.DataContainers.Downloaded;
import com.zenrolin.webapp.DownloadsActivity;
import com.zenrolin.webapp.R;
import com.zenrolin.webapp.helper.Constant;
import com.zenrolin.webapp.helper.DBHelper;

import java.util.ArrayList;

public class FileFragment extends Fragment implements View.OnClickListener {
    TextView apkDownloadCount, archivesDownloadCount, videosDownloadCount, musicDownloadCount, imagesDownloadCount, documentsDownloadCount, othersDownloadCount;
    /**
     * Each load sets dbTotalCountCurrent to the number of rows in the table, including rows the
     * category loop skips.
     */
    int dbTotalCountCurrent = 0, previousCount = 0;

    /**
     * onClick hands out these category lists. Each load replaces these references with new lists
     * rather than clearing the old ones.
     */
    ArrayList<Downloaded> downloaded_list_apk = new ArrayList<>(),
            downloaded_list_archieves = new ArrayList<>(),
            downloaded_list_videos = new ArrayList<>(),
            downloaded_list_music = new ArrayList<>(),
            downloaded_list_images = new ArrayList<>(),
            downloaded_list_documents = new ArrayList<>(),
            downloaded_list_other = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.files_fragment, container, false);
        apkDownloadCount = (TextView) view.findViewById(R.id.apkDownloadCount);
        archivesDownloadCount = (TextView) view.findViewById(R.id.archivesDownloadCount);
        videosDownloadCount = (TextView) view.findViewById(R.id.videosDownloadCount);
        musicDownloadCount = (TextView) view.findViewById(R.id.musicDownloadCount);
        imagesDownloadCount = (TextView) view.findViewById(R.id.imagesDownloadCount);
        documentsDownloadCount = (TextView) view.findViewById(R.id.documentsDownloadCount);
        othersDownloadCount = (TextView) view.findViewById(R.id.othersDownloadCount);

        // The seven rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.apkLay).setOnClickListener(this);
        view.findViewById(R.id.archieveLay).setOnClickListener(this);
        view.findViewById(R.id.videosLay).setOnClickListener(this);
        view.findViewById(R.id.musicLay).setOnClickListener(this);
        view.findViewById(R.id.imagesLay).setOnClickListener(this);
        view.findViewById(R.id.documentsLay).setOnClickListener(this);
        view.findViewById(R.id.othersLay).setOnClickListener(this);
        // Loading runs off the UI thread. A tap before it finishes passes the lists of the last
        // load, or the empty lists created at declaration.
        new FilterFileData().execute();
        return view;
    }

    /**
     * Each of the seven rows registered in onCreateView maps to one list under Constant.LIST, so
     * the bundle carries exactly one list. The host activity must be a DownloadsActivity, or the
     * cast below throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        DownloadedFileDetailFrag downloadedFileDetailFrag = new DownloadedFileDetailFrag();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.apkLay:
                bundle.putSerializable(Constant.LIST, downloaded_list_apk);
                break;

            case R.id.archieveLay:
                bundle.putSerializable(Constant.LIST, downloaded_list_archieves);
                break;

            case R.id.videosLay:
                bundle.putSerializable(Constant.LIST, downloaded_list_videos);
                break;

            case R.id.musicLay:
                bundle.putSerializable(Constant.LIST, downloaded_list_music);
                break;

            case R.id.imagesLay:
                bundle.putSerializable(Constant.LIST, downloaded_list_images);
                break;

            case R.id.documentsLay:
                bundle.putSerializable(Constant.LIST, downloaded_list_documents);
                break;

            case R.id.othersLay:
                bundle.putSerializable(Constant.LIST, downloaded_list_other);
                break;
        }
        downloadedFileDetailFrag.setArguments(bundle);
        ((DownloadsActivity) getActivity()).changeFragmentAdd(downloadedFileDetailFrag);
    }

    /**
     * Running byte totals per category. They are reset and added to on each load and shown by
     * onPostExecute.
     */
    long apkSize, archieveSize, videoSize, musicSize, imageSize, docSize, otherSize;

    private void notifyMyData() {
    }

    /**
     * Runs on the AsyncTask worker thread. Only rows whose download-manager id column is exactly
     * "0" become entries, so every kept entry ends up with id 0.
     */
    private void getFilesDetails() {
        // Filled here and handed to the fields only once every row is read.
        ArrayList<Downloaded> downloaded_list_apk = new ArrayList<>(),
                downloaded_list_archieves = new ArrayList<>(),
                downloaded_list_videos = new ArrayList<>(),
                downloaded_list_music = new ArrayList<>(),
                downloaded_list_images = new ArrayList<>(),
                downloaded_list_documents = new ArrayList<>(),
                downloaded_list_other = new ArrayList<>();
        // The totals are zeroed before reading, so a reload reports the table as it is now instead
        // of adding to the previous result.
        apkSize = archieveSize = videoSize = musicSize = imageSize = docSize = otherSize = 0;
        DBHelper helper = new DBHelper(getActivity());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(DBHelper.DOWNLOAD_TABLE, null, null, null, null, null, null);
        dbTotalCountCurrent = c.getCount();
        // moveToFirst on an empty cursor has no row to read. The do-while reads before it tests,
        // so it is entered only when at least one row exists.
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                if (c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOADMANAGER_ID)).equals("0")) {
                    Downloaded data = new Downloaded();
                    data.title = c.getString(c.getColumnIndex(DBHelper.FILE_NAME));
                    // Size, local path and icon are read only when the downloaded-data column is
                    // non-null. Otherwise those fields keep whatever a new Downloaded starts with.
                    if ((c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLODED_DATA)) != null)) {
                        data.totalBytes = Long.parseLong(c.getString(c.getColumnIndex(DBHelper.FILE_TOTAL_DATA)));
                        data.mLocalUri = c.getString(c.getColumnIndex(DBHelper.FILE_LOCATION));
                        data.icon_url = c.getString(c.getColumnIndex(DBHelper.FILE_ICON));
                    }
                    data.id = Integer.parseInt(c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOADMANAGER_ID)));
                    // The task id, by which the service deletes a finished download.
                    if (!c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOAD_ID)).equals("")) {
                        // Reached only for a non-empty task id, since Integer.parseInt("") would
                        // throw NumberFormatException.
                        data.id_main = Integer.parseInt(c.getString(c.getColumnIndex(DBHelper.FILE_DOWNLOAD_ID)));
                    }
                    // The first test that matches wins, and contains searches anywhere in the
                    // path, not only at its end. For example, "/dl/song.mp3.apk" contains ".apk"
                    // and lands in apk. "/dl/photo.jpeg" fails the apk, archive, video and music
                    // tests and reaches images on ".jpeg".
                    String contain = data.mLocalUri;

                    // Categorise the file by the extension found in its local path
                    if (contain.toString().contains(".apk")) {
                        downloaded_list_apk.add(data);
                        apkSize += data.totalBytes;
                    } else if (contain.toString().contains(".zip") || contain.toString().contains(".rar")) {
                        downloaded_list_archieves.add(data);
                        archieveSize += data.totalBytes;
                    } else if (contain.toString().contains(".3gp") || contain.toString().contains(".mpg") || contain.toString().contains(".mpeg") || contain.toString().contains(".mpe") || contain.toString().contains(".mp4") || contain.toString().contains(".avi")) {
                        // Any path containing ".mpeg" also contains ".mpe", but both tests lead to
                        // videos, so their order here changes nothing.
                        downloaded_list_videos.add(data);
                        videoSize += data.totalBytes;
                    } else if (contain.toString().contains(".wav") || contain.toString().contains(".mp3")) {
                        downloaded_list_music.add(data);
                        musicSize += data.totalBytes;
                    } else if (contain.toString().contains(".jpg") || contain.toString().contains(".jpeg") || contain.toString().contains(".png")) {
                        downloaded_list_images.add(data);
                        imageSize += data.totalBytes;
                    } else if (contain.toString().contains(".txt")) {
                        downloaded_list_documents.add(data);
                        docSize += data.totalBytes;
                    } else {
                        // Anything matching none of the listed extensions is counted here. This
                        // includes ".pdf" or ".doc" paths, since the documents branch tests only
                        // ".txt".
                        downloaded_list_other.add(data);
                        otherSize += data.totalBytes;
                    }
                }
            } while (c.moveToNext());
        }
        // New lists replace the old references, so the previous list objects, including any
        // already passed to a detail screen, are never modified by this load.
        this.downloaded_list_apk = downloaded_list_apk;
        this.downloaded_list_archieves = downloaded_list_archieves;
        this.downloaded_list_videos = downloaded_list_videos;
        this.downloaded_list_music = downloaded_list_music;
        this.downloaded_list_images = downloaded_list_images;
        this.downloaded_list_documents = downloaded_list_documents;
        this.downloaded_list_other = downloaded_list_other;
        // The cursor is closed before the database that produced it.
        c.close();
        db.close();
    }

    /**
     * Runs getFilesDetails on a worker thread, then fills the labels on the UI thread. The String
     * progress type is never published here.
     */
    public class FilterFileData extends AsyncTask<Void, String, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getFilesDetails();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Each label reads like "3 Items(" followed by Constant.getSizeText of the category's
            // byte total and ")".
            apkDownloadCount.setText(downloaded_list_apk.size() + " Items(" + Constant.getSizeText(getActivity(), apkSize) + ")");
            archivesDownloadCount.setText(downloaded_list_archieves.size() + " Items(" + Constant.getSizeText(getActivity(), archieveSize) + ")");
            videosDownloadCount.setText(downloaded_list_videos.size() + " Items(" + Constant.getSizeText(getActivity(), videoSize) + ")");
            musicDownloadCount.setText(downloaded_list_music.size() + " Items(" + Constant.getSizeText(getActivity(), musicSize) + ")");
            imagesDownloadCount.setText(downloaded_list_images.size() + " Items(" + Constant.getSizeText(getActivity(), imageSize) + ")");
            documentsDownloadCount.setText(downloaded_list_documents.size() + " Items(" + Constant.getSizeText(getActivity(), docSize) + ")");
            othersDownloadCount.setText(downloaded_list_other.size() + " Items(" + Constant.getSizeText(getActivity(), otherSize) + ")");
            notifyMyData();
            super.onPostExecute(aVoid);
        }
    }
}
