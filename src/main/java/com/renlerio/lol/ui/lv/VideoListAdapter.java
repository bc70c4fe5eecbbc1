/*
 * Binds a mixed list of Video and native-ad items into a RecyclerView. getItemViewType marks ads
 * with R.id.ad, onCreateViewHolder builds a framed ad view or a VideoView for each type, and
 * onBindViewHolder fills it from the item at that position. The owning fragment sets items,
 * context, glide, liveMode and scrollCallback before the list is shown. Clicks come back to
 * onClick, which reads the position tag on the view to find the item, then opens VideoPlayActivity
 * for a video or passes an ad to ADHandler. Binding also reports positions to scrollCallback so
 * the fragment can load more pages.
 */
package com.renlerio.lol.ui.lv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.utils.ViewVH;
import com.renlerio.lol.handler.ADHandler;
import com.renlerio.lol.ui.global.VideoPlayActivity;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;
import com.renlerio.support.view.AdNewsItemView;
import com.renlerio.support.view.VideoView;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Holds only Video and XSNativeAdIn objects; any other type would fail the cast in
     * onBindViewHolder.
     */
    public List<Object> items = new ArrayList<Object>(0);
    public Context context;
    public RequestManager glide;
    // the mark view is shown only while this is View.VISIBLE
    public int liveMode = View.GONE;
    public AdapterScrollCallback scrollCallback;
    ADHandler adHandler;
    /**
     * itemCount is stored by getItemCount and read in onBindViewHolder; itemPadding is read from
     * pitch2 the first time a holder is created.
     */
    int itemCount, itemPadding;

    public VideoListAdapter() {
        adHandler = new ADHandler();
    }

    @Override
    public int getItemCount () {
        itemCount = items.size();
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-ad item gets -1, which onCreateViewHolder handles in its default case.
        return items.get(position) instanceof XSNativeAdIn ? R.id.ad : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewVH vh = (ViewVH) holder;
        View itemView = (View) vh.view;
        Object item = items.get(position);
        // The holder's view type picks the binding, which relies on getItemViewType having
        // matched the view to the item kind.
        if (holder.getItemViewType() == R.id.ad) {
            // The ad view is the first child of the FrameLayout container built in
            // onCreateViewHolder.
            adHandler.bind((AdNewsItemView) ((ViewGroup) itemView).getChildAt(0), (XSNativeAdIn) item, position);
        } else {
            VideoView videoView = (VideoView)itemView;
            // onClick reads this tag back; binding again after recycling replaces it with the new
            // position.
            videoView.setTag(R.id.data_index, position);
            Video data = (Video) item;
            glide.load(data.coverUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).animate(R.anim.fade_in).into(videoView.coverImage);
            videoView.titleText.setText(data.title);
            videoView.subtitleText.setText(data.subtitleStart + "·" + data.subtitleEnd);
            // The label falls back to altLabel, with compound drawables removed, and is hidden
            // when both are empty.
            if  ( !TextUtils.isEmpty(data.label)) {
                videoView.labelText.setText(data.label);
                videoView.labelText.setVisibility(View.VISIBLE);
            } else if ( !TextUtils.isEmpty(data.altLabel)) {
                videoView.labelText.setVisibility(View.VISIBLE);
                videoView.labelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                videoView.labelText.setText(data.altLabel);
            } else {
                videoView.labelText.setVisibility(View.GONE);
            }
            videoView.countText.setText(data.count + "");
            // The mark appears only for marked videos while the fragment has set liveMode to
            // View.VISIBLE for the live list.
            if (data.marked && liveMode == View.VISIBLE) {
                videoView.markView.setVisibility(View.VISIBLE);
            } else {
                videoView.markView.setVisibility(View.GONE);
            }
        }
        // Positions 0 and 1 are never reported; for example, with 30 items, binding position 28
        // calls onItemBound(30, 28).
        if (itemCount > 0 && position > 1 && scrollCallback != null) {
            scrollCallback.onItemBound(itemCount, position);
        }
    }

    @Override
    public void onClick(View view) {
        int dataIndex = -1;
        Object tag = view.getTag(R.id.data_index);
        Object item = null;
        // A view without an Integer position tag leaves dataIndex at -1, so the click does
        // nothing.
        if (tag != null && tag instanceof Integer) {
            dataIndex = (int) tag;
            item = items.get(dataIndex);
        }
        if (dataIndex >= 0 && item != null)
            switch (view.getId()) {
                case R.id.item_video_view:
                    if (item instanceof Video) {
                        Video video = (Video)item;
                        // VideoPlayActivity receives the video's site URL, title and id as extras.
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("videoSiteUrl", video.siteUrl);
                        intent.putExtra("title", video.title);
                        intent.putExtra("videoId", video.id);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.view_ad_native_item:
                    if (item instanceof XSNativeAdIn) {
                        ADHandler.onAdClick(view, (XSNativeAdIn) item);
                    }
                    break;
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewVH vh;
        // Read once from pitch2 and reused for every later holder.
        if (itemPadding <= 0) {
            itemPadding = parent.getResources().getDimensionPixelSize(R.dimen.pitch2);
        }
        switch (viewType) {
            case R.id.ad:
                // The ad item has a white background and left padding. It sits in a FrameLayout
                // that pads 2 units on each side, draws a selector foreground, raises itself by
                // half a unit and blocks focus for its children.
                AdNewsItemView ai = new AdNewsItemView(context);
                ai.setBackgroundColor(Color.WHITE);
                ai.setPadding(itemPadding, 0, 0, 0);
                // adHandler gets the Glide manager here, so ad binding depends on an ad holder
                // having been created first.
                adHandler.glide = glide;
                ADHandler.setClickListener(ai, this);
                FrameLayout container = new FrameLayout(context);
                container.setAddStatesFromChildren(true);
                container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewCompat.setPaddingRelative(container, itemPadding * 2, 0, itemPadding * 2, 0);
                container.setForeground(parent.getResources().getDrawable(R.drawable.selec_transparent_blue_bg));
                ViewCompat.setElevation(container, itemPadding / 2);
                container.addView(ai);
                vh = new ViewVH(container);
                vh.setViewId(R.id.view_ad_native_item);
                break;
            default:
                VideoView videoView = new VideoView(parent.getContext());
                if (itemPadding <= 0) {
                    itemPadding = parent.getResources().getDimensionPixelSize(R.dimen.pitch2);
                }
                // Video items get 4 pitch units of padding on every side.
                int sp = itemPadding * 4;
                videoView.setBackgroundResource(R.drawable.selector_white_blue);
                videoView.setPadding(sp, sp, sp, sp);
                videoView.setOnClickListener(this);
                vh = new ViewVH(videoView);
                vh.setViewId(R.id.item_video_view);
                break;
        }
        return vh;
    }
}
