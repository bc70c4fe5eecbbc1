package com.renlerio.xsyx_yxlm.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the app's fragments: toasts, a progress dialog, a progress fragment, and isDestroyed
 * for the callbacks of requests that come back after the view is gone.
 */
public class BaseFragment extends Fragment {

    /** Tag of the progress fragment in the child fragment manager. */
    private static final String PROGRESS_TAG = "progress_fragment";

    /**
     * True from onDestroyView until the next view is created (onActivityCreated), and after
     * onDestroy. Callbacks check it before touching views.
     */
    public boolean isDestroyed;
    private ProgressDialog progressDialog;
    private ProgressFragment progressFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        isDestroyed = true;
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    /** Nothing is shown once the fragment has left its activity. */
    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Like showProgressDialog, but the dialog is a fragment of this one's child fragment
     * manager, so it goes away with this fragment. A second call only changes the message.
     */
    public void showProgressFragment(String msg) {
        if (!isAdded()) {
            return;
        }
        ProgressFragment shown = findProgressFragment();
        if (shown != null) {
            shown.setMessage(msg);
            return;
        }
        progressFragment = new ProgressFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        progressFragment.setArguments(args);
        // Added at once, so that a hideProgressFragment right after it finds it.
        getChildFragmentManager().beginTransaction().add(progressFragment, PROGRESS_TAG)
                .commitNowAllowingStateLoss();
    }

    public void hideProgressFragment() {
        if (!isAdded()) {
            return;
        }
        ProgressFragment shown = findProgressFragment();
        if (shown != null) {
            // Removed at once (its dialog goes with its view), so a new one can follow.
            getChildFragmentManager().beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
        progressFragment = null;
    }

    /** The one shown by this instance, or the one restored with the child fragments. */
    private ProgressFragment findProgressFragment() {
        if (progressFragment != null && progressFragment.isAdded()) {
            return progressFragment;
        }
        Fragment restored = getChildFragmentManager().findFragmentByTag(PROGRESS_TAG);
        return restored instanceof ProgressFragment ? (ProgressFragment) restored : null;
    }

    /**
     * The progress fragment: a ProgressDialog with the message of argument "msg".
     */
    public static class ProgressFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            Bundle args = getArguments();
            dialog.setMessage(args == null ? null : args.getString("msg"));
            return dialog;
        }

        void setMessage(String msg) {
            if (getArguments() != null) {
                getArguments().putString("msg", msg);
            }
            if (getDialog() instanceof ProgressDialog) {
                ((ProgressDialog) getDialog()).setMessage(msg);
            }
        }
    }
}
