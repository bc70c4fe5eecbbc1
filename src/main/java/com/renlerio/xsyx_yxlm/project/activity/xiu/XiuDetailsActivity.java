/*
 * Shows one forum post and its comments in a paged pull-to-refresh list, and offers pop-up menus
 * of actions on the post and on each comment. onRefresh and onMore set the shared page counter and
 * run loadRunnable on a single-thread executor. The runnable fetches the post detail and one page
 * of comments, then posts a Message to the handler, which on the main thread fills or extends the
 * XiuDetailsAdapter and ends the PullDownView indicator. Menu actions and comment sending build
 * Volley requests from the shared requestParams map and tag them with logTag, so onStop and
 * onDestroy can cancel them. sid is re-read in onStart and onResume, and most actions require it
 * to be non-empty.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseDialog;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.UserCenterActivity;
import com.renlerio.xsyx_yxlm.project.common.BitmapUtils;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.database.XiuMesg;
import com.renlerio.xsyx_yxlm.project.database.XiuMsgDao;
import com.renlerio.xsyx_yxlm.project.global.PostActivity;
import com.renlerio.xsyx_yxlm.project.view.FightInfoView.FightViewClickListener;
import com.renlerio.xsyx_yxlm.project.view.IPullDownDelegate;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;
import com.renlerio.xsyx_yxlm.project.view.PullDownView.OnPullDownListener;
import com.renlerio.xsyx_yxlm.support.share.XSShare;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiuDetailsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, FightViewClickListener, IPullDownDelegate,
		OnPullDownListener {
	/**
	 * Shown before the first load and before a comment is sent; hidden by the handler and by the
	 * comment response.
	 */
	ProgressDialog progressDialog;// 等待提示框
	/**
	 * Holds the menu built by the latest row click, so the inner listeners dismiss whichever menu
	 * is currently showing.
	 */
	BaseDialog dialog;// 操作菜单对话框
	EditText commentEdit;
	ImageView commentSendButton;
	@InjectView(R.id.pull_refresh_list_view_new)
	PullDownView mPullDownView;
	@InjectView(R.id.details_adRL)
	RelativeLayout adRL;
	RequestQueue requestQueue;
	ExecutorService executor;
	/**
	 * Post JSON, first parsed from the "data" extra and then replaced by each successful detail
	 * fetch; the menus read uid, username, id and content from it.
	 */
	JSONObject detailObject;
	ListView listView;
	/**
	 * First local XiuMesg row whose MsgId equals postId, handed to the adapter when it is created;
	 * stays null when the query finds nothing.
	 */
	XiuMesg dbMessage;
	OnekeyShare oneKeyShare;
	Context context;
	/**
	 * Taken from the "data" extra's id or from the "fid" extra; when empty, loadRunnable skips the
	 * detail fetch.
	 */
	String postId;
	/**
	 * Session id from UserManager; an empty value is treated as not logged in by every guarded
	 * action.
	 */
	String sid;
	private String uid;
	String loginTip;
	/**
	 * The index of each entry must match its case number in the comment-menu switch in
	 * onItemClick; reordering the array changes which action runs.
	 */
	private String[] commentMenuItems = { "回复此评论", "发短消息", "加好友", "访问Ta的空间",
			"查Ta战斗力", "禁言", "举报", "删除此评论", "取消" };
	/**
	 * 主题的操作菜单
	 */
	String[] userMenuItems = { "加好友", "访问Ta的空间", "发送短消息", "举报", "删帖", "复制",
			"分享", "取消" };
	String logTag = "XiuDetailActivity";
	/**
	 * One map is shared by every request builder, which is why each of them clears it before
	 * putting its own keys.
	 */
	ArrayMap<String, String> requestParams = new ArrayMap<>();
	UserManager userManager;
	/**
	 * Created lazily on the first non-empty successful load, then reused for refreshes and
	 * appended pages.
	 */
	XiuDetailsAdapter adapter;

	@Override
	protected void onDestroy() {
		// Cancelling by logTag means no tagged Volley listener is delivered after the activity is
		// gone.
		requestQueue.cancelAll(logTag);
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onFightClickListener(View v, JSONObject jsonObject) {
		Intent intent;
		switch (v.getId()) {
		case R.id.fd_bt_apply:// 他的战友
			intent = new Intent(this, ApplyActivity.class);
			intent.putExtra("fightId", jsonObject.optString("id"));
			startActivity(intent);
			break;
		case R.id.fd_bt_enter:// 投诉
			intent = new Intent(this, PostActivity.class);
			intent.putExtra("type", "TS");
			intent.putExtra("complainType", "fighter");
			intent.putExtra("postId", jsonObject.optString("id"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据的线程
	 */
	Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			// A parse failure here leaves detailObject unchanged, so a post passed in through the
			// "data" extra can still be used to fetch comments.
			if (!TextUtils.isEmpty(postId)) {
				try {
					detailObject = new JSONObject(
							XiuDetailsActivity.connServerForResultByUrl(GlobleVar
									.createXiuUrl("forum_detail/" + postId,
											null))).optJSONObject("root");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Without a post object there is no id for the comments URL, so a failure message ends
			// the refresh and loading stops.
			if (detailObject == null) {
				Message failed = handler.obtainMessage();
				failed.arg1 = 1;
				failed.what = 0;
				failed.sendToTarget();
				return;
			}
			// Comments are requested by the detail's numeric id, not by postId, together with the
			// current page.
			String result = XiuDetailsActivity.connServerForResultByUrl(GlobleVar
					.createXiuUrl("forum_comments/"+detailObject.optInt("id")+"?page=" + page,
							null));
			Message message = handler.obtainMessage();
			try {
				JSONArray array = new JSONObject(result).getJSONObject("root")
						.getJSONArray("comments");
				// Page 1 is rebuilt as the post, an empty-string row, and then the comments; for
				// example, 10 comments give 12 entries, and onItemClick relies on entry 0 being
				// the post.
				if (page == 1) {
					JSONArray newArray = new JSONArray();
					newArray.put(detailObject);
					newArray.put("");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							try {
								newArray.put(array.get(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					array = newArray;
				}
				// arg1 1 marks a list load and is the only value handleMessage acts on. what is 1
				// with the array on success, and 0 when the response is not the expected JSON; in
				// that case the progress dialog is hidden and the pull indicator is ended.
				message.what = 1;
				message.arg1 = 1;
				message.obj = array;
			} catch (JSONException e) {
				e.printStackTrace();
				message.arg1 = 1;
				message.what = 0;
			} finally {
				message.sendToTarget();
			}
		}
	};
	/**
	 * Written on the main thread by onRefresh, onMore and the failure branch, and read by
	 * loadRunnable on the executor thread.
	 */
	int page = 1;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.hide();
			}
			Object response = msg.obj;
			switch (msg.arg1) {
			case 1:
				if (msg.what == 1 && response != null
						&& response instanceof JSONArray) {
					JSONArray array = (JSONArray) response;
					// A successful page-1 result always has at least two entries, so an empty
					// array can only come from a later page with no more comments, and the footer
					// is hidden.
					if (array != null && array.length() != 0) {
						if (adapter == null) {
							adapter = new XiuDetailsAdapter(
									XiuDetailsActivity.this);
							adapter.setUid(userManager.getUid());
							if (dbMessage != null) {
								adapter.setDBData(dbMessage);
							}
						}
						// Page 1 re-attaches the adapter and replaces its data; later pages append
						// rows and end the load-more indicator.
						if (page == 1) {
							listView.setAdapter(adapter);
							adapter.setArray(array);
							mPullDownView.RefreshComplete();
						} else {
							adapter.addRows(array);
							mPullDownView.notifyDidMore();
						}
					} else {
						mPullDownView.setHideFooter();
					}
				} else if (msg.what == 0) {
					// A failed later page rolls the counter back, so the next onMore asks for the
					// same page again; for example, a failed page 3 sets page to 2, and the next
					// pull requests 3 again.
					if (page == 1) {
						mPullDownView.RefreshComplete();
					} else {
						page--;
						mPullDownView.notifyDidMore();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sends forum_comment_del with sid and the comment id; on a success status the list reloads
	 * from page 1, and a null response shows "ERROR".
	 */
	final void deleteComment(String id) {
		requestParams.clear();
		requestParams.put("sid", sid);
		requestParams.put("id", id);
		BaseObjRequest obj = new BaseObjRequest(GlobleVar.createXiuUrl(
				"forum_comment_del?", requestParams), new Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				JSONObject jsonObject = (JSONObject) response;
				if (jsonObject != null) {
					if (checkResult(jsonObject)) {
						onRefresh();
					}
				} else {
					showToast("ERROR");
				}
			}
		});
		requestQueue.add(obj.setTag(logTag));
	}

	/**
	 * Toasts the root's msg (or a fallback text) and returns true only when root.status equals
	 * "success"; a response without root returns false and shows no toast.
	 */
	private boolean checkResult(JSONObject jsonObject) {
		boolean result = false;
		if (jsonObject != null) {
			try {
				JSONObject child;
				child = jsonObject.getJSONObject("root");
				showToast(child.optString("msg", "出错误了"));
				result = TextUtils.equals("success",
						child.optString("status"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sends friend_add with sid and the target uid; the only feedback is the toast from
	 * checkResult, and callers start the queue after adding the request.
	 */
	final void addFriend(String id) {
		requestParams.clear();
		requestParams.put("sid", sid);
		requestParams.put("friend", id);
		BaseObjRequest obj = new BaseObjRequest(GlobleVar.createXiuUrl(
				"friend_add?", requestParams), new Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				JSONObject jsonObject = (JSONObject) response;
				if (jsonObject != null) {
					checkResult(jsonObject);
				}
			}
		});
		requestQueue.add(obj.setTag(logTag));
	}

	@Override
	protected final void checkOtherClick(View v) {
		super.checkOtherClick(v);
		switch (v.getId()) {
		case R.id.comment_send_btn:
			String contetString = "" + commentEdit.getText();
			if (TextUtils.isEmpty(sid)) {
				showToast("请登录后评论");
			} else if (TextUtils.isEmpty(contetString)) {
				showToast("请输入评论内容");
				commentEdit.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.shake_x));
			} else {
				progressDialog.show();
				requestParams.clear();
				requestParams.put("sid", sid);
				requestParams.put("code", GlobleVar.getDeviceNumber(context));
				requestParams.put("content", contetString);
				requestParams.put("fid", postId);
				BaseObjRequest request = new BaseObjRequest(
						GlobleVar.createXiuUrl("comment?", requestParams),
						new Listener<Object>() {
							@Override
							public void onResponse(Object response) {
								JSONObject jsonObject = (JSONObject) response;
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.hide();
								}
								if (jsonObject != null) {
									// Any response with a root object shows its msg; the keyboard
									// and the input bar are hidden only when the status is
									// success, and a missing root falls through to the generic
									// error toast.
									JSONObject child = jsonObject
											.optJSONObject("root");
									if (child != null) {
										if (TextUtils.equals("success",
												child.optString("status"))) {
											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(
													commentEdit
															.getWindowToken(), 2);
											commentEdit
													.setVisibility(View.GONE);
											commentSendButton
													.setVisibility(View.GONE);
										}
										String msg = child.optString("msg");
										showToast(msg);
										return;
									}
								}
								showToast("出现错误，稍后再试");
							}

						});
				requestQueue.add(request.setTag(logTag));
			}
			// Runs on every send-button click, including clicks rejected by the checks above.
			requestQueue.start();
			break;
		case R.id.default_title_right_button:// 评论
			// The title's right button only reveals the input row; the comment is sent later from
			// comment_send_btn.
			commentEdit.setVisibility(View.VISIBLE);
			commentSendButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLayout(R.layout.activity_xiu_details);
		this.setButtonInfo("返回", "秀秀爽", "评论");
		ButterKnife.inject(this);
		mPullDownView.addFooterView();
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		context = this;
		userManager = UserManager.getInstance(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setMessage("加载中");
		progressDialog.setCancelable(true);
		// A full post JSON passed by the caller gives both detailObject and postId; otherwise only
		// the id comes from the "fid" extra.
		if (getIntent().getStringExtra("data") != null) {
			try {
				detailObject = new JSONObject(getIntent().getStringExtra("data"));
				postId = detailObject.optString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			postId = getIntent().getStringExtra("fid");
		}
		// The local record is looked up before the first load so the adapter created by the
		// handler can receive it.
		List<XiuMesg> list = initDB(this).getXiuDao().queryBuilder()
				.where(XiuMsgDao.Properties.MsgId.eq(postId)).list();
		if (!list.isEmpty()) {
			dbMessage = list.get(0);
		}
		db.close();

		progressDialog.show();
		loginTip = getResources().getString(R.string.login_tip);
		executor = Executors.newSingleThreadExecutor();
		requestQueue = AppMaster.INSTANCE.getQueue();
		onRefresh();
		// 评论
		View mView = LayoutInflater.from(this).inflate(
				R.layout.activity_pinglun, adRL);
		commentEdit = (EditText) mView.findViewById(R.id.comment_edit);
		commentSendButton = (ImageView) mView.findViewById(R.id.comment_send_btn);
		commentSendButton.setOnClickListener(this);
		commentEdit.setHint("写评论");
		adRL.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int firstPosition,
			long id) {
		// Falls back to the adapter's first item, which page 1 always fills with the post object.
		if (detailObject == null) {
			detailObject = (JSONObject) parent.getAdapter().getItem(0);// 第一行为主题文章
		}
		// View type 0 opens the post menu, and type 2 opens the comment menu; for a comment, the
		// JSON is read from the activity's adapter at firstPosition - 1, while the type is checked
		// at firstPosition.
		if (parent.getAdapter().getItemViewType(firstPosition) == 0) {// 主题行
			dialog = new BaseDialog(this).setAdapter(
					new ArrayAdapter<String>(this,
							R.layout.simple_spinner_dropdown_item, userMenuItems),
					new AdapterView.OnItemClickListener() {
						@Override
						@TargetApi(11)
						public void onItemClick(AdapterView<?> menu, View itemView,
								int position, long itemId) {
							dialog.dismiss();
							// Choosing the last entry only dismisses the menu.
							if (position == userMenuItems.length - 1) {
								return;
							}
							switch (position) {
							case 0:// 加好友
								// Cases 0 to 4 send a user who is not logged in to LoginActivity
								// instead of running the action; copy (5) and share (6) need no
								// login.
								if (TextUtils.isEmpty(sid)) {
									showLongToast(loginTip);
									startActivity(new Intent(context,
											LoginActivity.class));
								} else {
									addFriend(detailObject.optString("uid"));
									requestQueue.start();
								}
								break;
							case 1:// 访问他的空间
								if (TextUtils.isEmpty(sid)) {
									showLongToast(loginTip);
									startActivity(new Intent(context,
											LoginActivity.class));
								} else {
									Intent intent = new Intent(context,
											UserSpaceActivity.class);
									intent.putExtra("uid",
											detailObject.optString("uid"));
									startActivity(intent);
								}
								break;
							case 2:// 短消息
								if (TextUtils.isEmpty(sid)) {
									showLongToast(loginTip);
									startActivity(new Intent(context,
											LoginActivity.class));
								} else {
									Intent intent = new Intent(context,
											ChatActivity.class);
									intent.putExtra("uid",
											detailObject.optString("uid"));
									intent.putExtra("username",
											detailObject.optString("username"));
									startActivity(intent);
								}
								break;
							case 3:// 举报
								if (TextUtils.isEmpty(sid)) {
									showLongToast(loginTip);
									startActivity(new Intent(context,
											LoginActivity.class));
								} else {
									dialog.dismiss();
									Intent intent = new Intent(
											XiuDetailsActivity.this,
											TougaoActivity.class);
									intent.putExtra("TAG", true);
									intent.putExtra("photo", BitmapUtils
											.screenShot(XiuDetailsActivity.this));
									startActivity(intent);
								}
								break;
							case 5:// 复制
								ClipboardManager ClipMgr = (ClipboardManager) XiuDetailsActivity.this
										.getSystemService(Context.CLIPBOARD_SERVICE);
								ClipMgr.setText(detailObject
										.optString("content"));
								Toast.makeText(XiuDetailsActivity.this,
										"已复制到剪贴板", Toast.LENGTH_SHORT).show();
								break;
							case 6:// 分享内容
								// One share panel is created on first use and reused, with its
								// text reset to the current post content each time.
								if (oneKeyShare == null) {
									oneKeyShare = new XSShare()
											.initOneKeyShare(true);
								}
								oneKeyShare.setText(detailObject
										.optString("content"));
								oneKeyShare.show(XiuDetailsActivity.this);
								break;
							case 4:// 删帖
								if (TextUtils.isEmpty(sid)) {
									showLongToast(loginTip);
									startActivity(new Intent(context,
											LoginActivity.class));
								} else {
									// Deleting the post needs both the VIP flag and a stored uid;
									// a success status closes this screen, because the post no
									// longer exists.
									if (GlobleVar.isVip) {// VIP可以删帖
										if (TextUtils.isEmpty(UserManager
												.getInstance(context).getUid())) {
											showToast(loginTip);
										} else {
											requestParams.clear();
											requestParams.put("sid", sid);
											requestParams.put(
													"fid",
													detailObject
															.optString("id"));
											BaseObjRequest request = new BaseObjRequest(
													GlobleVar.createXiuUrl(
															"forum_delete?",
															requestParams),
													new Listener<Object>() {
														@Override
														public void onResponse(
																Object response) {
															JSONObject jsonObject = (JSONObject) response;
															String msg = "ERROR";
															if (jsonObject != null) {
																try {
																	JSONObject root = jsonObject
																			.getJSONObject("root");
																	msg = root
																			.optString(
																					"msg",
																					"ERROR");
																	if (root.optString(
																			"status",
																			"fail")
																			.equals("success")) {
																		finish();
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
															showToast(msg);
														}
													});
											requestQueue.add(request
													.setTag(logTag));
											requestQueue.start();
										}
									} else {
										LOLUtils.getInstance().showVipDialog(
												XiuDetailsActivity.this,
												"可以删除主题");
										break;
									}
								}
								break;
							default:
								break;
							}
						}
					});
			dialog.show();
		} else if (adapter.getItemViewType(firstPosition) == 2) {// 评论行
			// The comment JSON and its numeric id are captured as finals, so the menu listener
			// acts on the row that was clicked.
			final JSONObject jsonObject = (JSONObject) adapter
					.getItem(firstPosition - 1);
			if (jsonObject == null) {
				showToast("数据异常！请稍后再试");
				return;
			} else {
				final int commentId = jsonObject.optInt("id");
				dialog = new BaseDialog(this).setAdapter(
						new ArrayAdapter<String>(this,
								R.layout.simple_spinner_dropdown_item,
								commentMenuItems),
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> menu, View itemView,
									int position, long itemId) {
								Intent intent = null;
								// Most cases only choose an Intent, which is started once after
								// the shared dismiss below; the branches that return skip both
								// steps.
								switch (position) {
								case 0:// 回复此评论
									if (TextUtils.isEmpty(sid)) {
										showLongToast(loginTip);
										return;
									} else {
										intent = new Intent(context,
												PinglunActivity.class);
										intent.putExtra("action", "replayComment");
										intent.putExtra("fid", commentId + "");
										intent.putExtra("dataToReply",
												jsonObject + "");
									}
									break;
								case 1:// 发短消息
									if (TextUtils.isEmpty(sid)) {
										showLongToast(loginTip);
										intent = new Intent(context,
												LoginActivity.class);
									} else {
										intent = new Intent(context,
												ChatActivity.class);
										intent.putExtra("uid",
												jsonObject.optString("uid"));
										intent.putExtra("username",
												jsonObject.optString("username"));
									}
									break;
								case 2:// 加好友
									if (TextUtils.isEmpty(sid)) {
										intent = new Intent(context,
												LoginActivity.class);
										showLongToast(loginTip);
									} else {
										addFriend(jsonObject.optString("uid"));
										requestQueue.start();
									}
									break;
								case 3:// 访问他的空间
									// Tapping your own comment opens your user center and finishes
									// this screen; any other uid opens that user's space.
									if (!TextUtils.isEmpty(userManager.getUid())
											&& userManager.getUid().equals(
													jsonObject.optString("uid"))) {
										intent = new Intent(context,
												UserCenterActivity.class);// 自己的空间
										finish();
									} else {
										intent = new Intent(context,
												UserSpaceActivity.class);
										intent.putExtra("uid",
												jsonObject.optString("uid"));
									}
									break;
								case 4:// 查看战斗力
									// The player lookup needs no login: it builds a web query from
									// the comment's gamenick and gameserver plus the current time,
									// and opens it in MyWebActivity.
									if (!TextUtils.isEmpty(sid)) {
									}
									String gamenick = jsonObject
											.optString("gamenick");
									String gameserver = jsonObject
											.optString("gameserver");
									Intent intent1 = new Intent(context,
											MyWebActivity.class);
									String content = GlobleVar.host("http://lolbox.duowan.com/")
											+ "phone/playerDetail.php?playerName="
											+ gamenick + "&serverName="
											+ gameserver + "&sn=" + gameserver
											+ "&target=" + gamenick
											+ "&timestamp="
											+ System.currentTimeMillis()
											+ "&from=search&sk=123456";
									intent1.putExtra("title", "战斗力查询");
									intent1.putExtra("url", content);
									intent1.putExtra("back", false);
									startActivity(intent1);
									break;
								case 5:// 禁言
									if (TextUtils.isEmpty(sid)) {
										showLongToast(loginTip);
									} else {
										// Muting is for VIPs only; a success status reloads the
										// list from page 1, and request errors are ignored.
										if (GlobleVar.isVip) {
											requestParams.clear();
											requestParams.put("sid", sid);
											requestParams.put("id",
													jsonObject.optString("id"));
											BaseObjRequest request = new BaseObjRequest(
													GlobleVar.createXiuUrl(
															"forum_comment_shut?",
															requestParams),
													new Listener<Object>() {
														@Override
														public void onResponse(
																Object response) {
															JSONObject jsonObject = (JSONObject) response;
															if (jsonObject != null) {
																if (checkResult(jsonObject)) {
																	onRefresh();
																}
															}
														}
													}, new ErrorListener() {

														@Override
														public void onErrorResponse(
																VolleyError error) {
														}
													});
											requestQueue.add(request.setTag(logTag));
											requestQueue.start();
										} else {
											LOLUtils.getInstance().showVipDialog(
													XiuDetailsActivity.this,
													"可以禁言主题下的评论");
											break;
										}
									}
									break;
								case 6:// 举报
									if (TextUtils.isEmpty(sid)) {
										showLongToast(loginTip);
										new Intent(context, LoginActivity.class);
										return;
									} else {
										dialog.dismiss();
										intent = new Intent(
												XiuDetailsActivity.this,
												TougaoActivity.class);
										intent.putExtra("TAG", true);
										intent.putExtra("photo", BitmapUtils
												.screenShot(XiuDetailsActivity.this));
									}
									break;
								case 7:// 删评论
									if (TextUtils.isEmpty(sid)) {
										showLongToast(loginTip);
										intent = new Intent(context,
												LoginActivity.class);
									} else {
										// Deleting a comment is for VIPs only and goes through
										// deleteComment, which refreshes the list on success.
										if (GlobleVar.isVip) {
											deleteComment(jsonObject
													.optString("id"));
										} else {
											LOLUtils.getInstance().showVipDialog(
													XiuDetailsActivity.this,
													"可以删除主题下的评论");
											break;
										}
									}
									break;
								default:
									break;
								}
								dialog.dismiss();
								if (intent != null) {
									startActivity(intent);
								}
							}
						});
				dialog.show();
			}
		}
	}

	@Override
	public void onMore() {
		page++;
		executor.execute(loadRunnable);
	}

	@Override
	protected void onPause() {
		// Frees decoded images while the screen is not in front.
		imageLoader.clearMemoryCache();
		super.onPause();
	}

	@Override
	public void onRefresh() {
		page = 1;
		executor.execute(loadRunnable);
	}

	@Override
	protected void onResume() {
		sid = userManager.getSid();
		uid = userManager.getUid();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		sid = userManager.getSid();
		uid = null;
		if (TextUtils.isEmpty(sid)) {
		}
	}

	@Override
	protected void onStop() {
		imageLoader.clearMemoryCache();
		// Pending tagged requests are dropped when the screen is no longer visible.
		requestQueue.cancelAll(logTag);
		super.onStop();
	}

	@Override
	protected final void onTitleButton(int id) {
		switch (id) {
		case 0:
			if (TextUtils.isEmpty(postId)) {
				showToast("数据异常，未取得帖子ID。请刷新重试");
				return;
			}
			Intent intent = new Intent(this,PinglunActivity.class);
			intent.putExtra("fid", postId);
			startActivity(intent);
			break;
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
    public void setScrollEnable(boolean scroll) {
        mPullDownView.setScrollEnable(scroll);
    }
}
