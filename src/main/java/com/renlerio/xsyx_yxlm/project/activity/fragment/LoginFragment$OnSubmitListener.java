package com.renlerio.xsyx_yxlm.project.activity.fragment;

/**
 * Implemented by the host activity of LoginFragment and RegisterFragment.
 */
public interface LoginFragment$OnSubmitListener {
	public void onLogin(String name, String pw);
	
	/**
	 * pw has already been checked against the confirmation field.
	 */
	public void onRegister(String name, String pw);
}
