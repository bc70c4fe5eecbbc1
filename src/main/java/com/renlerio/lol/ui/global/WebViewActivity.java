package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.support.other.SuperWebView;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.SetPasswordActivity;
import com.renlerio.xsyx_yxlm.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示Web页面的Activity
 * <p/>
 * 页面可通过回调协议与Activity交互，如：callback://{"event":"alertMsg","msg":"您尚未登陆!"},
 * callback://{"event":"close"}
 *
 *
 * @see #handleCallbackUrl(String)
 *
 */

public class WebViewActivity extends BaseActivity {

    @InjectView(R.id.base_webview)
    SuperWebView wv;

    @InjectView(R.id.titleText)
    TextView titleTV;

    /**
     * Read from the "needPW" extra; 1 sends the user to the password screen before the page loads,
     * and any other value (default 0) loads immediately.
     */
    int needPassword;

    /**
     * 处理页面的回调协议，形如 callback://callbackObjectString串<br/>
     * 支持以下几种协议:<br/>
     * 提示信息:alertMsg,示例:<br/>
     * callback://{"event":"alertMsg","msg":"请登录"}<br/>
     * 关闭Activity:close,示例:<br/>
     * callback://{"event":"close"}<br/>
     *
     * @param url String 待处理的地址
     * @return 如果链接不是回调协议，返回原链接(tel链接返回null)；回调事件已处理时返回null，否则返回解码后的回调内容
     */
    final String handleCallbackUrl(String url) {
        String useUrl = url;
        if (url.startsWith("callback://")) {
            // replace removes every occurrence of the prefix, not just the leading one.
            useUrl = url.replace("callback://", "");
            try {
                useUrl = URLDecoder.decode(useUrl, "UTF-8");
                JSONObject parser = new JSONObject(useUrl);
                String event = parser.optString("event");
                // Events are matched by prefix, so any event name beginning with "alertMsg" or
                // "close" counts. An unknown event leaves the decoded JSON text as the return
                // value, and the caller then loads it as an address.
                if (event.startsWith("alertMsg")) {
                    String msg = parser.optString("msg");
                    Toast.makeText(this.getApplicationContext(), msg,
                            Toast.LENGTH_LONG).show();
                    useUrl = null;
                } else if (event.startsWith("close")) {
                    setResult(RESULT_OK);
                    finish();
                    useUrl = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("tel")) {
            useUrl = null;
        }
        return useUrl;
    }

    String url;
    String title;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3001 is the requestCode used when launching SetPasswordActivity; only a RESULT_OK from
        // it loads the page, otherwise the web view stays empty.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 3001:
                    wv.loadUrl(url);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final int requestCode = 3001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(url)) {
            showToast("链接地址错误，稍后再试");
            finish();
        }
        needPassword = intent.getIntExtra("needPW",0);
        setView(R.layout.base_webview);
        setTitleBar("back", title, null);
        ButterKnife.inject(this);
        // Installed after ButterKnife.inject so that wv is already bound.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog("加载中...");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every link keeps the WebView from navigating on its own; only
                // a non-empty result from handleCallbackUrl is loaded, so handled callbacks and
                // tel links go nowhere.
                String urlString = handleCallbackUrl(url);
                if (!TextUtils.isEmpty(urlString)){
                    view.loadUrl(urlString);
                }
                return true;
            }
        });
        if (needPassword == 1){
            Intent i = new Intent(this, SetPasswordActivity.class);
            i.putExtra("type",1);
            i.putExtra("title","密码验证");
            // The page is loaded later in onActivityResult once the password screen reports
            // success.
            startActivityForResult(i, requestCode);
        }else {
            wv.loadUrl(url);
        }

    }


}
