/*
 * Login screen fragment. ButterKnife binds the name and password fields in onViewCreated and
 * clears them in onDestroyView. loginOnClick handles three buttons: password recovery and
 * registration each start another activity, while login checks the name and then the password,
 * shakes the first empty field and otherwise passes both to OnSubmitListener.onLogin. onAttach
 * captures the host activity both as that listener and as the context for the shake animation.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.project.activity.player.FindPWActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.RegisterActivity;

public class LoginFragment extends BaseFragment {
	private LoginFragment.OnSubmitListener submitListener;
	@InjectView(R.id.right_label_et)EditText nameET;
	@InjectView(R.id.right_input_et)EditText pwET;
	private Activity activity;
	@OnClick({ R.id.login_find_pw_btn,R.id.login_right_in_btn, R.id.login_right_up_btn })
	final void loginOnClick(View v) {
		switch (v.getId()) {
		case R.id.login_find_pw_btn:
			startActivity(new Intent(getActivity(),FindPWActivity.class));
			break;
		case R.id.login_right_in_btn:
			// login
			String name = nameET.getText() + "";
			String pw = pwET.getText() + "";
			// The fields are checked in order, so when both are empty only the name field shakes.
			if (TextUtils.isEmpty(name)) {
				nameET.startAnimation(AnimationUtils.loadAnimation(
						activity.getApplicationContext(), R.anim.shake_x));
			} else if (TextUtils.isEmpty(pw)) {
				pwET.startAnimation(AnimationUtils.loadAnimation(
						activity.getApplicationContext(), R.anim.shake_x));
			} else if (submitListener != null) {
				submitListener.onLogin(name, pw);
			}
			break;
		case R.id.login_right_up_btn:
			startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// The host activity must implement LoginFragment.OnSubmitListener, otherwise this cast
		// throws ClassCastException.
		submitListener = (LoginFragment.OnSubmitListener) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login_fragment_layout, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the injected fields after the view is destroyed; a click after this point would
		// dereference null.
		ButterKnife.reset(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// This must run before any click is handled, because loginOnClick dereferences nameET and
		// pwET.
		ButterKnife.inject(this, view);
		super.onViewCreated(view, savedInstanceState);
	}

    /**
     * LoginFragment calls onLogin, and RegisterFragment shares this interface to call onRegister.
     */
    public interface OnSubmitListener {
    	public void onLogin(String name, String pw);

    	public void onRegister(String name, String pw);
    }
}
