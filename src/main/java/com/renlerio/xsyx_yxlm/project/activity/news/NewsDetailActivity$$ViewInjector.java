/*
 * ButterKnife view binding for NewsDetailActivity: inject writes the found views into its fields
 * and wires the comment button, and reset nulls the fields.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class NewsDetailActivity$$ViewInjector {
	/**
	 * Binds the comment field and the article view; the comment button goes to newsDetailOnClick.
	 */
	public static void inject(Finder finder, final NewsDetailActivity target, Object source) {
		target.reviewET = (EditText) finder.findRequiredView(source, R.id.et_comment, "field 'reviewET'");
		target.mWebView = (WebView) finder.findRequiredView(source, R.id.wv_content, "field 'mWebView'");
		finder.findRequiredView(source, R.id.btn_comment, "method 'newsDetailOnClick'")
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The listener holds target, so the screen stays reachable through the
						// button for as long as the view lives.
						target.newsDetailOnClick(view);
					}
				});
	}

	public static void reset(NewsDetailActivity target) {
		// The button listener is not removed here.
		target.reviewET = null;
		target.mWebView = null;
	}
}
