/*
 * Click handler that opens the player-detail web page through XiuDetailsAdapter.showPlayerDetail,
 * passing the bound item's "gameserver" and "gamenick" strings, each empty when its key is absent.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

import org.json.JSONObject;

class XiuDetailsAdapter$2 implements View.OnClickListener {
   final XiuDetailsAdapter adapter;
   private final JSONObject item;
   
   XiuDetailsAdapter$2(XiuDetailsAdapter adapter, JSONObject item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      XiuDetailsAdapter.showPlayerDetail(this.adapter.activity, this.item.optString("gameserver"), this.item.optString("gamenick"));
   }
}
