/*
 * Vote handler for the header's praise and criticize labels. It keeps the holder, topic id and
 * vote type given at bind time (1 for praise, -1 for criticize in createShuangKengListener). Each
 * click starts a ShuangKengAsync with both labels, so the task can reach either one, and passes an
 * empty String array to execute.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

import com.renlerio.xsyx_yxlm.project.async.ShuangKengAsync;

class XiuDetailsAdapter$5 implements View.OnClickListener {
   final XiuDetailsAdapter adapter;
   private final XiuDetailsAdapter$ViewHolderHeader header;
   private final int topicId;
   private final int voteType;
   
   XiuDetailsAdapter$5(XiuDetailsAdapter adapter, XiuDetailsAdapter$ViewHolderHeader header, int topicId, int voteType) {
      this.adapter = adapter;
      this.header = header;
      this.topicId = topicId;
      this.voteType = voteType;
   }

   @Override
   public void onClick(View view) {
      (new ShuangKengAsync(this.adapter.activity, this.header.praiseView, this.header.criticizeView, this.topicId, this.voteType)).execute(new String[0]);
   }
}
