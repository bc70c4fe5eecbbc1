/*
 * Shows the profile of the user whose uid arrives in the launching intent. onCreate sends one
 * user_info request, and its response callback fills the name, counters, gender icon, latest post,
 * album grid, certificate icons and game info. A user_level certificate sets targetProgress, which
 * progressRunnable then approaches in small steps every 10 ms. onStop stops that loop and cancels
 * the request by requestTag. The click handlers start other screens, passing along the uid, the
 * displayed username, or the gameServer and gameNick values saved by setGameInfo.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseEnum;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.RelatedmeActivity;
import com.renlerio.xsyx_yxlm.project.activity.player.VipListActivity;
import com.renlerio.xsyx_yxlm.project.adapter.UserPhotosAdapter;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;
import com.renlerio.xsyx_yxlm.project.view.NoScrollGridView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own album item listener and as the request's error listener, so both are passed as
 * this.
 */
public class UserSpaceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Response.ErrorListener {
	TextView usernameView;
	TextView pointsView;
	TextView dingView;
	TextView postCountView;
	TextView goodCountView;
	TextView levelView;
	ProgressBar progressBar;
	TextView lastPostContent;
	TextView lastPostTime;
	ImageView iconView;
	ImageView genderView;
	ImageView lastPostPic;
	NoScrollGridView photoGrid;
	FlowLayout certLayout;

	/**
	 * Id of the profile owner, read from the "uid" extra; an empty value closes the screen in
	 * onCreate.
	 */
	private String uid;
	/**
	 * Current session id, sent only when non-empty, so the request also works without a session.
	 */
	private String sid;

	private BaseObjRequest request;
	private RequestQueue requestQueue;
	UserPhotosAdapter photosAdapter;
	ProgressDialog loadingDialog;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// uid and sid are read before super.onCreate, so they are already set for anything that
		// runs during the base class setup.
		uid = getIntent().getStringExtra("uid");
		sid = UserManager.getInstance(this).getSid();
		super.onCreate(savedInstanceState);
		// A missing uid would make the request useless, so the screen shows a toast and closes
		// before any view or request is set up.
		if (TextUtils.isEmpty(uid)) {
			showToast("未获取到用户信息");
			finish();
			return;
		}

		setupTitleLayout(R.layout.layout_comm_title, 0, 0);
		setButtonInfo("返回", "TA的秀爽", null);
		ButterKnife.inject(this);

		usernameView = (TextView) findViewById(R.id.user_name);
		gameInfoView = (TextView) findViewById(R.id.player_hero);
		pointsView = (TextView) findViewById(R.id.user_equip_info);
		dingView = (TextView) findViewById(R.id.user_ding);
		postCountView = (TextView) findViewById(R.id.user_post_count);
		goodCountView = (TextView) findViewById(R.id.user_good_post_count);
		levelView = (TextView) findViewById(R.id.user_level);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		lastPostContent = (TextView) findViewById(R.id.last_post_content);
		lastPostTime = (TextView) findViewById(R.id.last_post_time);
		iconView = (ImageView) findViewById(R.id.user_icon);
		genderView = (ImageView) findViewById(R.id.user_gender);
		lastPostPic = (ImageView) findViewById(R.id.last_post_pic);
		photoGrid = (NoScrollGridView) findViewById(R.id.user_album);
		certLayout = (FlowLayout) findViewById(R.id.user_certification);

		// setGameInfo reads the colors from resources, so this must be assigned before the
		// response arrives.
		resources = getResources();

