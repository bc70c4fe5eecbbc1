/*
 * Shows a pushed page in a web view. onCreate takes a url or a numeric id from the launching
 * Intent and either loads the url directly or fetches the page content by id through the shared
 * Volley queue. When neither is usable, or the fetch returns no content, it falls back to
 * goToSplash. goToSplash is also reached from the back view and from non-http links clicked inside
 * the page, and it always finishes this activity.
 */
package com.renlerio.xsyx_yxlm.support.push;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.main.SplashActivity;
import com.renlerio.xsyx_yxlm.request.NewsDetailRequest;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

public class PushActivity extends FragmentActivity {

    @InjectView(R.id.superWV)
    SuperWebView superWV;
    int pageId;
    String url;
    RequestQueue requestQueue;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void goToSplash() {
        if (DateEnum.INSTANCE.isFirst) {
            Intent spIntent = new Intent(this, SplashActivity.class);
            spIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 11) {
                // CLEAR_TASK exists only from API 11 and takes effect together with NEW_TASK,
                // making the splash screen the root of a fresh task.
                spIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(spIntent);
        }
        finish();
    }

    @OnClick(R.id.backIV)
    final void pushOnClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                goToSplash();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Extras are read before super.onCreate; -1 marks a missing id, and any id not above zero
        // is treated as absent below.
        pageId = intent.getIntExtra("id", -1);
        url = intent.getStringExtra("url");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity_layout);
        ButterKnife.inject(this);
        superWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links starting with http stay inside the web view; any other scheme closes
                // the page via goToSplash.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    goToSplash();
                }
                return false;
            }
        });
        // A non-empty url wins over the id; for example, url null and id 42 requests the path
        // Portal/p_detail/id/42.
        if (!TextUtils.isEmpty(url)) {
            superWV.loadUrl(url);
        } else if (pageId > 0) {
            requestQueue = AppMaster.INSTANCE.getQueue();
            if (pageId >= 0) {
                NewsDetailRequest request = new NewsDetailRequest
                        (GlobleVar.createApiUrlAddress("Portal/p_detail/id/" + pageId),
                                new Response.Listener<JsonObject>() {
                                    @Override
                                    public void onResponse(JsonObject response) {
                                        if (response != null) {
                                            // content is used only when present as a JSON
                                            // primitive; a missing key, an object or array value,
                                            // or an empty string all fall through to goToSplash.
                                            String content = response.has("content") && response.get("content").isJsonPrimitive()
                                                    ? response.get("content").getAsString() : null;
                                            if (!TextUtils.isEmpty(content)) {
                                                // The asset base URL lets relative links and
                                                // resources in the returned HTML resolve against the
                                                // app's bundled assets.
                                                superWV.loadDataWithBaseURL(
                                                        "file:///android_asset/",
                                                        content,
                                                        "text/html",
                                                        "utf-8", null);
                                                return;
                                            }
                                        }
                                        goToSplash();
                                    }
                                }, null);
                requestQueue.add(request);
            }
            requestQueue.start();
        } else {
            goToSplash();
        }

    }
}
