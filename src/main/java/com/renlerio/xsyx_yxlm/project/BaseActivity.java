/*
 * Common superclass of the screens. Each set/init layout method builds a new BaseLayout, makes it
 * the content view and hooks the title buttons to onClick. onClick maps those buttons to
 * onTitleButton and passes every other click to checkOtherClick, so subclasses override those
 * hooks instead of onClick. The class also bundles a lazily made progress dialog, a DaoSession
 * opened by initDB, blocking HTTP helpers that return "" on failure, and doAsyncTask for work off
 * the main thread. Title-bar methods need a layout set first, since they use the layout field
 * directly.
 */
package com.renlerio.xsyx_yxlm.project;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.async.ActivityUtils;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.async.HttpRequest;
import com.renlerio.xsyx_yxlm.project.common.FileNameValuePair;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster;
import com.renlerio.xsyx_yxlm.project.database.DaoSession;
import com.renlerio.xsyx_yxlm.project.view.BaseLayout;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the screens: wraps the content in a BaseLayout (title bar, optional ad strip) and routes
 * clicks. The title bar's left button arrives as onTitleButton(1), the right one as
 * onTitleButton(0); every other click this activity listens to arrives in checkOtherClick.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	/**
	 * Null until one of the set/init layout methods runs; the title-bar helpers use it without a
	 * null check.
	 */
	public BaseLayout layout;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set by initDB; closeDB only closes it, so the field and daoSession still point at the closed
	 * database.
	 */
	public SQLiteDatabase db;
	public DaoSession daoSession;
	/** Tag of this screen's requests, so that they can be cancelled together. */
	public String requestTag = getClass().getSimpleName() + "@" + hashCode();
	/**
	 * Created on the first showProgressDialog and reused after that, so one dialog serves every
	 * message.
	 */
	private ProgressDialog progressDialog;

	public void setLayout(int layoutId) {
		setContentLayout(layoutId, false);
	}

	public void setContentLayout(int layoutId, boolean showAd) {
		// Each call builds a fresh BaseLayout, so a second call replaces the earlier views and
		// their listeners.
		layout = new BaseLayout(this, layoutId, showAd);
		setContentView(layout);
		layout.leftButton.setOnClickListener(this);
		layout.righButton.setOnClickListener(this);
	}

	/**
	 * The title views of leftTitleLayout and rightTitleLayout (0 = none) take the place of the
	 * two title buttons and report like them.
	 */
	public void initLayout(int layoutId, int leftTitleLayout, int rightTitleLayout, boolean showAd) {
		setContentLayout(layoutId, showAd);
		ViewGroup titleBar = (ViewGroup) layout.findViewById(R.id.title_bar);
		if (leftTitleLayout != 0) {
			layout.setTitleBarLeftView(leftTitleLayout);
			// The view just added is taken to be the bar's last child, which holds only if
			// setTitleBarLeftView appends it; it then reports as the left button.
			listenTo(titleBar.getChildAt(titleBar.getChildCount() - 1), 1);
		}
		if (rightTitleLayout != 0) {
			layout.setTitleBarRightView(rightTitleLayout);
			// Same last-child rule; when both sides are given, the right view is added after the
			// left one and is then the last child.
			listenTo(titleBar.getChildAt(titleBar.getChildCount() - 1), 0);
		}
	}

	public void setupTitleLayout(int layoutId, int leftTitleLayout, int rightTitleLayout) {
		initLayout(layoutId, leftTitleLayout, rightTitleLayout, false);
	}

	private void listenTo(View titleView, final int which) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleButton(which);
			}
		};
		titleView.setOnClickListener(listener);
		// Clickable children take their own taps, so they get the same listener; non-clickable
		// ones let taps reach the parent.
		if (titleView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) titleView;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i).isClickable()) {
					group.getChildAt(i).setOnClickListener(listener);
				}
			}
		}
	}

	public void setView(int layoutId) {
		setLayout(layoutId);
	}

	public void setView(int layoutId, boolean showAd) {
		setContentLayout(layoutId, showAd);
	}

	public void setView(int layoutId, int leftTitleLayout, int middleTitleLayout, int rightTitleLayout,
			boolean showAd) {
		initLayout(layoutId, leftTitleLayout, rightTitleLayout, showAd);
		// Unlike the side views, a middleTitleLayout of 0 is not skipped but passed on as it is.
		setTitleBarMiddleView(middleTitleLayout);
	}

	/**
	 * As setButtonInfo; the newer screens name the back button "back".
	 */
	public void setTitleBar(String left, String title, String right) {
		// Only the exact string "back" becomes the menu_back text; title and right pass through
		// unchanged.
		setButtonInfo("back".equals(left) ? getString(R.string.menu_back) : left, title, right);
	}

	/**
	 * Puts menu at the right of the title bar, in place of the right button.
	 */
	public void setTitleMenu(View menu) {
		// The right button is only hidden, so the menu view must handle its own clicks.
		layout.righButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		((ViewGroup) layout.findViewById(R.id.title_bar)).addView(menu, params);
	}

	/**
	 * The back key; screens override it to leave a state (such as full screen) first.
	 */
	public void goBack() {
		// Calls the framework's back handling directly, because calling this.onBackPressed would
		// loop back into goBack.
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Routes the back key through goBack, so a screen overrides one method for both the key
		// and explicit goBack calls.
		goBack();
	}

	/**
	 * Any argument may be null or empty: that button is hidden, or the title is kept.
	 */
	public void setButtonInfo(String left, String title, String right) {
		layout.setButtonTypeAndInfo(left, title, right);
	}

	public void setTitleBarMiddleView(int viewLayout) {
		layout.setTitleBarMiddleView(viewLayout);
	}

	public void setTitleBarMiddleView(View view) {
		layout.setTitleBarMiddleView(view);
	}

	public void hideTitleView() {
		layout.hideTitleView();
	}

	@Override
	public void onClick(View v) {
		// With no layout set, every click goes to checkOtherClick.
		if (layout != null && v == layout.leftButton) {
			onTitleButton(1);
		} else if (layout != null && v == layout.righButton) {
			onTitleButton(0);
		} else {
			checkOtherClick(v);
		}
	}

	/**
	 * 1 = left (back) button, 0 = right button.
	 */
	protected void onTitleButton(int which) {
		// Kept apart from handleTitleButton so that an override can still fall back to the default
		// handling.
		handleTitleButton(which);
	}

	/**
	 * Same convention as onTitleButton; an unhandled left button finishes the screen.
	 */
	protected void handleTitleButton(int which) {
		// The right button (0) does nothing by default.
		if (which == 1) {
			finish();
		}
	}

	protected void checkOtherClick(View v) {
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int msgId) {
		showToast(getString(msgId));
	}

	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showProgressDialog(String msg) {
		// The cancel listener is this activity, so cancelling the dialog with back reaches
		// onCancel.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setOnCancelListener(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * The progress dialog was cancelled by the user; screens override it to stop their work.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	public void hideProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shows emptyView in place of the list; its button opens intent and closes this screen.
	 */
	public void showEmptyView(View listView, View emptyView, View button, final Intent intent) {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen finishes right after starting the intent, so back does not return to
				// the empty list.
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Opens the "LOL-db" database; db and daoSession stay open until closeDB.
	 */
	public DaoSession initDB(Context context) {
		// The helper is not kept, only the database it opens; getWritableDatabase opens or creates
		// the file on the calling thread.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, GlobleVar.DB_NAME, null);
		db = helper.getWritableDatabase();
		daoSession = new DaoMaster(db).newSession();
		return daoSession;
	}

	public void closeDB() {
		// isOpen stops a second close; daoSession is not cleared, so it must not be used after
		// this.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * GET of the content API's action; "" when it fails. Runs on the calling thread.
	 */
	public String connServerForResult(String apiPath) {
		// This is blocking network I/O, so it belongs in something like a doAsyncTask callable
		// rather than on the main thread.
		return connServerForResultByUrl(GlobleVar.createApiUrlAddress(apiPath));
	}

	public static String connServerForResultByUrl(String url) {
		return HttpRequest.request(url);
	}

	/**
	 * Form POST of params to url, multipart when a FileNameValuePair (a file path) is among them;
	 * "" when it fails.
	 */
	public static String connServerForResultByUrl(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			// The url-encoded body is set first and replaced below only if a file pair is present,
			// so a plain list never builds a multipart body.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			for (NameValuePair pair : params) {
				if (pair instanceof FileNameValuePair) {
					post.setEntity(multipart(params));
					break;
				}
			}
			// A new client is created for every call.
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Any status other than 200, including other 2xx codes, yields "", the same as an
			// exception.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static MultipartEntity multipart(List<NameValuePair> params) throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity();
		for (NameValuePair pair : params) {
			if (pair instanceof FileNameValuePair) {
				// The pair's value is taken as a path to a local file.
				entity.addPart(pair.getName(), new FileBody(new File(pair.getValue())));
			} else if (pair.getValue() != null) {
				// Text pairs with a null value are left out, and the others are encoded as UTF-8
				// like the url-encoded form.
				entity.addPart(pair.getName(), new StringBody(pair.getValue(), Charset.forName("UTF-8")));
			}
		}
		return entity;
	}

	/**
	 * Runs callable off the main thread and hands its result to callback; a non-null
	 * loadingMsg is shown in a progress dialog meanwhile.
	 */
	public <T> void doAsyncTask(String loadingMsg, Callable<T> callable, Callback<T> callback) {
		// Delegates to ActivityUtils.doAsync with this activity first and null as the second
		// argument.
		ActivityUtils.doAsync(this, null, loadingMsg, callable, callback);
	}
}
