/*
 * Shows one movie's details by reading the JSON in the "newsString" intent extra, reading the
 * asset "movie_template.html" and putting the JSON "content" value in place of the 【body】
 * placeholder. The finished HTML is loaded into a WebView with JavaScript enabled. A loading view
 * covers the screen until the WebView client reports that the page has finished loading. onDestroy
 * stops and destroys the WebView before the superclass teardown runs.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 电影详情展示页
 *
 */
public class MovieDetailActivity extends BaseActivity {
	
	private WebView webView;
	private WebSettings webSettings;
	/**
	 * Stays null when the extra is missing or its JSON fails to parse; in that case nothing is
	 * loaded and the loading view is never hidden.
	 */
	private JSONObject newsJson;
	private String templateHtml;
	View loadingView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
		setLayout(R.layout.movie_detail_page);
		hideTitleView();
		
		loadingView = findViewById(R.id.loading_view);
		
		// The caller passes the movie record as a JSON string, not as a parcelable object.
		String newsString = this.getIntent().getStringExtra("newsString");
		if(newsString != null) {
			try {
				newsJson = new JSONObject(newsString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		webView = (android.webkit.WebView) findViewById(R.id.webView1);
		webView.setBackgroundColor(Color.rgb(192, 222, 241));		
		  
		 
		webSettings = webView.getSettings();  
		webSettings.setSupportZoom(false);  
	     //设置WebView属性，能够执行Javascript脚本  
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		 
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient(){
			//页面加载完成后隐藏加载视图
	        @Override  
	        public void onPageFinished(WebView view, String url) {  
	            // Runs once the HTML given below has been rendered, so the spinner stays up for
	            // the whole load.
	            loadingView.setVisibility(View.GONE);
	        	view.getSettings().setJavaScriptEnabled(true);  
	            super.onPageFinished(view, url);  
	        }  
	        
	        @Override  
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	            view.getSettings().setJavaScriptEnabled(true);  
	            super.onPageStarted(view, url, favicon);  
	        } 
		});
		webView.setHapticFeedbackEnabled(false);
		//读取本地模板
		try {
			InputStream inputStream = getAssets().open("movie_template.html");
			// 500 is only the starting capacity; the buffer grows as each byte is appended.
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(500);
			int c;
			while ((c = inputStream.read()) != -1) 
			{
		
				byteArrayBuffer.append(c);
			}
			 
			// All bytes are collected first and decoded in one step, so multi-byte UTF-8
			// characters are never split.
			templateHtml = EncodingUtils.getString(byteArrayBuffer.toByteArray(), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(newsJson != null) {
			String html = templateHtml;
			try {
				// If "content" is absent, the exception is printed and the template is shown with
				// the placeholder still in it.
				html = html.replace("【body】",newsJson.getString("content"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// The asset base URL lets relative links in the template, such as scripts or styles,
			// resolve from the app's assets.
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		}
	}
	
	@Override
	protected void onDestroy() {
        // Loading is stopped before destroy so that no pending load is still running against a
        // destroyed WebView.
        webView.stopLoading();
        webView.destroy();
		super.onDestroy();
	}
}
