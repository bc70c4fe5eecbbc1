/*
 * Click listener that passes each click on the view it is attached to straight to
 * ChatActivity.chatOnClick, along with the clicked view.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

class ChatActivity$$ViewInjector$1 implements View.OnClickListener {
  private final ChatActivity activity;

  ChatActivity$$ViewInjector$1(ChatActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.chatOnClick(view);
  }
}
