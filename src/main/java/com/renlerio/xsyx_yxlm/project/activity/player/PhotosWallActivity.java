/*
 * Shows the user's collected photos as a paged pull-to-refresh wall. onRefresh sets page to 1 and
 * onLoadMore increments it; both call loadPhotos. The response listener parses root.att into
 * string maps with Gson. On page 1 it replaces the adapter's rows and stops the refresh indicator;
 * on other pages it appends and stops the load-more indicator. Tapping a row opens PhotoActivity
 * for that photo. onStop cancels this activity's pending requests and halts image loading.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.fragment.PauseOnScrollListener;
import com.renlerio.xsyx_yxlm.project.activity.more.PhotoActivity;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.xlist.PLA_AdapterView;
import com.renlerio.xsyx_yxlm.support.xlist.PLA_AdapterView.OnItemClickListener;
import com.renlerio.xsyx_yxlm.support.xlist.XListView;
import com.renlerio.xsyx_yxlm.support.xlist.XListView.IXListViewListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class PhotosWallActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {
	XListView listView;
	PhotosAdapter adapter;
	Type type;
	int page = 1;
	ProgressDialog progressDialog;
	private UserManager userManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.my_collect_pic);
		setButtonInfo("返回", "我的秀爽相册", null);
		userManager = UserManager.getInstance(this);
		listView = (XListView) findViewById(R.id.mcp_list);
		adapter = new PhotosAdapter(this);
		// The anonymous TypeToken subclass keeps the generic type at runtime, so Gson builds a
		// List of HashMap<String, String> instead of untyped objects.
		type = new TypeToken<List<HashMap<String, String>>>() {
		}.getType();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		// The dialog covers the first load and is cancelled in the response listener; it is
		// cancelable so the user can dismiss it early.
		progressDialog = ProgressDialog.show(this, null, "正在加载数据...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		// The first load goes through onRefresh so that page is 1 and the response replaces rather
		// than appends.
		onRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		// Offsets the list position by one so that position 1 maps to adapter item 0; position 0
		// yields null and falls to the toast.
		HashMap<String, String> map = adapter.getItem(position - 1);
		if (map != null && map.get("tid") != null) {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("note_id", map.get("tid"));
			// The viewer receives a single-element URL array holding only this row's image.
			intent.putExtra("url_array", new String[] { map.get("ico") });
			intent.putExtra("from", "photosWall");
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), "未获取到帖子ID，请刷新列表",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, so the response listener sees the new page and
		// appends.
		page++;
		loadPhotos();
	}

	private void loadPhotos() {
		userManager.loadCollectPhotosList(page, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				JSONObject jobj = (JSONObject) response;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (jobj == null) {
					Toast.makeText(getApplicationContext(), "数据异常，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						Gson gson = new Gson();
						// The page number chosen by onRefresh or onLoadMore decides the path. For
						// example, after two onLoadMore calls the page is 3, so rows are appended
						// and stopLoadMore is called.
						if (page == 1) {
							adapter.resetData((List<HashMap<String, String>>) gson
									.fromJson(jobj.getJSONObject("root")
											.getJSONArray("att").toString(),
											type));
							listView.stopRefresh();
						} else {
							adapter.addData((List<HashMap<String, String>>) gson
									.fromJson(jobj.getJSONObject("root")
											.getJSONArray("att").toString(),
											type));
							listView.stopLoadMore();
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "数据异常，请稍后重试",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadPhotos();
	}

	@Override
	protected void onStop() {
		// Cancels every request on the queue whose tag is this activity, so no response reaches a
		// stopped screen.
		userManager.getRequestQueue().cancelAll(this);
		ImageLoader.getInstance().stop();
		// Stops pending image loads and frees in-memory bitmaps while the wall is not visible.
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}

}
