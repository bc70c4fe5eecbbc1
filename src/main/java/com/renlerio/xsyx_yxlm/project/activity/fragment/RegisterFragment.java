/*
 * Registration fragment that validates an account name and a password typed twice, then passes the
 * account and the first password to the host through LoginFragment.OnSubmitListener.onRegister.
 * Checks run in a fixed order: account, first password, second password, then equality. The first
 * failure shakes the field at fault and stops; a mismatch shakes both password fields and shows a
 * toast asking for the same password. ButterKnife binds the views in onViewCreated and clears them
 * in onDestroyView.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseFragment;

public class RegisterFragment extends BaseFragment {
	private LoginFragment.OnSubmitListener submitListener;
	@InjectView(R.id.register_et)EditText accountET;
	@InjectView(R.id.right_create_pw_et)EditText pwETTwo;
	@InjectView(R.id.right_pw_et)EditText pwETOne;
	@InjectView(R.id.right_up_btn)Button submitBtn;
	@OnClick (R.id.right_up_btn)
	final void registerOnClick() {
		// Becomes true only after every check passes, and it gates the onRegister call below.
		boolean hasError = false;
		String account = accountET.getText() + "";
		String pwOne = pwETOne.getText() + "";
		if (TextUtils.isEmpty(account)) {
			accountET.startAnimation(AnimationUtils.loadAnimation(getActivity()
					.getApplicationContext(), R.anim.shake_x));
		} else if (TextUtils.isEmpty(pwOne)) {
			pwETOne.startAnimation(AnimationUtils.loadAnimation(getActivity()
					.getApplicationContext(), R.anim.shake_x));
		} else {
			String pwTwo = pwETTwo.getText() + "";
			if (TextUtils.isEmpty(pwTwo)) {
				pwETTwo.startAnimation(AnimationUtils.loadAnimation(
						getActivity().getApplicationContext(), R.anim.shake_x));
			} else if (!TextUtils.equals(pwOne, pwTwo)) {
				pwETTwo.startAnimation(AnimationUtils.loadAnimation(
						getActivity().getApplicationContext(), R.anim.shake_x));
				pwETOne.startAnimation(AnimationUtils.loadAnimation(
						getActivity().getApplicationContext(), R.anim.shake_x));
				Toast.makeText(getActivity().getApplicationContext(), "请输入相同的密码",
						Toast.LENGTH_SHORT).show();
			} else {
				hasError = true;
			}
		}
		if (hasError && submitListener != null) {
			submitListener.onRegister(account, pwOne);
		}
	}

	/**
	 * The listener comes from the host activity, the same as in LoginFragment.
	 */
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement LoginFragment.OnSubmitListener, or this cast throws
		// ClassCastException.
		submitListener = (LoginFragment.OnSubmitListener) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_fragment_layout, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ButterKnife.inject(this, view);
		super.onViewCreated(view, savedInstanceState);
	}

}
