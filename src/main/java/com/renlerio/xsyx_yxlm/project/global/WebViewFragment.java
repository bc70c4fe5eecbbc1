/*
 * Base fragment whose whole view is one SuperWebView. onCreate reads the serialized "type"
 * argument and hands all arguments to the abstract hook; onCreateView builds the web view;
 * onActivityCreated passes the view and type to a second hook; onDestroyView destroys the view.
 * Android calls these in that order, so both values are ready before the second hook runs.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.xsyx_yxlm.appenum.AppEnum;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

/**
 * A fragment that is one SuperWebView filling its container. Subclasses get the fragment's
 * arguments in onCreate(Bundle, Bundle) and the web view with the "type" argument
 * (an AppEnum.WebViewType) in onActivityCreated(Bundle, SuperWebView, WebViewType).
 */
public abstract class WebViewFragment extends Fragment {

	private SuperWebView webView;
	private AppEnum.WebViewType webViewType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing "type" key leaves webViewType null; a value of another class would fail
			// this cast.
			webViewType = (AppEnum.WebViewType) arguments.getSerializable("type");
		}
		onCreate(savedInstanceState, arguments);
	}

	/**
	 * Called from onCreate(Bundle); arguments may be null.
	 */
	public abstract void onCreate(Bundle savedInstanceState, Bundle arguments);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh web view each time the view is created, since onDestroyView destroyed the
		// previous one.
		webView = new SuperWebView(getActivity());
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return webView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView has already run, so the web view passed here is the one currently shown.
		onActivityCreated(savedInstanceState, webView, webViewType);
	}

	/**
	 * Called from onActivityCreated(Bundle) with the fragment's web view and the "type"
	 * argument (null when missing). Does nothing here.
	 */
	public void onActivityCreated(Bundle savedInstanceState, SuperWebView webView,
			AppEnum.WebViewType webViewType) {
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			// Destroyed with the fragment's view, and the field cleared so the destroyed instance
			// is never passed to the hook again.
			webView.destroy();
			webView = null;
		}
		super.onDestroyView();
	}
}
