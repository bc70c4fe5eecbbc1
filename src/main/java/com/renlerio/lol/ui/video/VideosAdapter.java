/*
 * Builds the rows of a video list that mixes videos and native ads. getItemViewType splits the
 * rows into two kinds by whether the item is an XSNativeAdIn, so a recycled view is only reused
 * for its own kind. getView then either binds an ad through ADHandler or fills a VideoHolder kept
 * in the view's tag. Rows past lastPosition fade in once; the fragment resets that counter and the
 * items on refresh, and release clears them.
 */
package com.renlerio.lol.ui.video;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.ad.XSNativeAdIn;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.handler.ADHandler;
import com.renlerio.support.view.AdNewsItemView;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表适配器: rows of VideoListFragment, videos (Video, FavObject) with native ads
 * (XSNativeAdIn) between them. Ad rows handle their own clicks; video clicks go to the list's
 * item click listener.
 */
public class VideosAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Row kinds. BaseAdapter needs the values in 0..getViewTypeCount()-1, so they must stay 0 and
     * 1 while the count is 2.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AD = 1;

    /** Videos and ads in list order */
    public List<Object> items = new ArrayList<Object>();
    /**
     * Highest position shown so far; rows below it fade in the first time. Reset to -1 on a
     * refresh.
     */
    public int lastPosition = -1;
    /** Loads the cover pictures; set by the fragment */
    public RequestManager requestManager;
    /** Binds the ad rows; its glide is set by the fragment */
    public ADHandler imageLoader = new ADHandler();
    Context context;
    LayoutInflater inflater;

    public VideosAdapter(FragmentActivity activity) {
        context = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null, which getItemViewType counts as a video row.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item across refreshes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof XSNativeAdIn ? TYPE_AD : TYPE_VIDEO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        View view;
        if (item instanceof XSNativeAdIn) {
            // A recycled ad view is the FrameLayout from createAdView; its first child is the
            // AdNewsItemView that bind fills.
            view = convertView != null ? convertView : createAdView();
            imageLoader.bind((AdNewsItemView) ((ViewGroup) view).getChildAt(0),
                    (XSNativeAdIn) item, position);
        } else {
            VideoHolder holder;
            // A new video row caches its child views in a VideoHolder under R.id.adapter_view_tag,
            // so a recycled row skips findViewById.
            if (convertView == null) {
                view = inflater.inflate(R.layout.listitem_video, parent, false);
                holder = new VideoHolder();
                holder.image = (ImageView) view.findViewById(R.id.listitem_video_image);
                holder.titleView = (TextView) view.findViewById(R.id.listitem_video_content);
                holder.dateView = (TextView) view.findViewById(R.id.listitem_video_date);
                holder.descView = (TextView) view.findViewById(R.id.listitem_video_desc);
                holder.viewCountView = (TextView) view.findViewById(R.id.listitem_view_count);
                view.setTag(R.id.adapter_view_tag, holder);
            } else {
                view = convertView;
                holder = (VideoHolder) view.getTag(R.id.adapter_view_tag);
            }
            bindVideo(holder, (Video) item);
        }
        // Example: after position 5, scrolling to position 7 fades row 7 in and sets lastPosition
        // to 7. Scrolling back to row 6 then shows it without the animation.
        if (position > lastPosition) {
            // Fades from 20% to full opacity over 300 ms.
            AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
            anim.setDuration(300);
            view.startAnimation(anim);
            lastPosition = position;
        }
        return view;
    }

    private View createAdView() {
        AdNewsItemView ai = new AdNewsItemView(context);
        ai.setBackgroundColor(Color.WHITE);
        // The ad view's clicks come back to this adapter's onClick.
        ADHandler.setClickListener(ai, this);
        FrameLayout container = new FrameLayout(context);
        // The children inside the ad cannot take focus, so the list row itself keeps focus and
        // selection.
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        container.addView(ai);
        return container;
    }

    private void bindVideo(VideoHolder holder, Video video) {
        holder.titleView.setText(video.title);
        // With no icon URL, or before the fragment has set requestManager, the picture is hidden.
        if (TextUtils.isEmpty(video.icoUrl) || requestManager == null) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            requestManager.load(video.icoUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        }
        if (TextUtils.isEmpty(video.des)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(video.des);
        }
        // A missing time leaves just the label; a missing view count shows 0.
        holder.dateView.setText("更新时间:" + (video.time == null ? "" : video.time));
        holder.viewCountView.setText("观看：" + (video.viewNum == null ? "0" : video.viewNum));
    }

    /**
     * 广告条目点击: the ad is kept in the view's R.id.ad tag by ADHandler.bind.
     */
    @Override
    public void onClick(View view) {
        Object ad = view.getTag(R.id.ad);
        if (ad instanceof XSNativeAdIn) {
            ADHandler.onAdClick(view, (XSNativeAdIn) ad);
        }
    }

    /**
     * 页面销毁时释放: drops the rows and the image loaders.
     */
    public void release() {
        // After this the list is empty, and covers are not loaded until requestManager is set
        // again; until then bindVideo hides every picture.
        items.clear();
        lastPosition = -1;
        imageLoader.glide = null;
        requestManager = null;
    }

    /**
     * The view lookups of one video row, stored in the row's tag.
     */
    static class VideoHolder {
        ImageView image;
        TextView titleView;
        TextView dateView;
        TextView descView;
        TextView viewCountView;
    }
}
