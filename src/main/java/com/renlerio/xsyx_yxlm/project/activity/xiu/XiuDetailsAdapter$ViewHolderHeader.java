/*
 * Caches the header row's child views so a recycled view skips findViewById. getContentView fills
 * every field except fightInfoView when it inflates the layout, and recognises reuse by this type
 * in the row's tag. fightInfoView stays null until a post with "fighter" data first makes the stub
 * visible. praiseView, criticizeView and favIcon are also handed to the vote and favourite
 * listeners.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.project.view.FightInfoView;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;
import com.renlerio.xsyx_yxlm.project.view.LinkTextView;
import com.renlerio.xsyx_yxlm.support.webimageview.image.WebImageView;

class XiuDetailsAdapter$ViewHolderHeader {
   FightInfoView fightInfoView;
   TextView praiseView;
   TextView nameView;
   TextView criticizeView;
   TextView replyCountView;
   TextView roomView;
   TextView nickView;
   TextView timeView;
   LinearLayout praiseLayout;
   LinearLayout certLayout;
   WebImageView avatarView;
   ImageView favIcon;
   ImageView genderIcon;
   LinkTextView contentView;
   FlowLayout picLayout;
   Button cityButton;
   ViewStub fighterStub;
   View lotteryView;
   final XiuDetailsAdapter adapter;

   XiuDetailsAdapter$ViewHolderHeader(XiuDetailsAdapter adapter) {
      this.adapter = adapter;
   }
}
