/*
 * Binds article JSON objects to list rows showing title, icon, description, update time and view
 * count, and adds a "new" badge to unread articles. The data array comes from MyBaseAdapter
 * fields. resetArray replaces the articles and restDBArray replaces the read-article records, and
 * both call notifyDataSetChanged so rows are bound again. Only the first ten positions go through
 * the badge check, and read status is found by a linear search of the read list by article id.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.common.MyBaseAdapter;
import com.renlerio.xsyx_yxlm.project.database.News;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * News list adapter
 */
public class NewsAdapter extends MyBaseAdapter {

    /**
     * Turns the badge check on or off through showNew(boolean); it is on by default.
     */
    private boolean showNewEnabled = true;
    /**
     * Records of articles already read; when it is null, as with the two-argument constructor,
     * showNew returns false and no badges appear.
     */
    private List<News> readNews;
    private Resources resources;

    public NewsAdapter(Activity activity, JSONArray cursors) {
        this.activity = activity;
        this.dataArray = cursors;
        resources = activity.getResources();
    }

    public NewsAdapter(Activity activity, JSONArray cursors, List<News> newsIds) {
        this.activity = activity;
        this.dataArray = cursors;
        this.readNews = newsIds;
        resources = activity.getResources();
    }

    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        ViewHolder holder;

        // Rows are recycled, and the ViewHolder stored in the view's tag avoids repeated
        // findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.news_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.news_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.news_item_title);
            holder.time = (TextView) convertView.findViewById(R.id.news_item_time);
            holder.description = (TextView) convertView.findViewById(R.id.news_item_content);
            holder.newBadge = (TextView) convertView.findViewById(R.id.news_new_badge);
            holder.viewCount = (TextView) convertView.findViewById(R.id.news_view_counts);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject item = (JSONObject) getItem(position);
        // optString gives an empty string when the item has no id, and an empty id matches only a
        // read record with an empty or null id.
        final String articleId = item.optString("id");
        try {
            holder.title.setText(item.getString("title"));
            String iconUrl = item.getString("ico");
            ImageLoader.getInstance().displayImage(iconUrl, holder.icon);
            String description = item.getString("des");
            // An empty description hides its view, and a non-empty one sets it back to VISIBLE,
            // because a recycled row may still be hidden from earlier.
            if (description == null || description.equals("")) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(description);
            }

            holder.time.setText("更新时间:"
                    + item.getString("datetime"));
            holder.viewCount.setText("阅读：" + item.getString("viewnum"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title color is reset on every bind, so recycled rows don't carry over the grey
        // color.
        holder.title.setTextColor(resources.getColor(R.color.content_text_color));
        // Rows at position 10 or higher never show a badge. In the first ten, an unread article
        // shows the badge and a read one gets a grey title; for example, position 3 whose id is in
        // readNews is shown grey with no badge.
        if (showNewEnabled && position < 10) {
            if (showNew(articleId, readNews)) {
                holder.newBadge.setVisibility(View.VISIBLE);
                holder.title.setTextColor(resources.getColor(R.color.content_text_color));
            } else {
                holder.newBadge.setVisibility(View.INVISIBLE);
                holder.title.setTextColor(resources.getColor(R.color.highlight_grey));
            }
        } else {
            holder.newBadge.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * When there are new data to refresh our data at once.
     * 
     * @param array
     *            new array
     */
    public void resetArray(JSONArray array) {
        dataArray = null;
        dataArray = array;
        notifyDataSetChanged();
    }

    public void restDBArray(List<News> newsIds) {
        this.readNews = newsIds;
        notifyDataSetChanged();
    }

    public void showNew(boolean b) {
        this.showNewEnabled = b;
    }

    /**
     * Returns true only when the list is non-null and has no record whose id equals newsId, so a
     * null list gives false and an empty list gives true.
     */
    public boolean showNew(String newsId, List<News> newses) {
        if (newses != null) {
            for (News news : newses) {
                if (TextUtils.equals(news.getNewsId(), newsId)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Item ViewHolder
     */
    static class ViewHolder {
        /**
         * Reference to the adapter that created this holder; no code in this class reads it.
         */
        final NewsAdapter outerAdapter;
        ImageView icon;
        TextView title;
        TextView time;
        TextView description;
        TextView newBadge;
        TextView viewCount;

        ViewHolder(NewsAdapter out) {
            outerAdapter = out;
        }
    }
}
