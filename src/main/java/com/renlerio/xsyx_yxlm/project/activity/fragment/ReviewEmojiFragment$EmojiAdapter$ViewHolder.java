/*
 * Per-cell cache of the grid cell's ImageView, kept as the view tag so that recycled cells can
 * skip findViewById.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.widget.ImageView;

class ReviewEmojiFragment$EmojiAdapter$ViewHolder {
  final ReviewEmojiFragment$EmojiAdapter adapter;
  ImageView imageView;

  ReviewEmojiFragment$EmojiAdapter$ViewHolder(ReviewEmojiFragment$EmojiAdapter reviewemojifragment$emojiadapter)
  {
    super();
    this.adapter = reviewemojifragment$emojiadapter;
  }
}
