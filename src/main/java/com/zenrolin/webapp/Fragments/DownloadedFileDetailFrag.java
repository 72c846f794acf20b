/*
 * Shows the list of downloads passed in through the fragment's arguments under Constant.LIST, or a
 * no-data message when that list is empty. onCreateView sets up the RecyclerView and an inner
 * adapter over the same list. The adapter binds each Downloaded record into an ItemViewHolder,
 * chooses a placeholder from words in the title and loads the icon with Glide. A tap on a row
 * plays its file. The more icon and a long press both open the same Play/Share/Delete dialog, and
 * Delete stores its "also delete file" choice in the fragment-wide is_source flag before calling
 * the application's download service.
 */
package com.zenrolin.webapp.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrolin.webapp.CustomView.SimpleDividerItemDecoration;
import com.zenrolin.webapp.DataContainers.Downloaded;
import com.zenrolin.webapp.R;
import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.helper.Constant;

import java.util.ArrayList;

public class DownloadedFileDetailFrag extends Fragment {

    RecyclerView recycler_view;
    LinearLayoutManager linearLayoutManager;
    DownloadedFileDetailAdapter adapter;
    /**
     * Starts as an empty list, but onCreateView replaces it with the list from the arguments, and
     * the adapter holds that same reference.
     */
    ArrayList<Downloaded> downloaded_list = new ArrayList<>();
    TextView tvNodata;
    /**
     * One field shared by every row: each delete prompt resets it to false, the checkbox toggles
     * it, and OK reads it. The value passed on is whatever the most recent prompt's checkbox left.
     */
    boolean is_source = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.downloaded_filedetail_frag, container, false);

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);

        // Starts hidden and is shown only when the argument list turns out to be empty.
        tvNodata.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        recycler_view.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout on item updates.
        recycler_view.setHasFixedSize(true);
        recycler_view.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        // Requires arguments holding an ArrayList<Downloaded> under Constant.LIST. With no
        // arguments or no such key, this line or the size() call below throws. The cast is
        // unchecked, so a list of another element type fails only later, at the cast in
        // onBindViewHolder.
        downloaded_list = (ArrayList<Downloaded>) getArguments().getSerializable(Constant.LIST);

        // The adapter is built even for an empty list but attached only when there are rows, so an
        // empty list leaves the RecyclerView with no adapter and only the no-data text shows.
        adapter = new DownloadedFileDetailAdapter(downloaded_list);

        if (downloaded_list.size() > 0) {
            recycler_view.setAdapter(adapter);
        } else {
            tvNodata.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Binds each Downloaded in the list it is given to a row. It keeps the caller's list by
     * reference, not a copy.
     */
    class DownloadedFileDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<Downloaded> downloaded_list;

        public DownloadedFileDetailAdapter(ArrayList<Downloaded> downloaded_list) {
            this.downloaded_list = downloaded_list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because RecyclerView adds the row itself; passing the parent
            // still lets the row's layout params come from it.
            final View view = inflater.inflate(R.layout.downloaded_list_item, parent, false);
            return new ItemViewHolder(view);


        }

        /**
         * Runs for each row as it comes on screen, including recycled views, so every listener is
         * set again here and captures this row's data. data is final so the anonymous listeners
         * can read it.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            final Downloaded data = downloaded_list.get(i);
            // The cast holds because onCreateViewHolder only ever returns ItemViewHolder
            // instances.
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            viewHolder.download_title.setText(data.title);

            viewHolder.download_size.setText(Constant.getSizeText(getActivity(), data.totalBytes));

            Drawable placeHolder;
            // The placeholder is chosen by a case-insensitive substring match on the title,
            // checked in order: music words first, then video words, otherwise the mixed
            // placeholder. Matches can fall inside other words, so "pc" catches "upcoming", and a
            // title holding both "mp3" and "video" gets the music image because that branch runs
            // first. For example, "Song Video.MP4" lowercases to "song video.mp4", misses every
            // music word and takes videos_placeholder. title must be non-null.
            if (data.title.toLowerCase().contains("music") || data.title.toLowerCase().contains("ringtone") || data.title.toLowerCase().contains("mp3")) {
                placeHolder = ResourcesCompat.getDrawable(getResources(), R.drawable.music_placeholder, null);
            } else if (data.title.toLowerCase().contains("video") || data.title.toLowerCase().contains("mp4") || data.title.toLowerCase().contains("3gp") ||
                    data.title.toLowerCase().contains("video song") || data.title.toLowerCase().contains("pc") || data.title.toLowerCase().contains("avi")) {
                placeHolder = ResourcesCompat.getDrawable(getResources(), R.drawable.videos_placeholder, null);
            } else {
                placeHolder = ResourcesCompat.getDrawable(getResources(), R.drawable.mix_placeholder, null);
            }

            // Glide ties the request to the activity's lifecycle, shows the placeholder while
            // icon_url loads, then center-crops the icon and cross-fades it in. Loading into a
            // recycled ImageView replaces that view's earlier request.
            Glide.with(getActivity()).load(data.icon_url).centerCrop()
                    .crossFade().placeholder(placeHolder).into(viewHolder.ivDownloadedIcon);

            // The more icon opens a dialog with no title offering Play, Share and Delete. The
            // long-press handler below builds the same dialog with the same handlers, so a change
            // to one must be repeated in the other.
            viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_file_option);

                    TextView tvFilePlay = (TextView) dialog.findViewById(R.id.tvFilePlay);
                    TextView tvFileShare = (TextView) dialog.findViewById(R.id.tvFileShare);
                    TextView tvFileDelete = (TextView) dialog.findViewById(R.id.tvFileDelete);

                    tvFilePlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Constant.playFile(getActivity(), data.mLocalUri);
                        }
                    });

                    tvFileShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String path = data.mLocalUri;

                            Uri intentUri = Uri.parse(data.mLocalUri);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            if (path.toString().contains(".zip") || path.toString().contains(".rar")) {
                                // A path containing both .zip and .rar is labelled
                                // application/vnd.rar, because the ternary checks .rar first.
                                shareIntent.setDataAndType(intentUri, path.toString().contains(".rar") ? "application/vnd.rar" : "application/zip");
                            } else if (path.toString().contains(".wav") || path.toString().contains(".mp3")) {
                                shareIntent.setDataAndType(intentUri, "audio/x-wav");
                            } else if (path.toString().contains(".gif")) {
                                shareIntent.setDataAndType(intentUri, "image/gif");
                            } else if (path.toString().contains(".jpg") || path.toString().contains(".jpeg") || path.toString().contains(".png")) {
                                shareIntent.setDataAndType(intentUri, "image/jpeg");
                            } else if (path.toString().contains(".txt")) {
                                shareIntent.setDataAndType(intentUri, "text/plain");
                            } else if (path.toString().contains(".3gp") || path.toString().contains(".mpg") ||
                                    path.toString().contains(".mpeg") || path.toString().contains(".mpe") || path.toString().contains(".mp4") || path.toString().contains(".avi")) {
                                shareIntent.setDataAndType(intentUri, "video/*");
                            } else {
                                shareIntent.setDataAndType(intentUri, "file/*");
                            }
                            // The URI is placed in both the intent data and EXTRA_STREAM, the
                            // extra that ACTION_SEND receivers read for shared content.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, intentUri);
                            // The chooser makes the system show an app picker titled "Share With"
                            // every time instead of opening a default app.
                            startActivity(Intent.createChooser(shareIntent, "Share With"));
                        }
                    });

                    tvFileDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Reset before each prompt so a tick from an earlier prompt does not
                            // carry over. The checkbox also starts unticked, because null is
                            // passed as its checked states.
                            is_source = false;

                            final CharSequence[] items = {"Also Delete File"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Delete Download");
                            // The list has one item, so indexSelected is always 0 and only
                            // isChecked matters.
                            builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int indexSelected,
                                                    boolean isChecked) {

                                    if (isChecked) {
                                        is_source = true;
                                    } else {
                                        is_source = false;
                                    }
                                }
                            }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // A finished row is found by its task id, data.id_main.
                                    // is_source says whether the file itself is removed as well
                                    // as the download entry.
                                    PWApplication.getInstance().downLoadServiceKK.deleteDownloadDownloaded((int) data.id_main, is_source,
                                            data.mLocalUri);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    // Shown only after all three option handlers are attached.
                    dialog.show();
                }
            });

            // A plain tap plays the file straight away, without the option dialog.
            viewHolder.relRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.playFile(getActivity(), data.mLocalUri);
                }
            });

            viewHolder.relRootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Builds the same option dialog as the more icon; the share-type and delete
                    // rules described there apply here unchanged.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_file_option);

                    TextView tvFilePlay = (TextView) dialog.findViewById(R.id.tvFilePlay);
                    TextView tvFileShare = (TextView) dialog.findViewById(R.id.tvFileShare);
                    TextView tvFileDelete = (TextView) dialog.findViewById(R.id.tvFileDelete);

                    tvFilePlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Constant.playFile(getActivity(), data.mLocalUri);
                        }
                    });

                    tvFileShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String path = data.mLocalUri;

                            Uri intentUri = Uri.parse(data.mLocalUri);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            if (path.toString().contains(".zip") || path.toString().contains(".rar")) {
                                shareIntent.setDataAndType(intentUri, path.toString().contains(".rar") ? "application/vnd.rar" : "application/zip");
                            } else if (path.toString().contains(".wav") || path.toString().contains(".mp3")) {
                                shareIntent.setDataAndType(intentUri, "audio/x-wav");
                            } else if (path.toString().contains(".gif")) {
                                shareIntent.setDataAndType(intentUri, "image/gif");
                            } else if (path.toString().contains(".jpg") || path.toString().contains(".jpeg") || path.toString().contains(".png")) {
                                shareIntent.setDataAndType(intentUri, "image/jpeg");
                            } else if (path.toString().contains(".txt")) {
                                shareIntent.setDataAndType(intentUri, "text/plain");
                            } else if (path.toString().contains(".3gp") || path.toString().contains(".mpg") ||
                                    path.toString().contains(".mpeg") || path.toString().contains(".mpe") || path.toString().contains(".mp4") || path.toString().contains(".avi")) {
                                shareIntent.setDataAndType(intentUri, "video/*");
                            } else {
                                shareIntent.setDataAndType(intentUri, "file/*");
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, intentUri);
                            startActivity(Intent.createChooser(shareIntent, "Share With"));
                        }
                    });

                    tvFileDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Same reset as in the more-icon handler, for the same reason.
                            is_source = false;

                            final CharSequence[] items = {"Also Delete File"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Delete Download");
                            builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int indexSelected,
                                                    boolean isChecked) {

                                    if (isChecked) {
                                        is_source = true;
                                    } else {
                                        is_source = false;
                                    }
                                }
                            }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The (int) cast keeps only the low 32 bits of id_main, so an
                                    // id above Integer.MAX_VALUE reaches the service as a
                                    // different number.
                                    PWApplication.getInstance().downLoadServiceKK.deleteDownloadDownloaded((int) data.id_main, is_source,
                                            data.mLocalUri);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    dialog.show();
                    // Consume the long press so the click listener does not also play the file
                    return true;
                }
            });
        }

        /**
         * The delete handlers never change this list, so the count is the same before and after a
         * delete.
         */
        @Override
        public int getItemCount() {
            return downloaded_list.size();
        }
    }

    /**
     * Finds the row's views once when it is created, so each later bind reuses them without
     * another lookup.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView download_title, download_size;
        RelativeLayout relRootView;
        ImageView ivMore;
        ImageView ivDownloadedIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            download_title = (TextView) itemView.findViewById(R.id.download_title);
            download_size = (TextView) itemView.findViewById(R.id.download_size);
            // The row root receives both the tap and the long-press listeners set in
            // onBindViewHolder.
            relRootView = (RelativeLayout) itemView.findViewById(R.id.relRootView);
            ivMore = (ImageView) itemView.findViewById(R.id.ivMore);
            ivDownloadedIcon = (ImageView) itemView.findViewById(R.id.ivDownloadedIcon);
        }
    }
}
