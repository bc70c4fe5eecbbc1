/*
 * Builds its AlertDialog in onCreateDialog, so the DialogFragment rebuilds the same dialog
 * whenever it is recreated.
 */
package com.renlerio.lol.ui.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

/**
 * Exit confirmation that MainActivity shows with the tag "quit" on a second back press. Quitting
 * finishes MainActivity, whose onDestroy ends the process; cancelling only closes the dialog.
 */
public class QuitDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确定要退出吗？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity is read before dismissing, because once dismissed the fragment may
                // be detached and getActivity return null.
                FragmentActivity activity = getActivity();
                // The state-loss variant avoids an exception when the button is pressed after the
                // activity has saved its state.
                dismissAllowingStateLoss();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
