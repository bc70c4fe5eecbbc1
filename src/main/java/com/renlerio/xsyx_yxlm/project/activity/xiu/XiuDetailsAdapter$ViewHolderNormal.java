/*
 * Caches one comment row's name, floor, body and badge views; getContentView stores it as the row
 * tag and reuses it when the tag has this type.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.widget.LinearLayout;
import android.widget.TextView;

class XiuDetailsAdapter$ViewHolderNormal {
   TextView nameView;
   TextView floorView;
   LinearLayout certLayout;
   TextView bodyView;
   final XiuDetailsAdapter adapter;

   XiuDetailsAdapter$ViewHolderNormal(XiuDetailsAdapter adapter) {
      this.adapter = adapter;
   }
}
