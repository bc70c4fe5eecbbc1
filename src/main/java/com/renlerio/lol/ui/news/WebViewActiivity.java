/*
 * Hosts a NewsDetailFragment for one news item. The "id" and "type" extras are read before
 * super.onCreate and copied into fragment arguments, with "id" renamed to "news_id". A fragment
 * already registered under the type's name is reused; otherwise a new one is made. The fragment
 * then replaces the web view container under that tag.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renlerio.xsyx_yxlm.appenum.AppEnum;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.R;

public class WebViewActiivity extends BaseActivity {

    AppEnum.WebViewType type;
    String newsId;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    Fragment fragment;
    Bundle arguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        newsId = i.getStringExtra("id");
        // The intent must carry a WebViewType under "type", because type.name() is called on it
        // below.
        type = (AppEnum.WebViewType) i
                .getSerializableExtra("type");
        arguments = new Bundle();
        arguments.putSerializable("type", type);
        arguments.putString("news_id", newsId);

        super.onCreate(savedInstanceState);
        setView(R.layout.act_webview);
        setTitleBar("back", "", null);

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The type's name is the fragment tag, so each view type maps to at most one tagged
        // fragment here.
        fragment = fragmentManager.findFragmentByTag(type.name());
        if (fragment == null) {
            fragment = new NewsDetailFragment();
        }
        fragment.setArguments(arguments);
        transaction
                .replace(R.id.webview_base_framme, fragment, type.name());
        transaction.commitAllowingStateLoss();
    }
}
