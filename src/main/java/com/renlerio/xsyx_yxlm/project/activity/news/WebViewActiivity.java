/*
 * Hosts a NewsDetailFragment in the webview container and passes it the "id" and "type" extras of
 * the launching intent as fragment arguments. The fragment is tagged with the type's enum name, so
 * a fragment already held under that tag is reused instead of a new one being made.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.appenum.AppEnum;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

public class WebViewActiivity extends BaseActivity {
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    Fragment fragment;

    AppEnum.WebViewType viewType;
    Bundle arguments;

    String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        newsId = intent.getStringExtra("id");
        // viewType must be present, because its name() is used as the fragment tag below and a
        // missing extra would throw there.
        viewType = (AppEnum.WebViewType) intent.getSerializableExtra("type");

        arguments = new Bundle();
        arguments.putSerializable("type", viewType);
        arguments.putString("id", newsId);

        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_webview);
        setButtonInfo("返回", "", null);

        //生成activity要显示组件的对象
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = fragmentManager.findFragmentByTag(viewType.name());
        if (fragment == null) {
            fragment = new NewsDetailFragment();
            fragment.setArguments(arguments);
        }

        //给容器加入fragment
        fragmentTransaction.replace(R.id.webview_container, fragment, viewType.name());
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
