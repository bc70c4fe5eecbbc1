/*
 * Holds the comment button of row 1, stored as that row's tag so getContentView can reuse it.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.widget.TextView;

class XiuDetailsAdapter$ViewHolderButton {
   TextView commentButton;
   final XiuDetailsAdapter adapter;

   XiuDetailsAdapter$ViewHolderButton(XiuDetailsAdapter adapter) {
      this.adapter = adapter;
   }
}
