/*
 * Comment button handler: opens PinglunActivity with extra "fid" set to the "id" of the adapter's
 * item at position 0, the post itself, so every click targets the post whichever row holds the
 * button.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class XiuDetailsAdapter$4 implements View.OnClickListener {
   final XiuDetailsAdapter adapter;
   
   XiuDetailsAdapter$4(XiuDetailsAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.adapter.activity, PinglunActivity.class);
      JSONObject item = (JSONObject)this.adapter.getItem(0);
      intent.putExtra("fid", item.optString("id"));
      this.adapter.activity.startActivity(intent);
   }
}
