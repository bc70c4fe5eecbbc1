/*
 * Shows the comments of one article in a pull-to-refresh list and posts new ones. A worker thread
 * running refreshTask fetches one page of comments as JSON and passes either the array or a
 * failure code to handler, which stops the refresh indicator and gives the rows to showComments.
 * page is reset to 1 by a pull-down and grows by one each time the last row becomes visible.
 * Tapping a row stores that comment's id and author and offers messaging, a visit to the author's
 * space, or a reply. The send button posts the typed text through the Volley queue.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.JsonObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.activity.xiu.ChatActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase.Mode;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase.OnLastItemVisibleListener;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase.OnRefreshListener;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 
 * 类名称：CommentListActivity <br>
 * 类描述：评论列表 <br>
 * 
 */
public class CommentListActivity extends BaseActivity implements
		OnItemClickListener, OnLastItemVisibleListener,
		OnRefreshListener<ListView> {
	private final static String TAG = "CommentListActivity";

	Context context;

	@InjectView(R.id.ptr_lv)
	PullToRefreshListView ptrLV;
	@InjectView(R.id.comment_et)
	EditText reviewET;
	private CommentAdapter adapter;
	private ListView listView;

	RequestQueue requestQueue;

	String newsId;
	int page = 1;

	boolean submitting = false;
	String userName;
	private String deviceNumber;
	String sid;

	UserManager userManager;
	private String[] dialogItems = { "发短消息", "访问Ta空间", "回复此评论", "取消" };
	private String replyId;
	private String requestTag = TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The article id arrives as the "id" intent extra and is built into every list URL and
		// post URL.
		newsId = getIntent().getStringExtra("id");
		super.onCreate(savedInstanceState);
		context = this;
		setLayout(R.layout.activity_comment_list);
		setButtonInfo(null, "评论", "发表");

		// Must run after setLayout and before ptrLV is used, since the injected fields stay null
		// until then.
		ButterKnife.inject(this);

		userManager = UserManager.getInstance(context);

		// Only pull-down refresh is enabled; further pages load through onLastItemVisible instead.
		ptrLV.setMode(Mode.PULL_FROM_START);
		ptrLV.setOnRefreshListener(this);
		ptrLV.setOnLastItemVisibleListener(this);
		listView = ptrLV.getRefreshableView();
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setSelector(getResources().getDrawable(R.drawable.hl_full));
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setDivider(getResources().getDrawable(R.drawable.hl_divider));

		// 加载数据...
		onRefresh(ptrLV);

		requestQueue = AppMaster.INSTANCE.getQueue();
		deviceNumber = GlobleVar.getDeviceNumber(getApplicationContext());
	}

	@Override
	protected void onResume() {
		// The session id is read again on every resume, so a login done on another screen is
		// picked up on returning here.
		sid = userManager.getSid();
		super.onResume();
	}

	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			// Example: newsId "42" on page 3 passes the path
			// Comment/article_comment_list/id/42/p/3 to createApiUrlAddress, and sid is sent as a
			// parameter.
			String url = GlobleVar
					.createApiUrlAddress("Comment/article_comment_list/id/"
							+ newsId + "/p/" + page);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sid", sid));
			String result = connServerForResultByUrl(url, params);
			Message msg = handler.obtainMessage();
			try {
				// Any response that is not an object with an "article" array is sent as what -1;
				// on success the array travels in msg.obj.
				JSONObject jsonObject = new JSONObject(result);
				JSONArray array = jsonObject.getJSONArray("article");
				msg.what = 1;
				msg.obj = array;
				msg.sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = -1;
				msg.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The refresh indicator is stopped on both success and failure.
			ptrLV.onRefreshComplete();
			switch (msg.what) {
			case 1:
				Object obj = msg.obj;
				showComments(obj);
				break;
			default:
				// Failures on later pages are silent; only a failed first page shows a toast.
				if (page == 1) {
					showToast("数据错误，请稍后再试");
				}
				break;
			}
		}
	};

	final void showComments(Object obj) {
		JSONArray array = null;
		if (obj != null) {
			if (obj instanceof JSONArray) {
				array = (JSONArray) obj;
			}
		}
		// An empty or missing array leaves the list as it was, so reaching the end of the comments
		// adds no rows.
		if (array != null && array.length() > 0) {
			if (adapter == null) {
				adapter = new CommentAdapter(this, array);
				listView.setAdapter(adapter);
			}

			// Page 1 replaces all rows, as after a pull or a reload; later pages are appended
			// through addRows.
			if (page == 1) {
				adapter.setArray(array);
				adapter.notifyDataSetChanged();
			} else {
				adapter.addRows(array);
			}
		}
	}

	@Override
	protected final void handleTitleButton(int id) {
		// Id 0 opens the separate comment screen with request code 1001, which onActivityResult
		// uses to reload page 1; id 1 closes this screen.
		if (id == 0) {
			Intent intent = new Intent(context, NewsCommentActivity.class);
			intent.putExtra("id", newsId);
			intent.putExtra("action", "newsComment");
			startActivityForResult(intent, 1001);
		} else if (id == 1) {
			finish();
		}
	}

	// Click
	/**
	 * 点击发表按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.comment_send_btn)
	public void commentOnClick(View v) {
		String guestname = "";
		switch (v.getId()) {
		case R.id.comment_send_btn:
			// Concatenating with an empty string turns the editable text into a String.
			String content = reviewET.getText() + "";
			if (TextUtils.isEmpty(content)) {
				Animation shake = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.shake);
				reviewET.startAnimation(shake);
			} else {
				// The field is emptied before the article-id check, so the typed text is discarded
				// when newsId is empty.
				reviewET.setText("");

				if (TextUtils.isEmpty(newsId)) {
					return;
				}
				DateEnum app = DateEnum.INSTANCE;
				guestname = app.gusterName;
				// Both values become URL path segments, so they are URL-encoded; if UTF-8 encoding
				// throws, the text stays unencoded.
				try {
					if (!TextUtils.isEmpty(guestname)) {
						guestname = URLEncoder.encode(guestname, "UTF-8");
					}
					content = URLEncoder.encode(content, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				submitting = true;
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// The identity is chosen in this order: a logged-in sid, otherwise a guest name,
				// otherwise the user is sent to login and nothing is posted.
				String url = "Comment/article_comment_add";
				if (TextUtils.isEmpty(sid)) {
					if (TextUtils.isEmpty(guestname)) {
						showToast("请登录后评论");
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						return;
					}
					url += "/guestname/" + guestname;
				} else {
					url += "/sid/" + sid;
				}
				if (!TextUtils.isEmpty(deviceNumber)) {
					url += "/code/" + deviceNumber;
				}
				// replyId is set by onItemClick when a row is tapped, which turns the post into a
				// reply to that comment.
				if (!TextUtils.isEmpty(replyId)) {
					url += "/replyid/" + replyId;
				}
				// Example: sid "s1", device "d9", no reply id, content "hi" and newsId "42" give
				// Comment/article_comment_add/sid/s1/code/d9/content/hi/id/42.
				url += "/content/" + content;
				url += "/id/" + newsId;

				JsonObjRequest request = new JsonObjRequest(
						GlobleVar.createApiUrlAddress(url, true),
						new Listener<JsonObject>() {

							@Override
							public void onResponse(JsonObject response) {
								// Cleared on both success and error, so the flag is true only
								// while a request is in flight.
								submitting = false;
								if (null != response) {
									try {
										JsonElement jsonElement = response
												.get("msg");
										// Shows the server's "msg" text; the list is not reloaded
										// here.
										showToast(jsonElement.getAsString());
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
							}

						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								submitting = false;
							}
						});
				// The tag marks the request as coming from this screen, so the queue can match it,
				// for example in cancelAll.
				requestQueue.add(request.setTag(requestTag));
				requestQueue.start();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the comment screen opened with 1001 reloads page 1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				onRefresh(ptrLV);
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is one less than the list position, so tapping position 1 reads the
		// first comment row.
		final JSONObject item = (JSONObject) adapter.getItem(position - 1);
		// optInt returns 0 when the item has no id, and replyId then becomes "0".
		int replyTo = item.optInt("id");
		replyId = replyTo + "";
		userName = item.optString("username");

		AlertDialog dialog = new AlertDialog.Builder(context)
				.setItems(dialogItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Messaging and replying both require a login; visiting a user's space
						// does not.
						switch (which) {
						case 0:
							if (TextUtils.isEmpty(userManager.getSid())) {
								showLongToast(getResources().getString(
										R.string.tip_unlogin));
								// 未登录 ，跳转到登录
								Intent loginIntent = new Intent(context,
										LoginActivity.class);
								startActivity(loginIntent);
								return;
							}
							// 跳转到聊天界面
							Intent intent = new Intent(context,
									ChatActivity.class);
							intent.putExtra("uid", item.optString("uid"));
							intent.putExtra("username", userName);
							startActivity(intent);
							break;
						case 1:
							// 跳转到对方空间
							Intent space = new Intent(CommentListActivity.this,
									UserSpaceActivity.class);
							space.putExtra("uid", item.optString("uid"));
							startActivity(space);
							break;
						case 2:
							if (TextUtils.isEmpty(userManager.getSid())) {
								showLongToast(getResources().getString(
										R.string.tip_unlogin));
								// 未登录 ，跳转到登录
								Intent abcIntent = new Intent(context,
										LoginActivity.class);
								startActivity(abcIntent);
								return;
							}
							// Replying only retargets the input: the hint names the author and the
							// keyboard opens. The post itself goes through commentOnClick,
							// carrying replyId.
							reviewET.setHint("评论" + "\t" + userName);
							reviewET.requestFocus();
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
							break;
						}
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onLastItemVisible() {
		// page is advanced before the fetch, so refreshTask builds the URL for the next page.
		page++;
		new Thread(refreshTask).start();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting page to 1 makes showComments replace the rows rather than append them.
		page = 1;
		new Thread(refreshTask).start();
	}

	/******************************************************
	 * 数据保存
	 ******************************************************/

	@Override
	protected void onDestroy() {
		// The adapter exists only after a non-empty page has been shown, so nothing is saved
		// otherwise.
		if (adapter != null) {
			adapter.savetPraiseData();
		}
		super.onDestroy();
	}
}
