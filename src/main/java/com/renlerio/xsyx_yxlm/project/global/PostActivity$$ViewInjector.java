/*
 * Binds PostActivity's image flow layout, content editor and submit button, and routes clicks on
 * the submit button and the add-photo image to postOnClick. The add-photo image gets only a
 * listener and no field, so reset clears just the three stored fields.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;

/**
 * Binds the annotated views and click handlers of {@link PostActivity}.
 */
public class PostActivity$$ViewInjector {

    /**
     * Each required lookup fails when its id is missing from source, so this must run after
     * PostActivity sets its content layout.
     */
    public static void inject(final Finder finder, final PostActivity target, Object source) {

        View view;
        //find view and set on click listener
        view = finder.findRequiredView(source, R.id.fl_frg17_flowlayout, "field \'mFlowLayout\'");
        target.mFlowLayout = (FlowLayout) view;


        view = finder.findRequiredView(source, R.id.et_frg17_content, "field \'et\'");
        target.et = (EditText) view;


        view = finder.findRequiredView(source, R.id.titleSubmitTV, "field \'titleSubmitTV\' and method \'postOnClick\'");
        target.titleSubmitTV = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.postOnClick(v);
                    }
                });


        // This view is looked up only to attach the listener; postOnClick tells it apart from the
        // submit button by its id.
        view = finder.findRequiredView(source, R.id.addphotoIV, "method \'postOnClick\'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.postOnClick(v);
                    }
                });


    }

    public static void reset(PostActivity target) {
        target.mFlowLayout = null;
        target.et = null;
        target.titleSubmitTV = null;

    }
}
