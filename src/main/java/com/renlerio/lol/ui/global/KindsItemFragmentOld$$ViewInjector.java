package com.renlerio.lol.ui.global;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;

public class KindsItemFragmentOld$$ViewInjector<T extends KindsItemFragmentOld> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when g_ptr_listview is absent. reset sets the field to null,
        // which the response callbacks check.
        target.mPTRLV = finder.castView((View) finder.findRequiredView(source, R.id.g_ptr_listview, "field 'mPTRLV'"), R.id.g_ptr_listview, "field 'mPTRLV'");
    }

    @Override
    public void reset(T target) {
        target.mPTRLV = null;
    }
}
