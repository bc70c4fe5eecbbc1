/*
 * Lottery-dialog item handler. The dialog lists the options array, so which is the index of the
 * tapped label: tapping the third entry gives which 2 and sends "3". It starts LotteryDrawAsync
 * with the context, the adapter's sid read at construction, the post's "id" and that label.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.content.Context;
import android.content.DialogInterface;

import com.renlerio.xsyx_yxlm.project.async.LotteryDrawAsync;

import org.json.JSONObject;

class XiuDetailsAdapter$8 implements DialogInterface.OnClickListener {
   final XiuDetailsAdapter adapter;
   private final Context context;
   private final JSONObject item;
   private final String[] options;

   XiuDetailsAdapter$8(XiuDetailsAdapter adapter, Context context, JSONObject item, String[] options) {
      this.adapter = adapter;
      this.context = context;
      this.item = item;
      this.options = options;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      (new LotteryDrawAsync(this.context, this.adapter.sid, this.item.optString("id"), this.options[which])).execute(new String[0]);
   }
}
