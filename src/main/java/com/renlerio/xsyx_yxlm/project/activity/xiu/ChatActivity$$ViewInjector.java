/*
 * Binds ChatActivity's four view fields to the views with matching ids in the given source, and
 * routes the send button's clicks to chatOnClick. reset clears the same fields again.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;

public class ChatActivity$$ViewInjector {
  /**
   * ButterKnife's findRequiredView fails when the id is absent from the source; the last argument
   * names the field for that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final ChatActivity target, Object source) {
    target.ll_chat_company_bar = finder.findRequiredView(source, R.id.ll_chat_company_bar, "field 'll_chat_company_bar'");
    target.list_view_chat = (ListView) finder.findRequiredView(source, R.id.list_view_chat, "field 'list_view_chat'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_multisms_send, "field 'btn_multisms_send' and method 'chatOnClick'");
    target.btn_multisms_send = (Button) view;
    // The listener keeps the target, so each tap on the send button calls target.chatOnClick with
    // the button itself.
    view.setOnClickListener(new ChatActivity$$ViewInjector$1(target));
    target.et_multisms_content = (EditText) finder.findRequiredView(source, R.id.et_multisms_content, "field 'et_multisms_content'");
  }

  /**
   * Only nulls the four fields that inject sets; the click listener stays attached to the send
   * button view.
   */
  public static void reset(ChatActivity target) {
    target.ll_chat_company_bar = null;
    target.list_view_chat = null;
    target.btn_multisms_send = null;
    target.et_multisms_content = null;
  }
}
