package com.renlerio.xsyx_yxlm.support.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.project.async.HttpURL;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析视频地址，并通过回调返回视频URL
 */
@SuppressLint("HandlerLeak")
public class LoadVideoURL {
	Context context;
	onVideoUrlListener listener;
	SuperWebView webView, requestView;
	String videoId;
	// 模板文件内容
	StringBuilder template;

	/**
	 * Bound to the thread that builds LoadVideoURL; showSource posts here so that webView.loadUrl
	 * runs on that thread. The JSON object, e.g. {"result":"..."}, is inserted into the script
	 * call verbatim as a JavaScript object literal.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				JSONObject obj = (JSONObject) msg.obj;
				String result = String.valueOf(obj);
				String tag = "handler_" + obj;
				webView.loadUrl("javascript:requestCallback(" + result + ")");
			}
		}
	};

	/**
	 * @param context
	 * @param videoId
	 *            视频的id号
	 * @param listener
	 *            视频地址回调监听器
	 */
	public LoadVideoURL(Context context, String videoId,
			onVideoUrlListener listener) {
		this.context = context;
		this.listener = listener;
		this.videoId = videoId;
		// Only wires webView here; nothing loads until start() is called.
		webView = new SuperWebView(this.context);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// A load error in the template page reports a null address to the listener.
				LoadVideoURL.this.listener.videoUrl(null);
				super.onReceivedError(view, errorCode, description, failingUrl);
				String tag = failingUrl + "_" + errorCode + "_" + description;
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				LoadVideoURL.this.listener.videoUrl(null);
				// An SSL error also reports null, and the default super behaviour cancels that
				// load.
				super.onReceivedSslError(view, handler, error);
				String tag = error.toString() + "_" + error.getPrimaryError();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation from the template page is treated as a message rather than a
				// page change; returning true keeps webView on the template.
				handleUrl(url);
				String tag = "initWebView_" + url;
				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				String tag = "onConsoleMessage_" + consoleMessage.message();
				return super.onConsoleMessage(consoleMessage);
			}

		});
	}

	/**
	 * 处理URL
	 * 
	 * @param url
	 * @return 解析到的视频地址，没有则为null
	 */
	String handleUrl(String url) {
		String videoUrl = null;
		if (url.startsWith("callback://")) {
			try {
				// The text after the scheme must be a JSON object with a string m3u8 field; if
				// parsing fails, the listener still gets null.
				JSONObject jsonObj = new JSONObject(url.replace("callback://",
						""));
				videoUrl = jsonObj.getString("m3u8");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.videoUrl(videoUrl);
		} else if (url.startsWith("request://")) {
			final String action = "request://";
			String requestUrl = url.replace(action, "");
			// requestView is built lazily on the first request and reused for every later one.
			if (requestView == null) {
				requestView = new SuperWebView(context);
				requestView.addJavascriptInterface(new InJavaScriptLocalObj(
						this), "local_obj");
				requestView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						String tag = "onPageFinished_" + url;
						// After each page finishes, the inner HTML of its first pre element is
						// passed to local_obj.showSource, so the fetched response has to be
						// rendered inside a pre element.
						view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('pre')[0].innerHTML);");
					}
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						String tag = "shouldOverrideUrlLoading_" + url;
						return super.shouldOverrideUrlLoading(view, url);
					}
				});
			}
			String tag = "parseWebViewURL_" + action + requestUrl;
			try {
				JSONObject jsonUrl = new JSONObject(requestUrl);
				requestUrl = jsonUrl.optString("url");
				if (!TextUtils.isEmpty(requestUrl)) {
					requestView.loadUrl(requestUrl);
				} else {
					// An empty or missing url shows a toast, and the listener is not called.
					Toast.makeText(context, "数据错误，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String tag = "parseWebViewURL__" + url;
		}
		return videoUrl;
	}

	public void start() {
		// The String array argument is never read by doInBackground.
		new VideoURLAsync(this).execute(new String[] { "" });
	}

	public static class InJavaScriptLocalObj {
		final LoadVideoURL loader;

		public InJavaScriptLocalObj(LoadVideoURL loader) {
			this.loader = loader;
		}

		@JavascriptInterface
		public void showSource(String html) {
			try {
				String result = html;
				// Strips a _( ... ) wrapper by dropping the first two characters and the last one,
				// e.g. _({"a":1}) becomes {"a":1}.
				if (html.startsWith("_(")) {
					result = html.substring(2, html.length() - 1);
				}
				JSONObject obj = new JSONObject().put("result", result);
				// Posts to handler instead of touching webView, because this method is called on a
				// JavaScript bridge thread.
				Message msg = loader.handler.obtainMessage();
				msg.obj = obj;
				msg.sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	static class VideoURLAsync extends AsyncTask<Object, Object, Object> {
		final LoadVideoURL loader;

		VideoURLAsync(LoadVideoURL loader) {
			this.loader = loader;
		}

		@Override
		protected Object doInBackground(Object... params) {
			String result = null;
			// Runs on a background thread. The server reply chooses the path: an empty js means
			// url is the final address; otherwise js becomes the template body.
			String ip = GlobleVar.createApiUrlAddress("Portal/p_m3u8/id/" + this.loader.videoId);
			JSONObject json = new HttpURL().start(ip, null);
			if (json != null) {
				String js = json.optString("js");
				if (TextUtils.isEmpty(js)) {
					result = json.optString("url");
				} else {
					InputStream is;
					try {
						is = loader.context.getAssets().open(
								"content_template.html");
						ByteArrayBuffer baos = new ByteArrayBuffer(500);
						int tag;
						while ((tag = is.read()) != -1) {
							baos.append(tag);
						}
						is.close();
						// The template is read one byte at a time and decoded as UTF-8.
						this.loader.template = new StringBuilder(EncodingUtils
								.getString(baos.toByteArray(), "utf-8"));
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Replaces the first occurrence of the six-character 【body】 placeholder with
					// js.
					int startTag = loader.template.indexOf("【body】");
					this.loader.template = this.loader.template.replace(startTag,
							startTag + 6, js);
					// webview is a marker telling onPostExecute to load the template rather than
					// report an address.
					result = "webview";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			final String result1 = (String) result;
			if (!TextUtils.isEmpty(result1)) {
				if (TextUtils.equals("webview", result1)) {
					this.loader.webView
							.loadDataWithBaseURL(
									"file:///android_asset/",
									this.loader.template.toString(),
									"text/html", "utf-8", null);
				} else {
					this.loader.listener.videoUrl(result1);
				}
			} else {
				// A null reply or an empty url ends the request with a null address.
				this.loader.listener.videoUrl(null);
			}
			super.onPostExecute(result1);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * 控制器和视频加载器的通讯接口
	 */
	public static interface onVideoUrlListener {
		/**
		 * 控制器获得加载到的视频直接链接地址
		 * 
		 * @param url
		 */
		void videoUrl(String url);
	}
}
