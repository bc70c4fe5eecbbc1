/*
 * Reads the two extras once in onCreate and falls back to NEWS_DETAIL_NORMAL when no type is
 * given. It then places a NewsDetailFragment in the webview frame, tagged with the type's enum
 * name. The tag lets the lookup find a restored fragment again after the activity is recreated.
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

/**
 * 新闻详情: the article screen the home feed opens (extras "news_id" String and "type"
 * AppEnum.WebViewType). It hosts NewsDetailFragment, which reads news_id from its arguments.
 */
public class NewsDetailMainActivity extends BaseActivity {

    public static final String EXTRA_NEWS_ID = "news_id";
    public static final String EXTRA_TYPE = "type";

    AppEnum.WebViewType type;
    String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.act_webview);
        setTitleBar("back", "", null);

        Intent i = getIntent();
        newsId = i.getStringExtra(EXTRA_NEWS_ID);
        // getSerializableExtra returns null for a missing extra, so the default below also covers
        // intents without a type. An extra of another class would throw ClassCastException here.
        type = (AppEnum.WebViewType) i.getSerializableExtra(EXTRA_TYPE);
        if (type == null) {
            type = AppEnum.WebViewType.NEWS_DETAIL_NORMAL;
        }

        Bundle arguments = new Bundle();
        arguments.putSerializable("type", type);
        arguments.putString(NewsDetailFragment.KEY_NEWS_ID, newsId);

        // A fragment restored under this type's name is reused with the arguments it was saved
        // with; only a new one gets them here (an active fragment refuses setArguments).
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(type.name());
        if (fragment == null) {
            fragment = new NewsDetailFragment();
            fragment.setArguments(arguments);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag name is the same one used in the lookup above, which is what lets a recreated
        // activity find this fragment.
        transaction.replace(R.id.webview_base_framme, fragment, type.name());
        transaction.commitAllowingStateLoss();
    }
}
