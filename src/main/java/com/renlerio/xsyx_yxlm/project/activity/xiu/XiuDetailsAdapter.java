/*
 * Adapter for a post's detail list, built on MyBaseAdapter, whose inherited activity, dataArray
 * and imageLoader it uses. getItemViewType splits positions into three layouts: position 0 shows
 * the post itself, position 1 a single comment button, and every later position one comment.
 * getContentView inflates each layout once, keeps its views in a matching holder set as the row's
 * tag, and rebinds from the JSONObject at that position. Binding the header stores the post's
 * username in currentUsername, which bindUsername then uses to colour the author's comments.
 * setUid and setDBData supply the viewer id and the saved vote state that are read while the
 * header is bound.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.MyBaseAdapter;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.database.XiuMesg;
import com.renlerio.xsyx_yxlm.project.view.FightInfoView;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;
import com.renlerio.xsyx_yxlm.project.view.LinkTextView;
import com.renlerio.xsyx_yxlm.support.webimageview.image.WebImageView;
import com.renlerio.xsyx_yxlm.support.xlist.ScaleImageView;
import com.renlerio.xsyx_yxlm.utils.TextUrlHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiuDetailsAdapter extends MyBaseAdapter {
	private Resources resources;
	private LayoutInflater inflater;
	private int normalTextColor;
	private int spanColor;
	private int likedBackground;
	private int unlikedBackground;
	private int highlightTextColor;
	/**
	 * Used only for header content containing '#'; its parseStr result is shown with
	 * LinkMovementMethod so spans in it can take clicks.
	 */
	TextUrlHelper urlHelper;
	/**
	 * Null means no stored vote, so both vote buttons get the unselected look; otherwise its like
	 * value picks which button is highlighted.
	 */
	private XiuMesg dbData;// 数据库中的数据，由调用者传入
	/**
	 * Overwritten with the post's "username" on every header bind; bindUsername compares each name
	 * with it.
	 */
	private String currentUsername;// 当前作者的用户名
	/**
	 * Applied only to the avatar; badge and picture images load with the image loader's default
	 * options.
	 */
	DisplayImageOptions imageOptions;
	UserManager userManager;
	private boolean hideFighterStub = false;
	/**
	 * Viewer id set through setUid; when it is empty or null the header never takes the author
	 * branch, so the star always acts as a favourite toggle.
	 */
	String uid;
	/**
	 * Session id read once in the constructor and passed on to LotteryDrawAsync.
	 */
	String sid;

	public XiuDetailsAdapter(Activity activity) {
		this(activity, null);
	}

	public XiuDetailsAdapter(Activity activity, JSONArray dataArray) {
		this(activity, dataArray, null);
	}

	/**
	 * Main constructor; the other two pass null for dataArray and currentUsername, and
	 * getItemByTopicId tolerates a null dataArray.
	 */
	public XiuDetailsAdapter(Activity activity, JSONArray dataArray,
			String currentUsername) {
		this.activity = activity;
		this.dataArray = dataArray;
		this.currentUsername = currentUsername;
		resources = activity.getResources();
		userManager = UserManager.getInstance(activity);

		// The loading drawable shows while loading, for an empty URL and on failure; the image
		// fades in over 1000 ms and is not scaled.
		imageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.NONE)
				.displayer(new FadeInBitmapDisplayer(1000))
				.showImageOnLoading(R.drawable.user_icon_loading)
				.showImageForEmptyUri(R.drawable.user_icon_loading)
				.showImageOnFail(R.drawable.user_icon_loading).build();
		normalTextColor = resources.getColor(R.color.discolor);
		highlightTextColor = resources.getColor(R.color.new_green);
		spanColor = resources.getColor(R.color.new_red);
		// These two hold drawable resource ids, not colours, and are passed to
		// setBackgroundResource.
		likedBackground = R.drawable.l_like;
		unlikedBackground = R.drawable.l_unlike;

		inflater = activity.getLayoutInflater();

		sid = userManager.getSid();
		urlHelper = new TextUrlHelper();
	}

	@Override
	public View getContentView(int position, View ret, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			XiuDetailsAdapter$ViewHolderHeader holder;
			// Inflate anew when there is no view to recycle or its tag is another row type's
			// holder; a matching tag means all child views are already looked up.
			if (ret == null || !(ret.getTag() instanceof XiuDetailsAdapter$ViewHolderHeader)) {
				ret = inflater.inflate(R.layout.xiu_comment_header, null);
				holder = new XiuDetailsAdapter$ViewHolderHeader(this);
				holder.avatarView = (WebImageView) ret
						.findViewById(R.id.image_user_avatar);
				holder.avatarView.setBorderColor(Color.GRAY);
				holder.avatarView.setBorderWidth(1);
				holder.nameView = (TextView) ret
						.findViewById(R.id.label_user_name);
				holder.genderIcon = (ImageView) ret
						.findViewById(R.id.image_gender);
				holder.roomView = (TextView) ret
						.findViewById(R.id.label_xiu_room);
				holder.nickView = (TextView) ret
						.findViewById(R.id.label_xiu_nick);
				holder.contentView = (LinkTextView) ret
						.findViewById(R.id.label_xiu_content);
				holder.picLayout = (FlowLayout) ret
						.findViewById(R.id.layout_pic);
				holder.praiseView = (TextView) ret.findViewById(R.id.label_nice);
				holder.criticizeView = (TextView) ret
						.findViewById(R.id.label_criticize);
				holder.praiseLayout = (LinearLayout) ret
						.findViewById(R.id.layout_cri_parise);
				holder.replyCountView = (TextView) ret
						.findViewById(R.id.label_reply_count);
				holder.favIcon = (ImageView) ret.findViewById(R.id.image_fav);
				holder.certLayout = (LinearLayout) ret
						.findViewById(R.id.layout_user_cert);
				holder.cityButton = (Button) ret
						.findViewById(R.id.btn_user_city);
				holder.lotteryView = ret.findViewById(R.id.layout_lottery);
				holder.timeView = (TextView) ret.findViewById(R.id.label_time);
				// Clears the star's background once at inflation; the bind below sets it again
				// only in the author and favourited cases.
				holder.favIcon.setBackgroundResource(0);
				holder.fighterStub = (ViewStub) ret
						.findViewById(R.id.stub_fight_view);
				ret.setTag(holder);
			} else {
				holder = (XiuDetailsAdapter$ViewHolderHeader) ret.getTag();
			}

			JSONObject data = (JSONObject) getItem(position);// 第一行数据

			// This value decides which comment names turn blue, and since it equals the header's
			// own name, bindUsername colours the header name blue too.
			currentUsername = data.optString("username");
			// 头像
			String imgurl = data.optString("icon");
			imageLoader.displayImage(imgurl, holder.avatarView, imageOptions);

			holder.nameView.setText(currentUsername);

			// 星标
			ImageView fav = holder.favIcon;
			// Author branch: prize image on the orange background. Otherwise an "isfav" above 0
			// shows the favourited image on gray, and 0 or absent shows the plain image.
			if (!TextUtils.isEmpty(uid) && data.optString("uid").equals(uid)) {
				fav.setImageResource(R.drawable.prize);
				fav.setBackgroundResource(R.drawable.btn_setting_normal_orange);
			} else {
				int favornot = data.optInt("isfav");
				if (favornot > 0) {
					fav.setImageResource(R.drawable.message_tab_unread);
					fav.setBackgroundResource(R.drawable.btn_setting_gray);
				} else {
					fav.setImageResource(R.drawable.message_unread);
				}
			}

			String gender = data.optString("gender");
			if ("女".equals(gender)) {
				holder.genderIcon.setImageResource(R.drawable.xiu_female);
			} else {
				holder.genderIcon.setImageResource(R.drawable.xiu_male);
			}

			// 名字
			bindUsername(data, holder.nameView);

			// 顶踩按钮
			TextView nice = holder.praiseView;
			TextView cri = holder.criticizeView;
			// A stored like of "1" gives praise the highlight colour and liked background; any
			// other stored value highlights criticize instead. Without stored data both keep the
			// normal colour and unliked background.
			if (dbData != null) {
				String dinged = dbData.getLike();
				if (dinged.equals("1")) {
					nice.setTextColor(highlightTextColor);
					cri.setTextColor(normalTextColor);
					nice.setBackgroundResource(likedBackground);
					cri.setBackgroundResource(unlikedBackground);
				} else {
					nice.setTextColor(normalTextColor);
					cri.setTextColor(highlightTextColor);
					nice.setBackgroundResource(unlikedBackground);
					cri.setBackgroundResource(likedBackground);
				}
			} else {
				nice.setBackgroundResource(unlikedBackground);
				cri.setBackgroundResource(unlikedBackground);
				nice.setTextColor(normalTextColor);
				cri.setTextColor(normalTextColor);
			}
			// Counts come from "dingnum" and "cainum", "0" when absent; for example dingnum 12
			// renders as bold 爽12 followed by a space.
			nice.setText(Html.fromHtml("<b>" + "爽"
					+ data.optString("dingnum", "0") + "</b>" + " "));
			cri.setText(Html.fromHtml("<b>" + "坑"
					+ data.optString("cainum", "0") + "</b>" + " "));

			// 游戏相关
			holder.roomView.setText(data.optString("gameroom"));
			holder.nickView.setText(data.optString("gamenick"));
			holder.timeView.setText(data.optString("datetime", ""));

			// 文字内容
			String xiucontent = data.optString("content");
			LinkTextView xiuTextView = holder.contentView;
			// Only text with '#' gets link handling; the else branch turns clickability off so a
			// recycled view does not keep the previous post's setting.
			if (xiucontent.contains("#")) {
				xiuTextView.setClickable(true);// 若为false，则触发不了点击事件
				xiuTextView.setMovementMethod(LinkMovementMethod.getInstance());
				xiuTextView.setText(urlHelper.parseStr(xiucontent));
			} else {
				xiuTextView.setClickable(false);
				xiuTextView.setText(xiucontent);
			}

			// 配图
			bindPictures(holder.picLayout, data);

			// 回复，赞数据
			holder.replyCountView.setText(data.optString("replynum"));

			// listener---------------------------
			// 爽按钮
			TextView praiseButton = holder.praiseView;
			praiseButton.setOnClickListener(new XiuDetailsAdapter$1(this, data));
			// 星标按钮
			fav = holder.favIcon;
			// Captured now: the favourite handler sends this bind-time value, not a later one.
			final int favornot = data.optInt("isfav");
			fav.setOnClickListener(new XiuDetailsAdapter$6(this, data, holder,
					favornot));

			// 顶踩listener
			praiseButton.setOnClickListener(createShuangKengListener(holder,
					data.optInt("id"), 1));
			cri.setOnClickListener(createShuangKengListener(holder,
					data.optInt("id"), -1));

			// 战斗力查询
			holder.lotteryView.setOnClickListener(new XiuDetailsAdapter$2(this,
					data));
			// 城市
			holder.cityButton.setOnClickListener(new XiuDetailsAdapter$3(this));

			// getJSONArray and getString throw when "cert" or an "ico" is missing; the catch then
			// also skips the city text, leaving whatever the button showed before.
			try {
				// Clear first: a recycled header would otherwise keep the previous post's badges.
				holder.certLayout.removeAllViews();
				JSONArray array = data.getJSONArray("cert");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.getJSONObject(i);
					String ico = obj.getString("ico");
					ImageView certImage = new ImageView(activity);
					imageLoader.displayImage(ico, certImage);
					holder.certLayout.addView(certImage);
				}

				String city = data.optString("city");
				// VIP users see the city; others see a masked label and can tap it for the VIP
				// prompt; a missing city clears the text.
				if (!TextUtils.isEmpty(city)) {
					if (GlobleVar.isVip) {
						holder.cityButton.setText(city);
					} else {
						String s = "城市:***";
						holder.cityButton.setText(s);
					}
				} else {
					holder.cityButton.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Setting the stub visible inflates it so its content can be looked up, and the lookup
			// runs once per holder. The activity must implement
			// FightInfoView.FightViewClickListener, or the cast throws.
			if (data.has("fighter")) {
				holder.fighterStub.setVisibility(View.VISIBLE);
				// 组队信息
				if (holder.fightInfoView == null)
					holder.fightInfoView = (FightInfoView) ret
							.findViewById(R.id.view_fight_info);
				holder.fightInfoView.setData(this.imageLoader, data,
						userManager.getSid(), data.optString("uid"));
				holder.fightInfoView
						.setFightViewListener((FightInfoView.FightViewClickListener) activity);
			} else if (hideFighterStub) {
				holder.fighterStub.setVisibility(View.GONE);
			}
			return ret;
		} else if (type == 1) {
			XiuDetailsAdapter$ViewHolderButton holder;
			// Comment button row at position 1.
			if (ret == null || !(ret.getTag() instanceof XiuDetailsAdapter$ViewHolderButton)) {
				ret = activity.getLayoutInflater().inflate(
						R.layout.item_xiu_comment_button, null);
				holder = new XiuDetailsAdapter$ViewHolderButton(this);
				holder.commentButton = (TextView) ret
						.findViewById(R.id.btn_comment);
				ret.setTag(holder);
			} else {
				holder = (XiuDetailsAdapter$ViewHolderButton) ret.getTag();
			}
			// Bound on every call; the handler always targets the post at position 0.
			holder.commentButton.setOnClickListener(new XiuDetailsAdapter$4(this));
			return ret;
		} else if (type == 2) {
			// 设置评论数据
			XiuDetailsAdapter$ViewHolderNormal holder;
			// Comment rows, at positions 2 and up.
			if (ret == null || !(ret.getTag() instanceof XiuDetailsAdapter$ViewHolderNormal)) {
				ret = activity.getLayoutInflater().inflate(
						R.layout.item_xiucomment, null);
				holder = new XiuDetailsAdapter$ViewHolderNormal(this);
				holder.nameView = (TextView) ret
						.findViewById(2131427942);
				holder.floorView = (TextView) ret
						.findViewById(R.id.label_floor);
				holder.bodyView = (TextView) ret
						.findViewById(R.id.label_xiu_content);
				holder.certLayout = (LinearLayout) ret
						.findViewById(R.id.layout_user_cert);
				ret.setTag(holder);
			} else {
				holder = (XiuDetailsAdapter$ViewHolderNormal) ret.getTag();
			}
			JSONObject data = (JSONObject) getItem(position);
			// Mention marker: for userName "abc" this is "@abc ||", and a body containing it
			// counts as addressed to the viewer.
			String atme = "@" + userManager.userName + " ||";
			String isme = data.optString("isme");
			String atme2 = data.optString("isaboutme");
			// A comment by the viewer (isme "1"), flagged as about the viewer (isaboutme "1") or
			// mentioning the viewer gets the sys_body_bg colour; other comments get the comment
			// background drawable.
			if ((!TextUtils.isEmpty(isme) && isme.equals("1"))
					|| ((!TextUtils.isEmpty(atme2) && atme2.equals("1")))
					|| data.optString("body").contains(atme)) {
				// 设置背景
				ret.setBackgroundColor(resources.getColor(R.color.sys_body_bg));
			} else {
				ret.setBackgroundResource(R.drawable.l_pinglun_bg);
			}

			// 名字
			bindUsername(data, holder.nameView);

			// 楼层
			holder.floorView.setText("" + (position - 1));
			// 评论内容
			setEmojiText(data.optString("body"), holder.bodyView);
			// 等级图标
			try {
				holder.certLayout.removeAllViews();
				JSONArray array = data.getJSONArray("cert");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.getJSONObject(i);
					String ico = obj.getString("ico");
					ImageView certImage = new ImageView(activity);
					// Comment badges are fixed at 15×15 dp with a 2 dp left gap, whereas header
					// badges keep the ImageView defaults.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DipUtils.dip2px(15.0F), DipUtils.dip2px(15.0F));
					params.setMargins(DipUtils.dip2px(2.0F), 0, 0, 0);
					certImage.setLayoutParams(params);
					imageLoader.displayImage(ico, certImage);
					holder.certLayout.addView(certImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ret;
		}

		// getItemViewType returns only 0, 1 or 2, so each call returns from one of the branches
		// above.
		return ret;
	}

	/**
	 * 绑定用户名。根据情况设置字体颜色<br>
	 * 如果与当前的作者一致，则字体设为蓝色。<br>
	 * 如果是VIP则字体设为红色。<br>
	 * 否则为默认颜色。
	 * 
	 * @param data
	 * @param nameView
	 */
	private void bindUsername(JSONObject data, TextView nameView) {
		// The author test runs first, so an author whose data also has "isvip" stays blue; for
		// isvip only the key's presence counts, not its value. A missing username becomes "",
		// which never equals a null currentUsername.
		String uname = data.optString("username", "");
		if (TextUtils.equals(currentUsername, uname)) {
			nameView.setTextColor(resources.getColor(R.color.new_blue));
		} else if (data.has("isvip")) {
			nameView.setTextColor(Color.RED);
		} else {
			nameView.setTextColor(resources.getColor(R.color.detail));
		}
		nameView.setText(uname);
	}

	/**
	 * 绑定表情内容
	 * 
	 * @param body
	 * @param holder
	 */
	private void setEmojiText(String body, TextView holder) {
		SpannableStringBuilder builder;
		// Text before the first separator is quoted text: every copy of the separator is removed
		// and those leading characters get spanColor. For example "abc" plus separator plus
		// "reply" gives "abcreply" with start 3, so "abc" is coloured.
		if (body.contains("\n-------------------------------")) {
			int start = body.indexOf("\n-------------------------------");
			String contentText = body.replace(
					"\n-------------------------------", "");

			builder = new SpannableStringBuilder(contentText);
			ForegroundColorSpan span = new ForegroundColorSpan(spanColor);
			builder.setSpan(span, 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置指定位置textview的字体颜色
		} else {
			builder = new SpannableStringBuilder(body);
		}
		// 匹配表情
		Pattern pattern = Pattern.compile(AppManager.REGEX);
		Matcher matcher = pattern.matcher(builder);
		while (matcher.find()) {
			int resId = AppManager.EmojiMap.get(matcher.group());
			ImageSpan span = new ImageSpan(activity, resId);
			builder.setSpan(span, matcher.start(), matcher.end(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		holder.setText(builder);

	}

	/**
	 * Holder, topic id and type (1 or -1) are captured per bind, so each header bind gets fresh
	 * listeners.
	 */
	private View.OnClickListener createShuangKengListener(
			XiuDetailsAdapter$ViewHolderHeader holder, int topicId, int type) {
		return new XiuDetailsAdapter$5(this, holder, topicId, type);
	}

	// 打开战斗力查询页面
	static void showPlayerDetail(Context context, String server, String player) {
		// The base address passes through GlobleVar.host first; player and server names are
		// appended as given, the server twice under two keys, with the current time in
		// milliseconds as the timestamp.
		String poUrl = GlobleVar.host("http://lolbox.duowan.com/phone/playerDetail.php?");
		poUrl += "playerName=" + player;
		poUrl += "&serverName=" + server;
		poUrl += "&sn=" + server;
		poUrl += "&" + "target=" + player;
		poUrl += "&timestamp=" + System.currentTimeMillis();
		poUrl += "&from=search&sk=123456";

		Intent intent = new Intent(context, MyWebActivity.class);
		intent.putExtra("title", "战斗力查询");
		intent.putExtra("url", poUrl);
		intent.putExtra("back", false);
		context.startActivity(intent);
	}

	// 抽奖对话框，可选 1 到 10
	static void showLotteryDialog(XiuDetailsAdapter adapter, Context context,
			JSONObject item) {
		// Labels run from "1" to "10"; dialog index which maps to label which+1, and the draw
		// sends the label itself.
		String[] users = new String[10];
		for (int j = 1; j <= 10; j++)
			users[j - 1] = j + "";
		// The builder uses the adapter's activity, while the draw task receives the context
		// argument.
		AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.activity);
		dialog.setTitle("点击抽奖")
				.setIcon(R.drawable.ic_msg_system)
				.setNegativeButton("取消", null)
				.setItems(users,
						new XiuDetailsAdapter$8(adapter, context, item, users))
				.create().show();
	}

	/**
	 * 处理图片事件,绑定图片,注册图片点击事件
	 * 
	 * @param fl
	 * @param item
	 */
	private void bindPictures(FlowLayout fl, JSONObject item) {
		// Clearing the views and setting the click handler happen on every bind, before the cases
		// below decide what to show.
		fl.removeAllViews();
		final String xiuId = item.optString("id");

		fl.setOnClickListener(new XiuDetailsAdapter$7(this, xiuId));

		// Three cases: a non-empty "morepic" array gives a full-width grid of square thumbnails;
		// otherwise a non-empty "pic" gives one image at half the screen width; otherwise the area
		// is hidden.
		if (item.has("morepic") || item.has("pic")) {
			fl.setVisibility(View.VISIBLE);

			JSONArray array = item.optJSONArray("morepic");
			String and_pic = item.optString("pic");

			// Sized for the grid case; the single-picture case replaces it with a one-element
			// array.
			int len = array != null ? array.length() : 0;
			String[] mAttachmentUrls = new String[len];
			if (array == null || array.length() == 0) {
				if (!TextUtils.isEmpty(and_pic)) {
					ScaleImageView ivAttacts = new ScaleImageView(activity);
					// Writes the current layout params directly, so fl must already have them from
					// its layout.
					fl.getLayoutParams().width = AppDataEnum.INSTANCE.screenW / 2;
					fl.addView(ivAttacts);
					mAttachmentUrls = new String[1];
					mAttachmentUrls[0] = item.optString("pic");
					ImageLoader.getInstance().displayImage(
							item.optString("pic"), ivAttacts);
					fl.setTag(mAttachmentUrls);
				} else {
					fl.setVisibility(View.GONE);
				}
			} else {
				fl.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
				// Each thumbnail is screenW/3 square, for example 360×360 px on a 1080 px wide
				// screen, so three fit per row; every URL goes into the tag for PhotoActivity.
				for (int i = 0; i < array.length(); i++) {
					JSONObject picObject = array.optJSONObject(i);
					ImageView iView1 = new ImageView(activity);
					iView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					fl.addView(iView1, (AppDataEnum.INSTANCE.screenW) / 3,
							(AppDataEnum.INSTANCE.screenW) / 3);
					imageLoader.displayImage(picObject.optString("pic"), iView1);
					mAttachmentUrls[i] = picObject.optString("pic");
				}
				fl.setTag(mAttachmentUrls);
			}
		} else {
			fl.setVisibility(View.GONE);
		}

	}

	/**
	 * Linear scan that returns the first item whose "id" equals id, or null; id 0 returns null at
	 * once, and items without "id" read as 0 so they never match a non-zero id.
	 */
	public Object getItemByTopicId(int id) {
		Object ret = null;
		if (id != 0 && dataArray != null && dataArray.length() > 0) {
			int len = dataArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = dataArray.optJSONObject(i);
				if (item != null && item.optInt("id") == id) {
					ret = item;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header, 1 the comment button, and every other position a comment.
		int ret = 2;
		switch (position) {
		case 0:
			ret = 0;
			break;
		case 1:
			ret = 1;
			break;
		}
		return ret;
	}

	/**
	 * Read during the next header bind; this setter does not refresh the list by itself.
	 */
	public void setDBData(XiuMesg data) {
		dbData = data;
	}

	/**
	 * An empty or null uid turns off the author branch in header binding and in the star handler.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

}