		requestQueue = AppMaster.INSTANCE.getQueue();
		// ProgressDialog.show already displays the dialog; cancelable lets the back key hide it
		// while the request keeps running.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog
					.show(this, null, "正在加载数据...");
			loadingDialog.setCancelable(true);
		}
		loadingDialog.show();
		// The request is built only once, so the same object is added to the queue again if
		// onCreate runs on an instance that already has it.
		if (request == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			if (!TextUtils.isEmpty(sid))
				params.put("sid", sid);
			params.put("uid", uid);
			String url = GlobleVar.createXiuUrl("user_info?", params);
			request = new BaseObjRequest(url, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// The dialog is dismissed first, so it also closes on the error-status and
					// JSONException paths.
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
					if (response != null) {
						try {
							JSONObject root = response.getJSONObject("root");
							String msg = root.optString("msg");
							// A status of "error" shows the server message, if there is one, and
							// leaves every view as it is.
							if (TextUtils.equals("error",
									root.optString("status"))) {
								if (!TextUtils.isEmpty(msg))
									showToast(msg);
								return;
							} else {
								// 显示头像
								String iconUrl = root.optString("icon");
								if (!TextUtils.isEmpty(iconUrl))
									imageLoader.displayImage(iconUrl, iconView);
								// 相册
								JSONArray album = root.optJSONArray("album");
								// The adapter is created only on the first response that carries
								// an album; later album data does not replace it.
								if (album != null && photosAdapter == null) {
									photosAdapter = new UserPhotosAdapter(
											album, UserSpaceActivity.this);
									photoGrid.setAdapter(photosAdapter);
									photoGrid
											.setOnItemClickListener(UserSpaceActivity.this);
								}
								// 最新帖子
								JSONObject lastForum = root
										.optJSONObject("lastforum");
								if (lastForum != null) {
									// A post without "pic" hides the image, and the remaining
									// views still get text.
									if (TextUtils.isEmpty(lastForum
											.optString("pic")))
										lastPostPic.setVisibility(View.GONE);
									else
										imageLoader.displayImage(
												lastForum.optString("pic"),
												lastPostPic);
									lastPostContent.setText(lastForum
											.optString("content"));
									lastPostTime.setText(lastForum
											.optString("datetime"));
									// The whole lastforum object is stored as the view tag, so a
									// click handler can read the post data from the view.
									findViewById(R.id.last_post)
											.setTag(lastForum);
								}

								usernameView.setText(root.optString("username",
										"路人甲"));
								dingView.setText("爽 "
										+ root.optString("s_dingnum", "0"));
								postCountView.setText("发帖 "
										+ root.optString("s_forumnum", "0"));
								goodCountView.setText("精华 "
										+ root.optString("s_forum_good", "0"));

								// Only the exact value "女" selects the girl icon; any other or
								// missing gender shows the boy icon.
								int gender = "女".equals(root
										.optString("gender")) ? 1 : 0;
								if (gender == 0)
									genderView.setImageResource(R.drawable.icon_boy);
								else
									genderView
											.setImageResource(R.drawable.icon_girl);

								// 游戏信息
								setGameInfo(root);

								// getJSONArray throws when "cert" is missing, which goes to the
								// catch block and shows the network error toast, even though the
								// fields above are already filled.
								JSONArray certArray = root
										.getJSONArray("cert");
								int len = certArray.length();
								// Old icons are cleared first, so a repeated response does not add
								// the certificates twice.
								certLayout.removeAllViews();
								for (int i = 0; i < len; i++) {
									JSONObject cert = certArray.getJSONObject(i);
									String ico = cert.getString("ico");
									ImageView im = new ImageView(
											UserSpaceActivity.this);
									imageLoader.displayImage(ico, im);
									certLayout.addView(im);
									if (cert != null) {
										String type = cert.optString("type");
										if (type.equals("user_level")) {
											int lastRank = cert.optInt(
													"lastrank", 0);
											int nextRank = cert.optInt(
													"nextrank", 0);
											rank = cert.optInt("rank", 0);
											level = cert.optInt("level", 0);
											// Progress is the share of the current level's span,
											// on a 0–1000 scale: lastrank 100, nextrank 300, rank
											// 200 gives 1000*100/200 = 500. When the span is zero,
											// targetProgress keeps its previous value.
											int dis = nextRank - lastRank;
											if (dis != 0)
												targetProgress = 1000
														* (rank - lastRank) / dis;
											// The server level is shown plus one, so a level of 0
											// reads as level 1; the points still needed are
											// nextrank minus rank.
											levelView.setText(level + 1 + "级");
											pointsView.setText("现在积分" + rank
													+ ",距离下一级需要"
													+ (nextRank - rank) + "分");
										}
										// The animation starts one second after the response, and
										// then progressRunnable reschedules itself.
										handler.postDelayed(progressRunnable,
												1000);
									}
								}
							}
						} catch (JSONException e) {
							showToast("出现网络错误！稍后重试");
							e.printStackTrace();
						}
					}
				}
			}, this);
		}
		// The tag lets onStop cancel this request with cancelAll.
		requestQueue.add(request.setTag(requestTag));
		requestQueue.start();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item's "id" is passed as "fid" to the detail screen; an item without an id
		// does nothing.
		JSONObject obj = photosAdapter.getItem(position);
		String fid = obj.optString("id");
		if (!TextUtils.isEmpty(fid)) {
			Intent intent = new Intent(this, XiuDetailsActivity.class);
			intent.putExtra("fid", fid);
			startActivity(intent);
		}
	}

	/**
	 * rank and level are filled from the user_level certificate; targetProgress is the 0–1000 goal
	 * that progressRunnable moves toward.
	 */
	int rank = 0;
	int level = 1;
	int targetProgress = 0;
	String requestTag = "UserSpaceActivity";
	Handler handler = new Handler();
	// 逐步将进度条移向目标进度
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Moves up by 5 while below a positive target and down by 3 while above it. From 0 to
			// a target of 500 it takes 100 ticks, about one second at 10 ms each.
			if (targetProgress > 0 && targetProgress > progressBar.getProgress()) {
				progressBar.incrementProgressBy(5);
			} else if (targetProgress < progressBar.getProgress()) {
				progressBar.incrementProgressBy(-3);
			}
			// Reschedules itself even after the target is reached, so the loop runs until onStop
			// removes it.
			handler.postDelayed(progressRunnable, 10);
		}
	};

	@Override
	protected void onStop() {
		// Stops the progress loop and drops the pending request, so no callback updates a screen
		// that is no longer visible.
		handler.removeCallbacks(progressRunnable);
		requestQueue.cancelAll(requestTag);
		super.onStop();
	}

	private String gameServer;
	private String gameNick;
	private TextView gameInfoView;
	private ForegroundColorSpan[] colorSpans;
	private Resources resources;

	private void setGameInfo(JSONObject obj) {
		if (obj == null) {
			return;
		}
		// These are saved in fields because the player_hero click builds its query from them
		// later.
		gameServer = obj.optString("gameserver");
		gameNick = obj.optString("gamenick");
		String servName = obj.optString("gameroom");
		String fengLi = obj.optString("renqinum", "0");
		String time = obj.optString("regtime", "0");
		// The four segments are colored in order by colorSpans[0..3]; the leading tabs and the
		// newline set the two-by-two layout.
		String[] paraText = { "服务器:" + servName,
				"\t\t游戏ID:" + gameNick,
				"\n秀爽人气:" + fengLi, "\t\t\t入住时间:" + time };
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// The four color spans are created once and reused, one per segment, in each call.
		if (colorSpans == null)
			colorSpans = new ForegroundColorSpan[] {
					new ForegroundColorSpan(resources
							.getColor(R.color.yellow_ee)),
					new ForegroundColorSpan(resources
							.getColor(R.color.blue_00)),
					new ForegroundColorSpan(resources
							.getColor(R.color.orange_f2)),
					new ForegroundColorSpan(resources
							.getColor(R.color.yellow_ee)) };
		for (int i = 0, pos = 0; i < paraText.length; i++) {
			// pos is the start of the segment being appended, so each span covers exactly that
			// segment's text.
			pos = ssb.length();
			ssb.append(paraText[i]);
			ssb.setSpan(colorSpans[i], pos, pos + paraText[i].length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			if (i == 3) {
				ImageSpan imageSpan = new ImageSpan(this,
						R.drawable.icon_player_no);
				// In the fourth segment, three tab characters come before the label, so pos+3 to
				// pos+7 covers its four label characters, which are drawn as the icon.
				ssb.setSpan(imageSpan, pos + 3, pos + 7,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		gameInfoView.setText(ssb);
	}

	public void onClickEvent(View view) {
		Intent intent = null;
		// Each case only builds an intent; a single startActivity at the end runs when one was
		// built.
		switch (view.getId()) {
		case R.id.fabiao:
			intent = new Intent(this, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.FABIAO_AC);
			intent.putExtra("uid", uid);
			break;
		case R.id.pinglun:
			intent = new Intent(this, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.PINGLUN_AC);
			intent.putExtra("uid", uid);
			break;
		case R.id.user_chat:
			intent = new Intent(this, ChatActivity.class);
			intent.putExtra("uid", uid);
			// Passes the name currently shown, which is the "username" value or its default once
			// the response has arrived.
			intent.putExtra("username", usernameView.getText().toString());
			break;
		case R.id.user_svip:
			intent = new Intent(this, VipListActivity.class);
			intent.putExtra("username", usernameView.getText().toString());
			break;
		case R.id.player_hero:
			String server = gameServer;
			String nick = gameNick;
			// Without both the server and the nickname the query cannot be built, so only a toast
			// is shown and no screen starts.
			if (TextUtils.isEmpty(server) || TextUtils.isEmpty(nick)) {
				showToast("服务器或游戏ID为空，无法查询");
				break;
			} else {
				// The nickname and server are inserted as they are, and the current time is added
				// as the timestamp parameter.
				String url = GlobleVar.host("http://lolbox.duowan.com/phone/playerDetail.php?playerName=")
						+ nick
						+ "&serverName="
						+ server
						+ "&sn="
						+ server
						+ "&target="
						+ nick
						+ "&timestamp="
						+ System.currentTimeMillis() + "&from=search&sk=123456";
				intent = new Intent(this, MyWebActivity.class);
				intent.putExtra("title", "战斗力查询");
				intent.putExtra("url", url);
				// The web screen is given the title, the built URL, and back set to false.
				intent.putExtra("back", false);
				break;
			}
		default:
			break;
		}
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Both ids are bound through the injector, which calls this method with the clicked view.
	 */
	@OnClick({ R.id.user_post, R.id.user_reply })
	public void spaceClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// Posts and replies open the same list screen for this uid; only the type extra selects
		// which list it shows.
		case R.id.user_post:
			intent = new Intent(this, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.TASK_RELEASE);
			intent.putExtra("uid", uid);
			break;
		case R.id.user_reply:
			intent = new Intent(this, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.TASK_PARTICIAPATE);
			intent.putExtra("uid", uid);
			break;
		default:
			break;
		}
		if (intent != null)
			startActivity(intent);
	}
}
