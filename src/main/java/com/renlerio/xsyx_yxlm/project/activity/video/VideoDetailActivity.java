/*
 * Shows one video's page: it reads the video id and optional details from the launching Intent,
 * plays the video inline or hands it to another player, and lists paged comments in a
 * pull-to-refresh list with a reply and send box. When no online URL is supplied, loadVideoUrl
 * resolves a playable URL in the background, and pendingAction decides whether the result starts
 * playback (0) or a download (1). loadComments fetches comment pages; onRefresh resets the page to
 * 1 and onLastItemVisible advances it. All requests share the tag field, so onStop can cancel
 * them. The playback position is saved on pause and restored once the player is prepared.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.JsonObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.activity.xiu.ChatActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.xsyx_yxlm.project.adapter.CommentAdapter;
import com.renlerio.xsyx_yxlm.project.bean.Comment;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.request.CommentRequest;
import com.renlerio.xsyx_yxlm.support.InitVitamioThread;
import com.renlerio.xsyx_yxlm.support.downloadVideo.DownloadInfo;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;
import com.renlerio.xsyx_yxlm.support.other.HorizontalPopup;
import com.renlerio.xsyx_yxlm.support.other.LoadVideoURL;
import com.renlerio.xsyx_yxlm.support.other.SuperVideoView;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.renlerio.xsyx_yxlm.support.share.XSShare;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频页
 * 
 */
