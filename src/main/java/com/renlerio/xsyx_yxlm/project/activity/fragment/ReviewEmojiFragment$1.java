/*
 * Grid item click listener that looks up position i in AppManager.emojiPhotoArray and in
 * ReviewEmojiFragment.emojiNames, then reports both to the fragment's listener. Both arrays must
 * cover every grid position.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.renlerio.xsyx_yxlm.base.AppManager;

class ReviewEmojiFragment$1 implements AdapterView.OnItemClickListener {
  final ReviewEmojiFragment fragment;

  ReviewEmojiFragment$1(ReviewEmojiFragment reviewemojifragment) {
    super();
    this.fragment = reviewemojifragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
  {
    fragment.listener.onEmojiSelected(AppManager.emojiPhotoArray[i], ReviewEmojiFragment.emojiNames[i]);
  }
}
