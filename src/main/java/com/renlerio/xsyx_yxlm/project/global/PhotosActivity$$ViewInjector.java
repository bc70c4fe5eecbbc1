/*
 * Wires PhotosActivity's share button, photo pager and save button to their layout views, and
 * sends clicks on both buttons to photoOnClick. reset clears the same three fields. inject must
 * run after the activity's layout is set, because each lookup is required and fails when its id is
 * absent.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.view.DrawableCenterTV;
import com.renlerio.xsyx_yxlm.support.other.PhotosViewPager;

/**
 * Binds the annotated views and click handlers of {@link PhotosActivity}.
 */
public class PhotosActivity$$ViewInjector {

    /**
     * Looks up each view in source and stores it in the target's field; the cast fails if the
     * layout holds a different view type under that id.
     */
    public static void inject(final Finder finder, final PhotosActivity target, Object source) {

        View view;
        //find view and set on click listener
        view = finder.findRequiredView(source, R.id.tv_photo_share, "field \'mShareTV\' and method \'photoOnClick\'");
        target.mShareTV = (DrawableCenterTV) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.photoOnClick(v);
                    }
                });


        view = finder.findRequiredView(source, R.id.vp_photos, "field \'mVP\'");
        target.mVP = (PhotosViewPager) view;

        view = finder.findRequiredView(source, R.id.tv_photo_save, "field \'mSaveTV\' and method \'photoOnClick\'");
        target.mSaveTV = (DrawableCenterTV) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.photoOnClick(v);
                    }
                });


    }

    /**
     * Nulls the view fields so the target no longer references its views; the click listeners
     * already set on those views stay attached.
     */
    public static void reset(PhotosActivity target) {
        target.mShareTV = null;
        target.mVP = null;
        target.mSaveTV = null;

    }
}
