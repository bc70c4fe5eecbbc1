/*
 * Loads the "url" extra into a web view, with PayWebViewClient showing progressDialog while pages
 * load and closing the activity on the page's close event; without a URL the activity finishes at
 * once.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

public class PayActivity extends Activity  {
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);
        ButterKnife.inject(this);
        pageUrl = getIntent().getStringExtra("url");
        // Created before the clients are attached, since PayWebViewClient reads this field in
        // onPageStarted.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
        wv.setWebChromeClient(new PayWebChromeClient(this));
        wv.setWebViewClient(new PayWebViewClient(this));
        if(!TextUtils.isEmpty(pageUrl)) {
            wv.loadUrl(pageUrl);
        }else{
            finish();
        }

    }

    String pageUrl;

    @InjectView(R.id.card_pay_wv)
    SuperWebView wv;
}