public class VideoDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, HorizontalPopup.OnPopuClick,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	String tag = "VideoDetailActivity";

	ListView listView;
	VideoView videoView;

	@InjectView(R.id.lon_ptr_listview)
	PullToRefreshListView ptrLV;
	@InjectView(R.id.lon_iv_detail_video)
	ImageView startIV;
	@InjectView(R.id.lon_et_detail_video)
	EditText et;
	@InjectView(R.id.lon_iv_detail_video_pic)
	ImageView videoIV;
	@InjectView(R.id.lon_iv_detail_send_video)
	ImageView sendIV;
	@InjectView(R.id.lon_txt_detail_video_title)
	TextView titleTV;
	@InjectView(R.id.lon_bt_detail_video_download)
	ImageButton downloadImBtn;
	@InjectView(R.id.lon_bt_detail_video_share)
	ImageButton shareImBtn;
	@InjectView(R.id.video_detail_supervideoview)
	SuperVideoView superVideoView;
	@InjectView(R.id.lon_btn_detail_video)
	Button reviewBtn;

	CommentAdapter commentAdapter;
	RequestQueue requestQueue;
	/**
	 * Next comment page to request. onRefresh sets it to 1 and onLastItemVisible increments it;
	 * the loadComments callback reads it to decide between replacing and appending rows.
	 */
	int page = 1;
	/**
	 * Action to run once loadVideoUrl yields a URL: 0 plays, 1 downloads, any other value does
	 * nothing. It starts at -1, so the resolve started from onCreate only stores the URL. The
	 * callback sets it back to 0 after a URL arrives.
	 */
	int pendingAction = -1;
	/**
	 * articleId starts equal to videoId and is the id a sent comment attaches to; sid and
	 * deviceCode become segments of the send address.
	 */
	String videoId, onlineUrl, deviceCode, articleId, coverUrl, title, sid;
	HorizontalPopup popup;
	/**
	 * Order matters: onPopupClick treats position 0 as message, 1 as user space and 2 as reply.
	 */
	String[] popupItems = { "发消息", "访问空间", "回复此评论" };
	/**
	 * A replyId above 0 adds a replyid segment when sending; the compose button sets it to -1 for
	 * a top-level comment.
	 */
	int selectedPosition, replyId;
	Comment selectedComment; // 当前选中的Comment
	OnekeyShare oneKeyShare;
	JSONObject data;
	boolean loadingUrl = false;
	ProgressDialog progressDialog;
	private boolean autoPlay = true;
	/**
	 * Filled only by a non-empty loadVideoUrl result. It is used for playback, download and the
	 * fullscreen intent when onlineUrl is empty.
	 */
	String videoUrl;

	/**
	 * Download stays disabled while the URL resolves. The listener re-enables it, hides the
	 * progress dialog, and either runs the pending action or, on an empty URL, shows the start and
	 * cover images again so the user can retry.
	 */
	private void loadVideoUrl() {
		downloadImBtn.setEnabled(false);
		loadingUrl = true;
		LoadVideoURL loadVideoUrl = new LoadVideoURL(this, videoId,
				new LoadVideoURL.onVideoUrlListener() {

					@Override
					public void videoUrl(String url) {
						loadingUrl = false;
						downloadImBtn.setEnabled(true);
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.hide();
						}
						if (!TextUtils.isEmpty(url)) {
							videoUrl = url;
							switch (pendingAction) {
							case 0:
								playVideo(videoUrl);
								break;
							case 1:
								startDownload();
								break;

							default:
								break;
							}
							pendingAction = 0;
						} else {
							startIV.setVisibility(View.VISIBLE);
							videoIV.setVisibility(View.VISIBLE);
						}

					}
				});
		loadVideoUrl.start();
	}

	/**
	 * Offers the URI to any activity that handles ACTION_VIEW with a video MIME type. If none
	 * exists, the ActivityNotFoundException is only printed and nothing plays.
	 */
	private void openInExternalPlayer(Uri uri) {
		String path = uri.getPath();
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/" + "**");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plays inside superVideoView only when Vitamio reports itself initialized. Otherwise, or when
	 * Vitamio's classes cannot be loaded (NoClassDefFoundError), the URL goes to an external
	 * player.
	 */
	private void playVideo(String url) {
		// 播放线上视频
		try {
			if (Vitamio.isInitialized(getApplicationContext())) {
				superVideoView.setUri(Uri.parse(url));
			} else {
				openInExternalPlayer(Uri.parse(url));
			}
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			openInExternalPlayer(Uri.parse(url));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so that title and coverUrl are ready for the
		// views. A malformed data extra is only printed and leaves title and coverUrl null.
		Intent intent = getIntent();
		videoId = articleId = intent.getStringExtra("videoId");
		onlineUrl = intent.getStringExtra("online_video_url");

		if (TextUtils.isEmpty(videoId)) {
			showToast("未获取到视频ID");
			finish();
		} else {
			// 解析视频信息
			String stringExtra = intent.getStringExtra("data");
			if (!TextUtils.isEmpty(stringExtra)) {
				try {
					data = new JSONObject(stringExtra);
					title = data.optString("title");
					coverUrl = data.optString("ico");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_video_detail, false);
		setButtonInfo("返回", "", null);
		ButterKnife.inject(this);

		// Starts the player at a height of half the screen width, a 2:1 box, until onPrepared
		// knows the real aspect ratio.
		superVideoView.getLayoutParams().height = AppDataEnum.INSTANCE.screenW / 2;
		videoView = superVideoView.getVideoView();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				String videoAspectRatio = videoView.getVideoAspectRatio() + "";
				// Height becomes the screen width divided by the video's aspect ratio. For
				// example, a 1080-pixel-wide screen and a 16:9 (about 1.78) video give 607 pixels
				// after the int cast.
				int ratio = (int) (AppDataEnum.INSTANCE.screenW / videoView
						.getVideoAspectRatio());
				superVideoView.getLayoutParams().height = ratio;

				// 检查文件是否有保存的进度
				long progress = ShareDataUtil.getInstance().getVideoProgress(
						videoId);
				// Resumes from the position onPause stored for this videoId; only a value above 0
				// counts as saved.
				if (progress > 0) {
					videoView.seekTo(progress);
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// A finished video drops its saved position, so the next open starts from the
				// beginning.
				ShareDataUtil.getInstance().remove(videoId);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// On any playback error, the URL is handed to another app via ACTION_VIEW, trying
				// onlineUrl first and then videoUrl. Returning true reports the error as handled.
				String string = "onerror_" + what + "_" + extra;
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri data;
				if (!TextUtils.isEmpty(onlineUrl)) {
					data = Uri.parse(onlineUrl);
					intent.setDataAndType(data, "video/**");
					startActivity(intent);
				} else if (!TextUtils.isEmpty(videoUrl)) {
					data = Uri.parse(videoUrl);
					intent.setDataAndType(data, "video/**");
					startActivity(intent);
				}
				return true;
			}
		});

		// 配置listView样式
		int centerPadding = getResources().getDimensionPixelSize(
				R.dimen.activity_horizontal_margin);

		ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrLV.setOnRefreshListener(this);
		ptrLV.setOnLastItemVisibleListener(this);
		listView = ptrLV.getRefreshableView();
		listView.setClipToPadding(false);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		listView.setSelector(R.drawable.item_img_btn_bg_light_selector);
		listView.setOnItemClickListener(this);
		// Side padding is twice the horizontal margin dimension, and divider height equals that
		// margin. With clipToPadding off, rows scroll through the padding.
		listView.setPadding(centerPadding * 2, 0, centerPadding * 2, 0);
		listView.setDivider(getResources().getDrawable(
				R.drawable.item_divider_bg));
		listView.setDividerHeight(centerPadding);

		if (!TextUtils.isEmpty(title)) {
			titleTV.setText(title);
		}
		// startDownload works from videoUrl, which onCreate does not resolve when an online URL is
		// given.
		if (!TextUtils.isEmpty(onlineUrl)) {
			downloadImBtn.setEnabled(false);
		}

		progressDialog = new ProgressDialog(this);
		requestQueue = AppMaster.INSTANCE.getQueue();

		// Must follow fetching requestQueue, because onRefresh adds to and starts that queue.
		onRefresh(ptrLV);

		sid = UserManager.getInstance(getApplicationContext()).getSid();
		deviceCode = GlobleVar.getDeviceNumber(getApplicationContext());

		ImageLoader.getInstance().displayImage(coverUrl, videoIV);

		if (TextUtils.isEmpty(onlineUrl)) {
			loadVideoUrl();
		}

		new InitVitamioThread().start();

	}

	@Override
	protected void onDestroy() {
		superVideoView.destroy();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only Comment items open the popup, and the popup is built once and then reused. Its y
		// offset, -(row height + half the popup height), lifts it from below the row onto the
		// row's top edge. For example, with a 120-pixel row and an 80-pixel popup the offset is
		// -160, so the popup's top sits 40 pixels above the row.
		Adapter adapter = parent.getAdapter();
		Object item = adapter.getItem(position);
		if (item != null && item instanceof Comment) {
			selectedPosition = position;
			selectedComment = (Comment) item;
			if (popup == null) {
				popup = new HorizontalPopup(this, this);
				popup.add(popupItems);
			}
			int xOffSet = 0;
			int yOffSet = -(view.getHeight() + popup.getHeight() / 2);
			popup.showAsDropDown(view, xOffSet, yOffSet);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Each time the last row shows, the next page is requested. Its callback appends any rows,
		// and an empty page hides the comment input.
		page += 1;
		loadComments(videoId);
		requestQueue.start();
	}

	@Override
	protected void onPause() {
		superVideoView.pause();
		long currentPosition = videoView.getCurrentPosition();
		long duration = videoView.getDuration();
		// Saves only a mid-video position. For example, 30000 of 120000 ms is kept, but 0, or a
		// position equal to the duration, is not saved, which leaves the completion handler's
		// removal in effect.
		if (currentPosition > 0 && duration > 0 && currentPosition < duration) {
			// 没有播放完成时，保存进度
			ShareDataUtil.getInstance().saveVideoProgress(videoId,
					currentPosition);
		}
		super.onPause();
	}

	@Override
	public void onPopupClick(View view, int position) {
		Intent intent = null;
		int uid = selectedComment.uid;
		String username = selectedComment.username;
		switch (position) {
		case 0:
			intent = new Intent(this, ChatActivity.class);
			intent.putExtra("uid", String.valueOf(uid));
			intent.putExtra("username", username);
			break;
		case 1:
			intent = new Intent(this, UserSpaceActivity.class);
			intent.putExtra("uid", String.valueOf(uid));
			break;
		case 2:
			showCommentInput();
			et.setHint("回复" + selectedPosition + "楼 " + selectedComment.username);
			replyId = selectedComment.id;
			articleId = videoId;
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadComments(videoId);
		requestQueue.start();
	}

	@Override
	protected void onResume() {
		// sid is read again because the send path may have opened LoginActivity when neither sid
		// nor a guest name was set.
		sid = UserManager.getInstance(getApplicationContext()).getSid();
		videoView.resume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Stops playback and cancels every request tagged with tag, so pending comment and send
		// callbacks are not delivered after the activity stops.
		videoView.stopPlayback();
		requestQueue.cancelAll(tag);
		super.onStop();
	}

	@OnClick({ 2131427591, R.id.lon_iv_detail_send_video,
			R.id.lon_bt_detail_video_share, R.id.lon_bt_detail_video_download,
			R.id.lon_iv_detail_video, R.id.lon_btn_detail_video })
	public void videoDetailOnClick(View view) {
		// One handler serves every clickable view, chosen by view id.
		switch (view.getId()) {
		case R.id.lon_iv_detail_video:
			// Play: uses onlineUrl if set, otherwise a resolved videoUrl. If neither exists yet,
			// it hides the start and cover images, shows a progress dialog and resolves the URL
			// with pendingAction 0, so playback begins when the URL arrives.
			if (TextUtils.isEmpty(onlineUrl)) {
				if (TextUtils.isEmpty(videoUrl)) {
					pendingAction = 0;
					view.setVisibility(View.GONE);
					videoIV.setVisibility(View.GONE);
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.setTitle(null);
						progressDialog.setMessage("正在解析地址");
						progressDialog.show();
					}
					loadVideoUrl();
				} else {
					view.setVisibility(View.GONE);
					videoIV.setVisibility(View.GONE);
					playVideo(videoUrl);
				}
			} else {
				view.setVisibility(View.GONE);
				videoIV.setVisibility(View.GONE);
				playVideo(onlineUrl);
			}
			break;
		case 2131427591:
			// 在播放页中打开视频
			Intent intent = new Intent(this, OpenVideoActivity.class);
			String videoURL = null;
			boolean online = false;
			// Passes the current playback position, the URL, and whether the URL came from
			// onlineUrl; nothing opens while no URL is known.
			if (!TextUtils.isEmpty(onlineUrl)) {
				videoURL = onlineUrl;
				online = true;
			} else if (!TextUtils.isEmpty(videoUrl)) {
				videoURL = videoUrl;
			}
			if (!TextUtils.isEmpty(videoURL)) {
				intent.putExtra("position", videoView.getCurrentPosition());
				intent.putExtra("videoURL", videoURL);
				intent.putExtra("online", online);
				if (!TextUtils.isEmpty(title)) {
					intent.putExtra("title", title);
				}
				if (!TextUtils.isEmpty(videoId)) {
					intent.putExtra("id", videoId);
				}
				startActivity(intent);
			}
			break;
		case R.id.lon_bt_detail_video_share:
			// The share panel is built on first use and reused, with its title and text refreshed
			// each time.
			if (oneKeyShare == null) {
				XSShare xsShare = new XSShare();
				oneKeyShare = xsShare.initOneKeyShare(true);
			}
			oneKeyShare.setTitle(title);
			oneKeyShare.setText(title);
			oneKeyShare.show(this);
			break;
		case R.id.lon_bt_detail_video_download:
			// Download: sets pendingAction 1 so that a URL resolved now starts the download
			// instead of playback.
			pendingAction = 1;
			if (TextUtils.isEmpty(videoUrl)) {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.setTitle(null);
					progressDialog.setMessage("正在解析地址");
					progressDialog.show();
				}
				loadVideoUrl();
			} else {
				startDownload();
			}
			break;
		case R.id.lon_btn_detail_video:
			// Compose: replyId -1 makes the next send a top-level comment on videoId.
			replyId = -1;
			articleId = videoId;
			showCommentInput();
			et.requestFocus();
			et.performClick();
			break;
		case R.id.lon_iv_detail_send_video:
			hideCommentInput();
			// Content and guest name are URL-encoded before they become path segments. The input
			// is hidden and cleared on every path, including empty text, which only shakes the
			// box.
			String content = "" + et.getText();
			String gusterName = DateEnum.INSTANCE.gusterName;
			if (!TextUtils.isEmpty(gusterName)) {
				try {
					gusterName = URLEncoder.encode(gusterName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			try {
				content = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The labelled block lets the no-login branch leave early: the request is skipped, but
			// the text is still cleared below.
			sendComment: if (TextUtils.isEmpty(content)) {
				et.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.txt_shake));
			} else if (!TextUtils.isEmpty(articleId)) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				String address = "Comment/article_comment_add";
				if (!TextUtils.isEmpty(sid)) {
					address += "/sid/" + sid;
				} else if (!TextUtils.isEmpty(gusterName)) {
					address += "/guestname/" + gusterName;
				} else {
					showToast("请登录后评论");
					startActivity(new Intent(this, LoginActivity.class));
					break sendComment;
				}
				if (!TextUtils.isEmpty(deviceCode)) {
					address += "/code/" + deviceCode;
				}
				if (replyId > 0) {
					address += "/replyid/" + replyId;
				}
				// Example with sid abc, no device code, reply 12, content hi and id 34:
				// Comment/article_comment_add/sid/abc/replyid/12/content/hi/id/34.
				address += "/content/" + content + "/id/" + articleId;
				JsonObjRequest objRequest = new JsonObjRequest(
						GlobleVar.createApiUrlAddress(address, true),
						new Response.Listener<JsonObject>() {

							@Override
							public void onResponse(JsonObject response) {
								// Only the server's msg is shown, and the error listener does
								// nothing.
								if (response != null) {
									try {
										final String msg = response.get("msg")
												.getAsString();
										showToast(msg);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				requestQueue.add(objRequest.setTag(tag));
				requestQueue.start();
			}
			et.setText("");
			et.clearFocus();
			break;
		default:
			break;
		}
	}

	final void showCommentInput() {
		et.setVisibility(View.VISIBLE);
		sendIV.setVisibility(View.VISIBLE);
	}

	/**
	 * Requests one page for the given id at the current page, and ends the refresh indicator on
	 * both success and error. An empty result shows the input on page 1 and hides it on later
	 * pages. The first non-empty result creates the adapter; after that, page 1 replaces the rows
	 * and later pages append.
	 */
	private void loadComments(String id) {
		CommentRequest commentRequest = new CommentRequest(
				GlobleVar.createApiUrlAddress("Comment/article_comment_list/id/"
						+ id + "/p/" + page), new Response.Listener<Object>() {

					@Override
					public void onResponse(Object response) {
						ArrayList<Comment> result = (ArrayList<Comment>) response;

						// 结束上下拉刷新
						ptrLV.onRefreshComplete();

						if (result == null || result.isEmpty()) {
							if (page == 1) {
								showCommentInput();
							} else {
								hideCommentInput();
							}
						} else {
							result.trimToSize();
							if (commentAdapter == null) {
								commentAdapter = new CommentAdapter(
										VideoDetailActivity.this, result);
								listView.setAdapter(commentAdapter);
							} else {
								switch (page) {
								case 1:
									if (result.isEmpty()) {
										showCommentInput();
									} else {
										hideCommentInput();
									}
									commentAdapter.reset(result);
									break;

								default:
									commentAdapter.addAll(result);
									break;
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 结束上下拉刷新
						ptrLV.onRefreshComplete();
					}
				});
		// The tag lets onStop cancel the request. Callers start the queue themselves after this
		// call.
		commentRequest.setTag(tag);
		requestQueue.add(commentRequest);
	}

	final void hideCommentInput() {
		et.setVisibility(View.GONE);
		sendIV.setVisibility(View.GONE);
	}

	/**
	 * Pauses inline playback, queues a download keyed by the numeric videoId with cover, title and
	 * description, then opens the download list. Integer.parseInt throws NumberFormatException if
	 * videoId is not a decimal integer. Without the data extra, the title is a fixed prefix plus
	 * the id.
	 */
	final void startDownload() {
		if (superVideoView != null)
			superVideoView.pause();
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.downloadId = Integer.parseInt(videoId);
		downloadInfo.pic = coverUrl;
		if (data != null) {
			downloadInfo.title = title;
			downloadInfo.des = data.optString("des");
		} else {
			downloadInfo.title = "无名" + videoId;
			downloadInfo.des = "描述";
		}
		downloadInfo.url = videoUrl;
		VideoDownloadMaster videoDownloadMaster = VideoDownloadMaster
				.getInstance();
		videoDownloadMaster.addTask(downloadInfo);
		startActivity(new Intent(this, VideoDownloadActivity.class));
	}
}
