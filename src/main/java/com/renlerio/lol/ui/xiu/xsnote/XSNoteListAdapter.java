/*
 * Drives a RecyclerView whose positions are shifted by an optional header. When a header is set,
 * position 0 is the header, and every other position maps to items[position - headerCount()].
 * getItemViewType returns resource ids as view types, and onCreateViewHolder builds one holder
 * kind per type. onBindViewHolder binds ads through the one ADHandler and posts through bindNote.
 * Post rows are built in code by NoteVH. A tap finds its post through the items index stored in
 * the row's R.id.data_index tag.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.utils.ViewVH;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.handler.ADHandler;
import com.renlerio.support.view.AdNewsItemView;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 小秀说帖子列表: the rows of XSNoteListFragment. items mixes XSNote posts with the XSNativeAdIn
 * ads the fragment puts between them; an optional header (the topic buttons) comes first. A post
 * row shows author, time, title, text, up to three pictures and its counts; a tap opens the post
 * (XiuDetailsActivity, extra fid). The fragment fills items and sets requestManager before the
 * first bind.
 */
public class XSNoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /** Posts (XSNote) and ads (XSNativeAdIn) in display order, without the header. */
    public List<Object> items = new ArrayList<Object>();
    /** Loads avatars and pictures; set by the fragment (Glide.with(fragment)). */
    public RequestManager requestManager;

    final FragmentActivity activity;
    /**
     * One handler binds every ad row. Its glide is copied from requestManager before each use,
     * because the fragment sets requestManager after construction.
     */
    final ADHandler adHandler = new ADHandler();
    /**
     * Null means no header.
     */
    ViewGroup headerView;
    /**
     * padding is R.dimen.pitch2 in pixels; iconSize, the side of the avatar, is twice
     * R.dimen.xiu_image_size.
     */
    int padding, iconSize;

    /** Most pictures a post row shows. */
    static final int MAX_PICS = 3;

    public XSNoteListAdapter(FragmentActivity activity) {
        this.activity = activity;
        padding = activity.getResources().getDimensionPixelSize(R.dimen.pitch2);
        iconSize = activity.getResources().getDimensionPixelSize(R.dimen.xiu_image_size) * 2;
    }

    /**
     * Shows view above the posts, or no header for null. The list is redrawn only when the header
     * actually changes.
     */
    public void setHeaderView(ViewGroup view) {
        if (headerView == view)
            return;
        headerView = view;
        notifyDataSetChanged();
    }

    /**
     * 1 with a header and 0 without: the offset between adapter positions and items indices.
     */
    int headerCount() {
        return headerView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header: position 0 is R.id.head and position 3 is items.get(2).
        if (position < headerCount())
            return R.id.head;
        // RecyclerView accepts any int as a view type, so resource ids serve here, unlike the
        // 0-based types BaseAdapter needs.
        return items.get(position - headerCount()) instanceof XSNativeAdIn ? R.id.ad : R.id.note;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.id.head: {
                // The header is one view; it leaves any parent it was left in before it is reused.
                ViewParent old = headerView.getParent();
                if (old instanceof ViewGroup)
                    ((ViewGroup) old).removeView(headerView);
                return new ViewVH<View>(headerView);
            }
            case R.id.ad: {
                AdNewsItemView ai = new AdNewsItemView(activity);
                ai.setBackgroundColor(Color.WHITE);
                ai.setPadding(padding, 0, 0, 0);
                // Also set here so the handler has the loader from the moment the first ad row
                // exists.
                adHandler.glide = requestManager;
                // Ad clicks come back to this adapter's onClick.
                ADHandler.setClickListener(ai, this);
                FrameLayout container = new FrameLayout(activity);
                container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The frame takes its children's pressed state, so its foreground selector lights
                // up when the ad is pressed, while focus stays blocked from the children.
                container.setAddStatesFromChildren(true);
                container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                container.setForeground(activity.getResources().getDrawable(R.drawable.selec_transparent_blue_bg));
                container.addView(ai);
                return new AdVH(container, ai);
            }
            default: {
                NoteVH vh = new NoteVH(activity, padding, iconSize);
                vh.itemView.setOnClickListener(this);
                return vh;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is shown as it was built; nothing is bound into it here.
        if (position < headerCount())
            return;
        int index = position - headerCount();
        Object item = items.get(index);
        if (holder instanceof AdVH) {
            adHandler.glide = requestManager;
            // The ad gets its index in items, not its adapter position.
            adHandler.bind(((AdVH) holder).adView, (XSNativeAdIn) item, index);
        } else if (holder instanceof NoteVH && item instanceof XSNote) {
            // The index is stored after subtracting the header, so onClick can look it up in items
            // directly.
            holder.itemView.setTag(R.id.data_index, index);
            bindNote((NoteVH) holder, (XSNote) item);
        }
    }

    void bindNote(NoteVH vh, XSNote note) {
        // Without requestManager the avatar is left unloaded.
        if (requestManager != null)
            requestManager.load(note.userIcoUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_bg).into(vh.iconView);
        vh.nameView.setText(note.userName);
        vh.nameView.setTextColor(note.isVip() ? Color.RED
                : activity.getResources().getColor(R.color.xiu_user_name));
        vh.timeView.setText(note.time);

        String title = note.storyTitle;
        // When isZhiDing() is true the title gets the [置顶] prefix, so the title line shows even
        // with an empty storyTitle.
        if (note.isZhiDing())
            title = "[置顶]" + (TextUtils.isEmpty(title) ? "" : title);
        vh.titleView.setText(title);
        vh.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        // The order is contentSpan, then content, then detail; NotePicsAdapter prefers detail
        // instead.
        CharSequence text = note.contentSpan != null ? note.contentSpan
                : (!TextUtils.isEmpty(note.content) ? note.content : note.detail);
        vh.contentView.setText(text);
        vh.contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        List<String> pics = note.getSmallPicsUrlList();
        // A post with no gallery but one small picture is shown as a one-picture gallery.
        if ((pics == null || pics.isEmpty()) && !TextUtils.isEmpty(note.smallPicUrl)) {
            pics = new ArrayList<String>(1);
            pics.add(note.smallPicUrl);
        }
        // Example: five pictures show the first three. One picture fills slot 0 and leaves slots 1
        // and 2 INVISIBLE, so the first keeps its third of the width.
        int picCount = pics == null ? 0 : Math.min(pics.size(), MAX_PICS);
        vh.picsLayout.setVisibility(picCount > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < MAX_PICS; i++) {
            ImageView iv = vh.picViews[i];
            if (i < picCount) {
                iv.setVisibility(View.VISIBLE);
                if (requestManager != null)
                    requestManager.load(pics.get(i)).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.default_bg).centerCrop().into(iv);
            } else {
                // Unused slots drop any load or bitmap left from a recycled row.
                Glide.clear(iv);
                iv.setImageDrawable(null);
                // INVISIBLE keeps an empty slot's space while some pictures show; GONE is used
                // when the whole picture row is hidden anyway.
                iv.setVisibility(picCount > 0 ? View.INVISIBLE : View.GONE);
            }
        }

        // Example: server A and nickname B give "A B"; if one part is empty, the line shows only
        // the other.
        StringBuilder game = new StringBuilder();
        if (!TextUtils.isEmpty(note.gameServerName))
            game.append(note.gameServerName);
        if (!TextUtils.isEmpty(note.gameNickName)) {
            if (game.length() > 0)
                game.append(' ');
            game.append(note.gameNickName);
        }
        vh.gameView.setText(game);
        // For counts 5, 1 and 3 this reads "爽 5  坑 1  回复 3".
        vh.countView.setText(String.format("爽 %d  坑 %d  回复 %d", note.likeNum, note.unLikeNum, note.replyNum));
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.data_index);
        if (!(tag instanceof Integer))
            return;
        int index = (Integer) tag;
        // A row bound before items shrank can carry an index past the end; such clicks are
        // ignored.
        if (index < 0 || index >= items.size())
            return;
        Object item = items.get(index);
        // A click is handled as an ad click only when the view's id is R.id.view_ad_native_item
        // and the item at its index is an ad. Otherwise, if the item is a post, the post opens.
        if (v.getId() == R.id.view_ad_native_item && item instanceof XSNativeAdIn) {
            ADHandler.onAdClick(v, (XSNativeAdIn) item);
        } else if (item instanceof XSNote) {
            Intent intent = new Intent(activity, XiuDetailsActivity.class);
            // noteId is sent as text in the fid extra, as in NotePicsAdapter.
            intent.putExtra("fid", String.valueOf(((XSNote) item).noteId));
            activity.startActivity(intent);
        }
    }

    /** Holder of an ad row: the AdNewsItemView inside its pressed-state frame. */
    static class AdVH extends RecyclerView.ViewHolder {
        final AdNewsItemView adView;

        AdVH(View itemView, AdNewsItemView adView) {
            super(itemView);
            this.adView = adView;
        }
    }

    /** Holder of a post row, built in code. */
    static class NoteVH extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView, timeView, titleView, contentView, gameView, countView;
        final LinearLayout picsLayout;
        /**
         * Fixed slots reused for every post; bindNote shows or hides each one.
         */
        final ImageView[] picViews = new ImageView[MAX_PICS];

        NoteVH(FragmentActivity context, int padding, int iconSize) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundResource(R.drawable.selector_white_blue);
            // The horizontal padding is twice the vertical padding.
            root.setPadding(padding * 2, padding, padding * 2, padding);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // A quarter of the padding as elevation; ViewCompat ignores it on platforms without
            // elevation.
            ViewCompat.setElevation(root, padding / 4f);

            // author line: avatar, name, time
            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.HORIZONTAL);
            top.setGravity(Gravity.CENTER_VERTICAL);
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A square avatar, iconSize on each side.
            top.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
            nameView = new TextView(context);
            nameView.setTextSize(14);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setPadding(padding, 0, padding, 0);
            // Zero width with weight 1: the name takes the room the time leaves and is cut with an
            // ellipsis.
            top.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            timeView = new TextView(context);
            timeView.setTextSize(12);
            timeView.setTextColor(Color.GRAY);
            top.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(top, matchWrap());

            titleView = new TextView(context);
            titleView.setTextSize(16);
            titleView.setTextColor(Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, padding, 0, 0);
            root.addView(titleView, matchWrap());

            contentView = new TextView(context);
            contentView.setTextSize(14);
            contentView.setTextColor(Color.DKGRAY);
            contentView.setMaxLines(4);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setPadding(0, padding / 2, 0, 0);
            root.addView(contentView, matchWrap());

            // up to three pictures side by side, each a third of the width
            picsLayout = new LinearLayout(context);
            picsLayout.setOrientation(LinearLayout.HORIZONTAL);
            picsLayout.setPadding(0, padding, 0, 0);
            // The pictures are a quarter of the screen width tall, e.g. 270 px on a 1080 px
            // screen. That is a bit less than each slot's width, so the crops are landscape.
            int picHeight = context.getResources().getDisplayMetrics().widthPixels / 4;
            for (int i = 0; i < MAX_PICS; i++) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Equal weights split the width three ways; every slot after the first gets half a
                // padding of left gap.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, picHeight, 1);
                if (i > 0)
                    lp.leftMargin = padding / 2;
                picsLayout.addView(iv, lp);
                picViews[i] = iv;
            }
            root.addView(picsLayout, matchWrap());

            // game server and nickname, then the counts
            LinearLayout bottom = new LinearLayout(context);
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            bottom.setPadding(0, padding, 0, 0);
            gameView = new TextView(context);
            gameView.setTextSize(12);
            gameView.setTextColor(Color.GRAY);
            gameView.setSingleLine(true);
            gameView.setEllipsize(TextUtils.TruncateAt.END);
            bottom.addView(gameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            countView = new TextView(context);
            countView.setTextSize(12);
            countView.setTextColor(Color.GRAY);
            bottom.addView(countView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(bottom, matchWrap());
        }

        /**
         * Full width and content height: the layout for each stacked line of a post row.
         */
        static LinearLayout.LayoutParams matchWrap() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
