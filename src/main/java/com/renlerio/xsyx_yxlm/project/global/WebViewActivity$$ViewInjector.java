/*
 * Binds WebViewActivity's web view and title text to their layout views, and clears both fields in
 * reset; each lookup is required, so this must run after the activity sets its layout.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

/**
 * Binds the annotated views of {@link WebViewActivity}.
 */
public class WebViewActivity$$ViewInjector {

    public static void inject(final Finder finder, final WebViewActivity target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.wv_frg17_posts, "field \'wv\'");
        target.wv = (SuperWebView) view;


        view = finder.findRequiredView(source, R.id.titleTV, "field \'titleTV\'");
        target.titleTV = (TextView) view;


    }

    public static void reset(WebViewActivity target) {
        target.wv = null;
        target.titleTV = null;

    }
}
