/*
 * City button handler: a non-VIP user gets the VIP prompt dialog on the adapter's activity, and
 * when GlobleVar.isVip is true the click does nothing.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

import com.renlerio.lol.base.LOLUtils;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

class XiuDetailsAdapter$3 implements View.OnClickListener {
   final XiuDetailsAdapter adapter;

   XiuDetailsAdapter$3(XiuDetailsAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onClick(View view) {
      if(!GlobleVar.isVip) {
         LOLUtils.getInstance().showVipDialog(this.adapter.activity, "可以查看城市");
      }
   }
}
