/*
 * Dialog fragment base that adds a short toast helper using the host activity as its context.
 */
package com.renlerio.lol.base;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

/**
 * Base of the dialog fragments (GiftsFragment): the toast of BaseFragment.
 */
public class BaseDialogFragment extends DialogFragment {

    /** Nothing is shown once the fragment has left its activity. */
    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
