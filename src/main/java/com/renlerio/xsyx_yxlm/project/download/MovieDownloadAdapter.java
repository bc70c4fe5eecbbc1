/*
 * Binds a JSONArray of download rows to list cells, where each element is either a JSONObject
 * describing one download task or a JSONArray that becomes a swiping banner. For task rows it
 * renders the title, icon, status label and progress from the object's fields, and attaches a
 * ToggleDownloadListener and a DeleteClickListener carrying the row's position and task id. Those
 * listeners call back into downloadManager and removeRow, and they write the new status back into
 * the same JSONObject, so the next bind and the next toggle see it. Status 1 rows whose task is no
 * longer active are rewritten to 2, both in memory and through downloadDao.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.news.BannerAdapter;
import com.renlerio.xsyx_yxlm.project.activity.news.BannerPageChangeListener;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.MyBaseAdapter;
import com.renlerio.xsyx_yxlm.support.webimageview.image.WebImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDownloadAdapter extends MyBaseAdapter {

    /**
     * Package-private so the click listeners can reach it as adapter.downloadManager; it comes
     * from DownloadManger.getInstance with the activity.
     */
    DownloadManger downloadManager;

    /**
     * Used here only to persist the status correction made while binding a row.
     */
    private DownloadDao downloadDao;

    /**
     * activity and dataArray are fields inherited from MyBaseAdapter; activity must be assigned
     * first because both the manager and the DAO are built from this.activity.
     */
    public MovieDownloadAdapter(Activity activity, JSONArray data) {
        this.activity = activity;
        this.dataArray = data;
        downloadManager = DownloadManger.getInstance(this.activity);
        downloadDao = new DownloadDao(this.activity);
    }

    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Type 0 is a task row backed by a JSONObject and type 1 is a banner backed by a nested
        // JSONArray; see getItemViewType.
        final int type = getItemViewType(position);
        if (convertView == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            if (type == 0) {
                convertView = inflater.inflate(R.layout.cell_download, null);
                holder = new ViewHolder(this);
                holder.image = (WebImageView) convertView.findViewById(R.id.download_image);
                holder.image.setBorderColor(Color.GRAY);
                holder.image.setBorderWidth(1);
                holder.container = (View) convertView.findViewById(R.id.download_container);
                holder.idText = (TextView) convertView.findViewById(R.id.download_id);
                holder.titleText = (TextView) convertView.findViewById(R.id.download_title);
                holder.statusText = (TextView) convertView.findViewById(R.id.download_status);
                holder.progressText = (TextView) convertView.findViewById(R.id.download_bytes);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
                holder.actionLayer = (View) convertView.findViewById(R.id.list_action_layer);
                holder.toggleButton = (Button) convertView.findViewById(R.id.list_action_toggle);
                holder.deleteButton = (Button) convertView.findViewById(R.id.list_action_delete);
                // The views are found once and cached in the holder stored as the view's tag, so
                // recycled task cells skip the lookups.
                convertView.setTag(holder);
            } else {
                // Banner cells get their pager adapter and page listener only at inflation time,
                // both built from the JSONArray at this position; a failing get or cast is printed
                // and leaves the pager unbound.
                convertView = inflater.inflate(R.layout.banner_loader, null);
                ViewPager banner_pager = (ViewPager) convertView.findViewById(R.id.banner_base);
                try {
                    banner_pager.setAdapter(new BannerAdapter(activity, (JSONArray) dataArray.get(position)));
                    banner_pager.setOnPageChangeListener(new BannerPageChangeListener(activity,
                                                                                      (JSONArray) dataArray.get(
                                                                                              position),
                                                                                      convertView));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A recycled banner view is returned as it is and keeps the pager adapter it got when
            // first inflated; holder stays null for type 1 and is not touched below.
            if (type == 0) holder = (ViewHolder) convertView.getTag();
        }
        if (type == 0) {
            final JSONObject item = (JSONObject) getItem(position);
            // getInt, getLong and getString throw JSONException for a missing or unconvertible
            // field, and the catch at the end then leaves the cell partly filled.
            try {
                final int vid = item.getInt("id");
                int status = item.getInt("status");
                // a task marked as downloading that is not running any more counts as paused
                if (status == 1) {
                    if (!downloadManager.isActive(vid)) {
                        (((JSONObject) getItem(position))).put("status", 2);
                        // The correction is saved through downloadDao as well as in the
                        // JSONObject. A status 1 task that the manager no longer reports as active
                        // therefore shows as paused, and the toggle listener reads 2 and offers to
                        // resume it.
                        downloadDao.updateVideoStatus(vid, 2);
                        status = 2;
                    }
                }
                holder.idText.setText(item.getString("id"));
                holder.titleText.setText(item.getString("title"));

                String ico = item.getString("ico");
                // With an icon URL the cell gets 5dp padding on every side; without one the image
                // is hidden and the padding becomes 5dp horizontal and 10dp vertical.
                if (ico != null && !ico.equals("")) {
                    int pad = DipUtils.dip2px(5f);
                    holder.container.setPadding(pad, pad, pad, pad);
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageWithURL(activity, ico);
                } else {
                    holder.image.setVisibility(View.GONE);
                    int pad = DipUtils.dip2px(10f);
                    holder.container.setPadding(DipUtils.dip2px(5f), pad, DipUtils.dip2px(5f), pad);
                }
                // Status 0 is waiting, 1 downloading, 2 paused and 3 finished. Only 2 shows the
                // start drawable, because a click resumes it, while 0 and 1 show pause. Status 3
                // sets no drawable because the button is hidden below.
                switch (status) {
                    case 1:
                        holder.statusText.setText("正在下载");
                        holder.toggleButton.setBackgroundResource(R.drawable.bg_download_pause);
                        break;
                    case 0:
                        holder.statusText.setText("等待下载");
                        holder.toggleButton.setBackgroundResource(R.drawable.bg_download_pause);
                        break;
                    case 3:
                        holder.statusText.setText("下载完成");
                        break;
                    case 2:
                        holder.statusText.setText("已暂停");
                        holder.toggleButton.setBackgroundResource(R.drawable.bg_download_start);
                        break;
                    default:
                        holder.statusText.setText("");
                        break;
                }

                if (status == 3) {
                    holder.progressText.setText(null);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.toggleButton.setVisibility(View.GONE);
                } else if (status == 2) {
                    // Paused rows show an empty bar at 0 and no byte text, whatever the item's
                    // downloaded field holds.
                    holder.progressText.setText(null);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                    holder.toggleButton.setVisibility(View.VISIBLE);
                } else {
                    // percent
                    long downloaded = item.getLong("downloaded");
                    long total = item.getLong("size");

                    // The percent is computed in long before the cast and stays 0 when size is 0
                    // or negative. Example: downloaded 5242880 and size 20971520 give
                    // 100*5242880/20971520 = 25, shown as 5.0M/20.0M, 25%.
                    int percent = 0;
                    if (total > 0) {
                        percent = (int) (100 * downloaded / total);
                    }
                    holder.progressText.setText(String.format("%.1fM/%.1fM, %d%%",
                                                              (float) downloaded / 1024f / 1024f,
                                                              (float) total / 1024f / 1024f,
                                                              percent));
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(percent);
                    holder.toggleButton.setVisibility(View.VISIBLE);
                }
                // isEditing comes from the base adapter; delete buttons are shown only in edit
                // mode.
                if (isEditing()) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }

                TextView statusText = holder.statusText;
                Button toggleButton = holder.toggleButton;
                // Listeners are rebuilt on each bind, so a recycled cell's buttons carry this
                // row's position, task id and views rather than those of the row the cell showed
                // before.
                toggleButton.setOnClickListener(new ToggleDownloadListener(this,
                                                                           position,
                                                                           vid,
                                                                           statusText,
                                                                           toggleButton));

                Button deleteButton = holder.deleteButton;
                deleteButton.setOnClickListener(new DeleteClickListener(this, vid, position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        Object data = null;
        try {
            data = dataArray.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any element that is not a JSONArray, including one that cannot be read, counts as a task
        // row.
        return (data == null || !(data instanceof JSONArray)) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        Object data = null;
        // Only element 0 is inspected. The count is 2 when it is a JSONArray and 1 otherwise,
        // including for an empty array, so banners are a separate type only when the first element
        // is one.
        if (dataArray.length() > 0) try {
            data = dataArray.get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (data == null || !(data instanceof JSONArray)) ? 1 : 2;
    }

    /**
     * Rebuilds the array without index position instead of editing it in place; a position outside
     * 0..length-1 copies every element, so nothing is removed.
     */
    public void removeRow(int position) {
        JSONArray new_dataArray = new JSONArray();
        for (int i = 0; i < dataArray.length(); i++) {
            if (i == position) continue;
            try {
                new_dataArray.put(dataArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dataArray = new_dataArray;
        // Redraws the list so each remaining row is rebound and its listeners get their new
        // positions.
        notifyDataSetChanged();
    }

}
