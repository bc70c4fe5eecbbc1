/*
 * Shows the signed-in user's profile page and sends its buttons to other screens. onResume checks
 * the session id held by UserManager. With no session it opens the login screen once and closes
 * the page on the next return; with a new session it loads the profile and fills the avatar, photo
 * grid, last post, message badges, counters, coloured info line, VIP flag and certificate icons. A
 * user_level certificate sets the target that progressRunnable animates on levelProgress until
 * onStop removes it. QQ binding runs through ShareSDK callbacks that pass a message code to
 * handleMessage, which sends the bind request; Volley errors end in onErrorResponse.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qzone.QZone;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseEnum;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.AccountChangeActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.ChatListActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.GuestListActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.xsyx_yxlm.project.adapter.UserPhotosAdapter;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;
import com.renlerio.xsyx_yxlm.project.view.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback receives the QQ authorization result codes, OnItemClickListener serves the
 * photo grid, PlatformActionListener receives ShareSDK callbacks, and ErrorListener handles
 * failures of the bind request and the profile load.
 */
public class UserCenterActivity extends BaseActivity implements Handler.Callback,
		AdapterView.OnItemClickListener, PlatformActionListener, Response.ErrorListener {
	/**
	 * 用户积分等级
	 */
	TextView pointsTV,levelTV,goodTV;
	/**
	 * Filled by the ButterKnife injector, not by findViewById.
	 */
	@InjectView(R.id.activity_renlerio_user_gold)
	TextView goldenTV;
	@InjectView(R.id.activity_renlerio_user_xdd)
	TextView xddTV;
	/**
	 * activity_user_center.xml
	 */
	TextView nameTV, infoTV, shuangTV, postTV, dateTV, contentTV, pmBadgeTV,
			commentBadgeTV, replyBadgeTV, bindTV;
	ImageView genderImage,forumImage;
	FlowLayout certLayout;
	NoScrollGridView photoGrid;
	private RequestQueue requestQueue;
	RoundedImageView iconImage;

	UserPhotosAdapter photosAdapter;
	private DisplayImageOptions displayOptions;
	/**
	 * 保存登录的用户信息
	 */
	JSONObject userInfo;
	Resources resources;
	/**
	 * One span per segment of the info line, indexed like the strs array built in onResume;
	 * created on the first response and reused after.
	 */
	ForegroundColorSpan[] infoColorSpans;
	/**
	 * 用于QQ授权绑定
	 */
	Platform qqPlatform;
	/**
	 * 加载用户信息的提示
	 */
	ProgressDialog loadingDialog;

	UserManager userManager;
	/**
	 * 用户等级进度
	 */
	ProgressBar levelProgress;
	
	/**
	 * Set from the user_level certificate; levelPercent is the per-mille target that
	 * progressRunnable moves the bar toward.
	 */
	int rank = 0;
	int level = 1;
	int levelPercent = 0;

	private String openId;
	/**
	 * Session id the page was last loaded for; onResume reloads only when UserManager's id
	 * differs, and setting it to null forces the next reload.
	 */
	private String sid;

	private int unusedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_user_center);
		setButtonInfo("返回", "我的秀秀爽", null);
		// Must follow setLayout, because injection looks up views in the inflated layout.
		ButterKnife.inject(this);
		pointsTV = (TextView) findViewById(R.id.activity_user_center_points);
		levelTV = (TextView) findViewById(R.id.activity_user_center_level_num);
		goodTV = (TextView) findViewById(R.id.activity_user_center_shuang_ok);
		nameTV = (TextView) findViewById(R.id.activity_user_center_userName);
		infoTV = (TextView) findViewById(R.id.activity_user_center_userInfo);
		shuangTV = (TextView) findViewById(R.id.activity_user_center_shuang);
		postTV = (TextView) findViewById(R.id.activity_user_center_post);
		dateTV = (TextView) findViewById(R.id.activity_user_center_lastPostTime);
		contentTV = (TextView) findViewById(R.id.activity_user_center_lastPostcontent);
		pmBadgeTV = (TextView) findViewById(R.id.activity_user_center_pm_nums);
		commentBadgeTV = (TextView) findViewById(R.id.activity_user_center_comment_nums);
		replyBadgeTV = (TextView) findViewById(R.id.activity_user_center_reply_nums);
		bindTV = (TextView) findViewById(R.id.activity_user_center_to_bind);

		photoGrid = (NoScrollGridView) findViewById(R.id.activity_user_center_photos);
		iconImage = (RoundedImageView) findViewById(R.id.activity_user_center_icon_tiny);
		forumImage = (ImageView) findViewById(R.id.activity_user_center_forum_image);
		genderImage = (ImageView) findViewById(R.id.activity_user_center_gender_tiny);
		certLayout = (FlowLayout) findViewById(R.id.activity_user_center_cert_flow_layout);
		levelProgress = (ProgressBar) findViewById(R.id.activity_user_center_level_progress);
		iconImage.setOnClickListener(this);
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.xsyx_defaultpic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.xsyx_defaultpic)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		resources = getResources();
		userManager = UserManager.getInstance(this);
		// The queue is UserManager's; onStop stops it and the bind path calls start again before
		// its request is processed.
		requestQueue = userManager.getRequestQueue();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	Handler handler = new Handler();
	/**
	 * Steps the bar by +5 while below a positive target and by -3 while above it, then reposts
	 * itself every 10 ms. Example: from 0 to a target of 500 it takes 100 ticks. It keeps running
	 * until onStop removes it.
	 */
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (levelPercent > 0 & levelPercent > levelProgress.getProgress()) {
				levelProgress.incrementProgressBy(5);
			} else if (levelPercent < levelProgress.getProgress()) {
				levelProgress.incrementProgressBy(-3);
			}
			handler.postDelayed(progressRunnable, 10);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		String newSid = userManager.getSid();
		// No session: the first resume opens the login screen, and a later resume still without a
		// session closes this page.
		if (TextUtils.isEmpty(newSid)) {
			if (firstResume) {
				startActivity(new Intent(this,LoginActivity.class));
				firstResume = false;
			} else {
				finish();
			}
			return;
		} else if (!TextUtils.equals(this.sid, newSid)) {
			this.sid = newSid;
			// The dialog is created once and reused on later reloads; it can be cancelled with the
			// back key.
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog.show(this, null, "正在加载数据...");
				loadingDialog.setCancelable(true);
			}
			loadingDialog.show();
			userManager.loadUserInfo(new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// The dialog is closed before validation, so it also goes away for an empty or
					// malformed response.
					if(loadingDialog!=null&&loadingDialog.isShowing()){loadingDialog.cancel();}
					// The response must hold a "root" object; otherwise only a network error toast
					// is shown and the old contents stay.
					if (response != null && response.optJSONObject("root")!=null) {//增加返回值验证
						userInfo = response.optJSONObject("root");
						String icon = userInfo.optString("icon");
						if (!TextUtils.isEmpty(icon)) {
							imageLoader.displayImage(icon, iconImage);
						}
						JSONArray album = userInfo.optJSONArray("album");
						if (album != null) {
							// The adapter is created from each response that has an album, so a
							// reload replaces the photos.
							photosAdapter = new UserPhotosAdapter(album,
									UserCenterActivity.this);
							photoGrid.setAdapter(photosAdapter);
							photoGrid
									.setOnItemClickListener(UserCenterActivity.this);
						} else {
							photosAdapter = null;
							photoGrid.setAdapter(null);
						}
						JSONObject forumInfo = userInfo
								.optJSONObject("lastforum");
						// A missing pic hides the forum image, and nothing here makes it visible
						// again. The post object is stored as the view's tag so onClickEvent can
						// open that post's details.
						if (forumInfo != null) {
							if (TextUtils.isEmpty(forumInfo.optString("pic"))) {
								forumImage.setVisibility(View.GONE);
							} else {
								imageLoader.displayImage(
										forumInfo.optString("pic"), forumImage);
							}
							contentTV.setText(forumInfo.optString("content"));
							dateTV.setText(forumInfo.optString("datetime"));
							(findViewById(R.id.activity_user_center_lastPost))
									.setTag(forumInfo);// 设置JSONObject型的数据

						}
						String pmNums = userInfo.optString("pmnum"), composterm = userInfo
								.optString("commentednum"), reply = userInfo
								.optString("commentreplynum");
						// Each badge is hidden when its count is empty or "0". INVISIBLE keeps the
						// badge's layout space, so the row does not shift.
						if (TextUtils.isEmpty(pmNums) || pmNums.equals("0")) {
							pmBadgeTV.setVisibility(View.INVISIBLE);
						} else {
							pmBadgeTV.setVisibility(View.VISIBLE);
							pmBadgeTV.setText(pmNums);
						}

						if (TextUtils.isEmpty(composterm)
								|| composterm.equals("0")) {
							commentBadgeTV.setVisibility(View.INVISIBLE);
						} else {
							commentBadgeTV.setVisibility(View.VISIBLE);
							commentBadgeTV.setText(composterm);
						}

						if (TextUtils.isEmpty(reply) || reply.equals("0")) {
							replyBadgeTV.setVisibility(View.INVISIBLE);
						} else {
							replyBadgeTV.setVisibility(View.VISIBLE);
							replyBadgeTV.setText(reply);
						}

						// Falls back to a fixed error text when the username is missing.
						nameTV.setText(userInfo.optString("username", "出现错误"));
						// 用于修改用户资料的用户名，缓存一下
						userManager.userName = userInfo.optString("username");
						userManager.userName = userInfo.optString("username");
						shuangTV.setText("爽 " + userInfo.optString("s_dingnum", "0"));
						postTV.setText("发帖 " + userInfo.optString("s_forumnum", "0"));
						goodTV.setText("精华 "+userInfo.optString("s_forum_good", "0"));
						goldenTV.setText("我的积分:"+userInfo.optString("jinbi", "0")+"\t");
						xddTV.setText("我的金币:"+userInfo.optString("money", "0")+"\t");
						// Only the exact value "女" selects the girl icon; any other or missing
						// gender shows the boy icon.
						boolean girl = "女"
								.equals(userInfo.optString("gender"));
						if (girl) {
							genderImage.setImageResource(R.drawable.xiuxiu_girl);
						} else {
							genderImage.setImageResource(R.drawable.xiuxiu_boy);
						}

						JSONObject info = userInfo;
						if (info != null) {
							// Four segments, each with its own colour from infoColorSpans; the
							// tabs and newline in the text lay them out as two lines of two items.
							String strs[] = new String[] {
									"服务器:" + info.optString("gameroom"),
									"\t\t游戏ID:"
											+ info.optString("gamenick"),
									"\n秀爽人气:"
											+ info.optString("renqinum", "0"),
									"\t\t\t入住时间:"
											+ info.optString("regtime", "0") };

							if (infoColorSpans == null) {// 初始化颜色
								infoColorSpans = new ForegroundColorSpan[] {
										new ForegroundColorSpan(resources
												.getColor(R.color.xsyx_text_color)),
										new ForegroundColorSpan(
												resources
														.getColor(R.color.xsyx_white)),
										new ForegroundColorSpan(resources
												.getColor(R.color.xsyx_blue1)),
										new ForegroundColorSpan(resources
												.getColor(R.color.xsyx_text_color)),

								};
							}
							// start is the segment's offset in the builder. Example: if the first
							// segment is 6 characters long, it spans 0 to 6 and the second segment
							// starts at 6.
							SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
							int start = 0;
							for (int i = 0; i < strs.length; i++) {
								start = spanBuilder.length();
								spanBuilder.append(strs[i]);
								spanBuilder.setSpan(
										infoColorSpans[i],
										start,
										start
												+ strs[i].length(),
										Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								// On the fourth segment an image replaces the four characters
								// right after its three leading tabs, that is, the label before
								// the registration time.
								if (i == 3) {
									ImageSpan objImageSpan = new ImageSpan(
											UserCenterActivity.this,
											R.drawable.xs_send_hotdd_bg_log);
									spanBuilder
											.setSpan(
													objImageSpan,
													start + 3,
													start
															+ 3
															+ 4,
													Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								}
							}
							infoTV.setText(spanBuilder);
						}
						// 检查vip用户
						if (TextUtils.equals("0",
								userInfo.optString("isvip", "0"))) {
							GlobleVar.isVip = false;
						} else {
							GlobleVar.isVip = true;
						}
						// 保存用户头像地址
						LoLApplication.userIcon = userInfo.optString("icon");
						// getJSONArray, getJSONObject and getString throw when a key is missing,
						// and the catch ends the loop. A missing "cert" array throws before
						// removeAllViews, so the previous icons stay.
						try {

							JSONArray cert = userInfo.getJSONArray("cert");
							int count = cert.length();
							certLayout.removeAllViews();// 移除所有数据
							for (int i = 0; i < count; i++) {
								JSONObject c = cert.getJSONObject(i);
								String icoUrl = c.getString("ico");
								ImageView certImage = new ImageView(
										UserCenterActivity.this);
								imageLoader.displayImage(icoUrl, certImage);
								certLayout.addView(certImage);

								if (c != null) {
									if (c.optString("type")
											.equals("user_level")) {

										// Example: rank 150, lastrank 100, nextrank 200 gives
										// levelPercent (150-100)*1000/(200-100) = 500, the label
										// "3级" for level 2, and 200+1-150 = 51 points to the next
										// level.
										int lastRank = c.optInt("lastrank", 0);
										int nextRank = c.optInt("nextrank", 0);
										rank = c.optInt("rank", 0);
										level = c.optInt("level", 0);

										// 按上一级与下一级的人气计算等级进度（千分比）
										levelPercent = (rank - lastRank) * 1000
												/ (nextRank - lastRank);

										levelTV.setText((level + 1) + "级");
										int nextPoint = (nextRank + 1 - rank);
										pointsTV.setText("现在点数" + rank
												+ ",距离下一级需要" + nextPoint + "点");

									}
									// Starts the bar animation one second later, once for each
									// certificate in the loop.
									handler.postDelayed(progressRunnable, 1000);
								}
							}
						} catch (Exception e1) {

							e1.printStackTrace();
						}
					} else {
						showToast("出现网络错误！稍后重试");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Clearing sid makes the next onResume retry the load instead of treating the
					// session as already loaded.
					sid = null;
					UserCenterActivity.this.onErrorResponse(error);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes the album array held by the adapter; the item's id opens its detail
		// page.
		JSONObject jsonObject = photosAdapter.getItem(position);
		openDetails(jsonObject.optString("id"));
	}

	private void openDetails(String id) {
		// An empty id does nothing; otherwise the detail page gets it as the "fid" extra.
		if (!TextUtils.isEmpty(id)) {
			Intent intent = new Intent(this, XiuDetailsActivity.class);
			intent.putExtra("fid", id);
			startActivity(intent);
		}
	}

	/**
	 * The ViewInjector attaches the listeners for these ids. This annotation and the switch below
	 * must list the same ids.
	 */
	@OnClick({2131427557, 2131427574, 2131427541, 2131427539, 2131427568, 2131427575, 2131427569})
	public void clickEvent(View view) {
		Intent intent;
		// Two different ids both open EarnActivity.
		switch (view.getId()) {
		case 2131427539:
			intent = new Intent(this, VipListActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case 2131427541:
			startActivity(new Intent(this, EarnActivity.class));
			break;
		case 2131427557:
			intent = new Intent(this, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.TASK_RELEASE);
			startActivity(intent);
			break;
		case 2131427568:
			intent = new Intent(this, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.TASK_PARTICIAPATE);
			startActivity(intent);
			break;
		case 2131427569:
			startActivity(new Intent(this, EarnActivity.class));
			break;
		case 2131427574:
			startActivity(new Intent(this, ExchangeActivity.class));
			break;
		case 2131427575:
			startActivity(new Intent(this, EditPWActivity.class));
			break;
		default:
			break;
		}
	}

	@Deprecated
	public void onClickEvent(View view) {
		// Every action here needs a loaded session; without one only a login prompt is shown.
		if (TextUtils.isEmpty(sid)) {
			showToast("请先登录账号");
			return;
		}
		// Most cases only choose the intent, which is started after the switch; the logout, last
		// post and bind cases do their own work.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.activity_user_center_edit:
			// The edit screen gets the shown name, gender and icon, so it opens only after a
			// profile has loaded.
			if (userInfo == null) {
				break;
			}
			intent = new Intent(this, UserEditInfoActivity.class);
			intent.putExtra(UserEditInfoActivity.Intent_User_Key,
					nameTV.getText() + "");
			intent.putExtra(UserEditInfoActivity.Intent_UserGender_Key,
					userInfo.optString("gender"));
			intent.putExtra(UserEditInfoActivity.Intent_UserIcon_Key,
					userInfo.optString("icon"));
			break;
		case R.id.activity_user_center_lastPost:
			Object tag = view.getTag();
			if (tag != null) {
				if (tag instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) tag;
					openDetails(jsonObject.optString("id"));
				}
			}
			break;
		case R.id.activity_renlerio_user_logout:
			// Clears the session before closing; the next time this page opens, onResume finds no
			// session.
			userManager.logout();
			finish();
			break;
		case R.id.activity_user_center_fabiao:
			intent = new Intent(this, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.FABIAO_AC);
			break;
		case R.id.activity_user_center_pinglun:
			intent = new Intent(this, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.PINGLUN_AC);
			break;
		case R.id.activity_user_center_related_me:
			intent = new Intent(this, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.SHOUCANG_AC);
			break;
		case R.id.activity_user_center_friends:
			intent = new Intent(this, UserFriendsActivity.class);
			break;
		case R.id.activity_user_center_photo_tea:
			intent = new Intent(this, PhotosWallActivity.class);
			break;
		case R.id.activity_user_center_zengzhi:
			intent = new Intent(this, VipListActivity.class);
			break;
		case R.id.activity_xiuxiushuang_khkk:
			intent = new Intent(this, AccountChangeActivity.class);
			break;
		case R.id.activity_user_center_chat:
			intent = new Intent(this, ChatListActivity.class);
			break;
		case R.id.activity_user_center_guest:
			intent = new Intent(this, GuestListActivity.class);
			break;
		case R.id.activity_user_center_to_bind:

			// ShareSDK is set up on the first bind tap only, and this activity receives the
			// authorization callbacks.
			if (qqPlatform == null) {
				ShareSDK.initSDK(getApplicationContext());
				qqPlatform = ShareSDK.getPlatform(QZone.NAME);

				qqPlatform.setPlatformActionListener(this);
			}
			qqPlatform.authorize();

			// Returns early because authorization results arrive later through the callbacks.
			return;

		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		// Drops the failed authorization and passes code -1 to handleMessage through UIHandler.
		qqPlatform.removeAccount();// 移除授权
		UIHandler.sendEmptyMessage(-1, this);// 发送-1，执行handleMessage
	}

	@Override
	public void onCancel(Platform plat,
			int action) {
		// A cancelled authorization is also dropped; code 0 reports it.
		qqPlatform.removeAccount();
		UIHandler.sendEmptyMessage(0, this);
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Codes come from the ShareSDK callbacks: -1 error, 0 cancel, 1 complete. Only code 1
		// sends a request.
		switch (msg.what) {
		case -1:
			showToast("授权失败");
			break;
		case 0:
			showToast("取消授权");
			break;
		case 1:
			showToast("授权成功");
			// The QQ user id and nickname come from the platform's stored account data, not from
			// the message. Binding needs both that id and the current session id.
			PlatformDb db = qqPlatform.getDb();
			openId = db.getUserId();
			String openId = db.getUserId();
			String sid = this.sid;
			String nickName = db.getUserName();
			if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(sid)) {
				showToast("绑定失败");
				return false;
			}
			// Server replies and failures come back to this page; transport errors go to this
			// activity's onErrorResponse.
			BaseObjRequest request = new BaseObjRequest(Request.Method.POST,
					GlobleVar.createXiuUrl("user_bind", null),
					new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {

							JSONObject root = response;

							if (root != null) {

								try {
									// A reply without root, msg or status throws JSONException,
									// which is caught, and the bind label stays unchanged.
									showToast(root.getJSONObject("root")
											.getString("msg"));
									if (TextUtils.equals(
											root.getJSONObject("root")
													.getString("status"),
											"success")) {
										bindTV.setText("已绑定");
										bindTV.setTextColor(getResources()
												.getColor(
														R.color.xsyx_white_gray));
									} else {
										bindTV.setText("绑定失败");
										bindTV.setTextColor(Color.RED);
									}
								} catch (JSONException e) {

									e.printStackTrace();
								}

							}
						}
					}, this);
			// The POST parameters go into the request's map; nickname is sent only when present.
			Map<String, String> map = request.getMap();
			map.put("openid", openId);// qq帐号的openid值
			map.put("sid", sid);
			if (!TextUtils.isEmpty(nickName)) {
				map.put("nickname", nickName);
			}
			map.put("from", "qq");
			requestQueue.add(request);
			// start restarts the queue in case onStop had stopped it.
			requestQueue.start();
		}
		// Returns false in every case, including after a request was sent.
		return false;
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// QQ 授权回调资料
		String state = String.valueOf(res);
		// Only the code 1 matters to handleMessage; the result map rides along in obj but is not
		// read there.
		Message message = new Message();
		message.what = 1;
		message.obj = res;
		UIHandler.sendMessage(message, this);
	}

	@Override
	protected void onPause() {
		// Frees the decoded images each time the page leaves the foreground.
		imageLoader.clearMemoryCache();
		super.onPause();
	}

	/**
	 * Read in onResume so the login screen opens only on the first resume without a session.
	 */
	boolean firstResume = true;

	@Override
	protected void onStop() {
		// Stops the level animation chain and the shared request queue while the page is not
		// visible.
		handler.removeCallbacks(progressRunnable);
		requestQueue.stop();
		imageLoader.clearMemoryCache();
		super.onStop();
	}

	/**
	 * Errors from the user info load and the bind request end here. The loading dialog is closed
	 * and a message is shown.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// Also reached from the profile load's error listener after it clears sid.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		showToast("出现网络错误！稍后重试");
	}
}
