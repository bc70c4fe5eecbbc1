/*
 * Star-icon handler for the post header. When the adapter's uid is non-empty and equals the post's
 * "uid", the viewer is the author and the click opens the 1-to-10 lottery dialog. Otherwise it
 * starts FavAsync with the star icon, the "isfav" value captured when the row was bound, and the
 * label "noteDetail". The uid test is the same one that chose the prize icon during binding, so
 * the icon and the action agree.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.text.TextUtils;
import android.view.View;

import com.renlerio.xsyx_yxlm.project.async.FavAsync;

import org.json.JSONObject;

class XiuDetailsAdapter$6 implements View.OnClickListener {
   final XiuDetailsAdapter adapter;
   private final JSONObject item;
   private final XiuDetailsAdapter$ViewHolderHeader header;
   private final int favState;

   XiuDetailsAdapter$6(XiuDetailsAdapter adapter, JSONObject item, XiuDetailsAdapter$ViewHolderHeader header, int favState) {
      this.adapter = adapter;
      this.item = item;
      this.header = header;
      this.favState = favState;
   }

   @Override
   public void onClick(View view) {
      if(!TextUtils.isEmpty(this.adapter.uid) && this.item.optString("uid").equals(this.adapter.uid)) {
         XiuDetailsAdapter.showLotteryDialog(this.adapter, this.adapter.activity, this.item);
      } else {
         (new FavAsync(this.adapter.activity, this.header.favIcon, this.favState, "noteDetail")).execute(new JSONObject[]{this.item});
      }
   }
}
