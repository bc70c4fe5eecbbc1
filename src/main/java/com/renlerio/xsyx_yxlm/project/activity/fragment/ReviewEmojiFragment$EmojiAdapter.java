/*
 * Grid adapter over AppManager.emojiPhotoArray: each position shows the drawable resource at that
 * index. Inflated grid_item views are reused through the ViewHolder stored in the view tag. The
 * count is zero while the array is null, so an empty grid never calls getView.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppManager;

public class ReviewEmojiFragment$EmojiAdapter extends BaseAdapter
{
    final ReviewEmojiFragment fragment;

    public ReviewEmojiFragment$EmojiAdapter(ReviewEmojiFragment f)
    {
        super();
        this.fragment = f;
    }

    @Override
    public int getCount()
    {
        return AppManager.emojiPhotoArray != null ? AppManager.emojiPhotoArray.length : 0;
    }

    @Override
    public Integer getItem(int i)
    {
        // A position past the end yields -1 instead of throwing, but the array itself must be
        // non-null here, unlike in getCount.
        return Integer.valueOf(i >= AppManager.emojiPhotoArray.length ? -1 : AppManager.emojiPhotoArray[i]);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ReviewEmojiFragment$EmojiAdapter$ViewHolder viewholder;
        if(view == null)
        {
            viewholder = new ReviewEmojiFragment$EmojiAdapter$ViewHolder(this);
            // Inflated with a null parent, so the parent's layout params are not applied.
            // ReviewEmojiFragment also calls getView with a null view to measure each cell.
            view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.grid_item, null);
            viewholder.imageView = (ImageView)view.findViewById(R.id.iv);
            view.setTag(viewholder);
        } else
        {
            viewholder = (ReviewEmojiFragment$EmojiAdapter$ViewHolder)view.getTag();
        }
        getItem(i);
        // The array is indexed directly, so i must be in range here.
        viewholder.imageView.setImageResource(AppManager.emojiPhotoArray[i]);
        return view;
    }

}
