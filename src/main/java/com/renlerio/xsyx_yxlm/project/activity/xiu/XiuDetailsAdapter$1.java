/*
 * Click handler tied to one post's JSON object: each click builds a DingTask from the adapter's
 * activity, the item's integer "id" (0 if absent) and the value 1, then runs it.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

import com.renlerio.xsyx_yxlm.project.bll.DingTask;

import org.json.JSONObject;

class XiuDetailsAdapter$1 implements View.OnClickListener {
   final XiuDetailsAdapter adapter;
   private final JSONObject item;
   
   XiuDetailsAdapter$1(XiuDetailsAdapter adapter, JSONObject item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      (new DingTask(this.adapter.activity, this.item.optInt("id"), 1)).run();
   }
}
