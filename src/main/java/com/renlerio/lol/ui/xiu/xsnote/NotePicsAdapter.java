/*
 * Feeds a RecyclerView grid of post cells that PicVH builds in code. onBindViewHolder picks one
 * picture URL per post by a fallback order, fills the texts and stores the position in the cell's
 * R.id.data_index tag. onClick reads that tag back to find the post and opens its details. Items
 * that are not XSNote are bound as blank cells, and taps on them do nothing.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.xsyx_yxlm.support.xlist.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片墙: one cell per XSNote in StaggeredFragment's two-column grid, the post's picture at its
 * own aspect ratio over its text, author and like count. A tap opens the post (XiuDetailsActivity,
 * extra fid). The fragment fills items and sets requestManager before the first bind.
 */
public class NotePicsAdapter extends RecyclerView.Adapter<NotePicsAdapter.PicVH> implements View.OnClickListener {

    /** The posts shown, XSNote; anything else is shown as an empty cell. */
    public List<Object> items = new ArrayList<Object>();
    /** Loads the pictures; set by the fragment (Glide.with(fragment)). */
    public RequestManager requestManager;
    /**
     * The RecyclerView the cells are created in, kept from onCreateViewHolder; the fragment
     * empties it when its view goes away.
     */
    public ViewGroup viewContainer;

    /**
     * Used to build the cells, read resources and start the details screen.
     */
    final FragmentActivity activity;
    /**
     * R.dimen.pitch2 in pixels; the cells use it and half of it as inner spacing.
     */
    int padding;

    public NotePicsAdapter(FragmentActivity activity) {
        this.activity = activity;
        padding = activity.getResources().getDimensionPixelSize(R.dimen.pitch2);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PicVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten on every holder creation with the current parent.
        viewContainer = parent;
        PicVH vh = new PicVH(activity, padding);
        // One listener serves all cells; which post was tapped comes from the data_index tag set
        // at bind time.
        vh.itemView.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(PicVH holder, int position) {
        Object item = items.get(position);
        // Stored on every bind, blank cells included, so a recycled cell never keeps an old index.
        // For a blank cell, onClick finds a non-XSNote at that index and does nothing.
        holder.itemView.setTag(R.id.data_index, position);
        if (!(item instanceof XSNote)) {
            // Every field is cleared so a recycled cell shows nothing of the post it showed
            // before.
            holder.imageView.setImageDrawable(null);
            holder.imageView.setVisibility(View.GONE);
            holder.contentView.setText(null);
            holder.nameView.setText(null);
            holder.likeView.setText(null);
            return;
        }
        XSNote note = (XSNote) item;
        // The small picture fits a half-width column; posts with only the large one or a gallery
        // use that instead. A post without any picture shows text only.
        String pic = note.smallPicUrl;
        // Example: a post with no smallPicUrl and a gallery [a, b] shows a. With an empty or null
        // gallery it falls back to bigPicUrl.
        if (TextUtils.isEmpty(pic)) {
            List<String> pics = note.getSmallPicsUrlList();
            if (pics != null && !pics.isEmpty())
                pic = pics.get(0);
            else
                pic = note.bigPicUrl;
        }
        if (TextUtils.isEmpty(pic)) {
            // Glide.clear cancels any load still aimed at this recycled view, so a late picture
            // cannot land in a text-only cell.
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // No load starts until the fragment sets requestManager.
            if (requestManager != null)
                requestManager.load(pic).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_bg).into(holder.imageView);
        }
        // detail is preferred and content is the fallback; if both are empty the text line is
        // hidden.
        String text = !TextUtils.isEmpty(note.detail) ? note.detail : note.content;
        holder.contentView.setText(text);
        holder.contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        holder.nameView.setText(note.userName);
        // VIP authors' names are red; others take R.color.xiu_user_name.
        holder.nameView.setTextColor(note.isVip() ? Color.RED
                : activity.getResources().getColor(R.color.xiu_user_name));
        // For likeNum 12 this shows "赞 12".
        holder.likeView.setText("赞 " + note.likeNum);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.data_index);
        if (!(tag instanceof Integer))
            return;
        int index = (Integer) tag;
        // A cell bound before items shrank can hold an index past the end; such taps are ignored.
        if (index < 0 || index >= items.size())
            return;
        Object item = items.get(index);
        if (item instanceof XSNote) {
            Intent intent = new Intent(activity, XiuDetailsActivity.class);
            // noteId is sent as text in the fid extra.
            intent.putExtra("fid", String.valueOf(((XSNote) item).noteId));
            activity.startActivity(intent);
        }
    }

    /**
     * One cell: picture, text, then author and like count on one line.
     */
    static class PicVH extends RecyclerView.ViewHolder {
        final ScaleImageView imageView;
        final TextView contentView;
        final TextView nameView;
        final TextView likeView;

        PicVH(FragmentActivity context, int padding) {
            // The root is a LinearLayout created here, so itemView can be cast back to it below.
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundResource(R.drawable.selector_white_blue);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            imageView = new ScaleImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // With adjustViewBounds the cell's height can follow the picture's shape, and FIT_XY
            // fills the resulting bounds.
            imageView.setAdjustViewBounds(true);
            root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            contentView = new TextView(context);
            contentView.setTextColor(Color.BLACK);
            contentView.setTextSize(14);
            // Long text stops at three lines and ends with an ellipsis.
            contentView.setMaxLines(3);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setPadding(padding, padding / 2, padding, 0);
            root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout bottom = new LinearLayout(context);
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            bottom.setPadding(padding, padding / 2, padding, padding / 2);
            nameView = new TextView(context);
            nameView.setTextSize(12);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 gives the name all the room the like count leaves; a long
            // name is cut with an ellipsis.
            bottom.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            likeView = new TextView(context);
            likeView.setTextSize(12);
            likeView.setTextColor(Color.GRAY);
            bottom.addView(likeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
