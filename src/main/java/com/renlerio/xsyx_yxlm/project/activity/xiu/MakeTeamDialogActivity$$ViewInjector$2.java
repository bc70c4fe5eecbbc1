/*
 * Click listener for the team dialog's time text view; each click is passed straight to the
 * activity's shared click(View) method.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

class MakeTeamDialogActivity$$ViewInjector$2 implements android.view.View.OnClickListener {
      private final MakeTeamDialogActivity activity;

      MakeTeamDialogActivity$$ViewInjector$2(MakeTeamDialogActivity activity) {
        this.activity = activity;
      }

      @Override
      public void onClick(View view) {
        activity.click(view);
      }
    }
