/*
 * Binds each JSON post in the adapter's data array to a recycled list row and wires that row's
 * click handlers. getContentView reuses a ViewHolder stored as the row's tag and fills in the
 * user, content, images (through bindImages), certificate icons and city. It also reads the vote
 * state for the post's id from the SQLite table XiuMsgLike and picks what the note icon does. Vote
 * clicks go to VoteClickListener, which keeps the live counts in the two vote buttons' tags,
 * writes them back into the row's JSON object and starts ShuangKengAsync. shareMode, db, the
 * cursor field and one lazily built share dialog are shared by every row.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.PhotoActivity;
import com.renlerio.xsyx_yxlm.project.async.ShuangKengAsync;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.MyBaseAdapter;
import com.renlerio.xsyx_yxlm.project.listener.OnNoteClick;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;
import com.renlerio.xsyx_yxlm.project.view.LinkTextView;
import com.renlerio.xsyx_yxlm.support.share.XSShare;
import com.renlerio.xsyx_yxlm.support.webimageview.image.WebImageView;
import com.renlerio.xsyx_yxlm.support.xlist.ScaleImageView;
import com.renlerio.xsyx_yxlm.utils.TextUrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiuAdapter extends MyBaseAdapter {
	private LayoutInflater inflater;

	private int normalColor;
	private int accentColor;
	private int dingIcon;
	private int caiIcon;
	private int usernameColor;
	private Resources resources;
	int imageSize;
	private Drawable sizedIcon;

	private boolean shareMode = false;

	/**
	 * Returns this so it can be chained after construction; the flag is read on each bind, so it
	 * only affects rows bound afterwards.
	 */
	public XiuAdapter showShare(boolean share) {
		shareMode = share;
		return this;
	}

	/**
	 * Reused by every bind for the like lookup and closed right after each query, so it never
	 * holds an open result between binds.
	 */
	Cursor cursor;
	// 数据库
	SQLiteDatabase db;

	public XiuAdapter(Activity context, JSONArray data, SQLiteDatabase db) {
		activity = context;
		dataArray = data;
		this.db = db;
		resources = activity.getResources();
		normalColor = resources.getColor(R.color.contentNormal);
		accentColor = resources.getColor(R.color.accentYellow);
		dingIcon = R.drawable.ico_like;
		caiIcon = R.drawable.ico_like_nor;
		usernameColor = resources.getColor(R.color.accentBlue);
		inflater = activity.getLayoutInflater();
		sizedIcon = resources.getDrawable(R.drawable.ico_share_nor);
		// Draws the share icon at two thirds of its intrinsic size, e.g. a 48x48 icon gets bounds
		// 0,0,32,32.
		sizedIcon.setBounds(0, 0, sizedIcon.getIntrinsicWidth() * 2 / 3, sizedIcon.getIntrinsicHeight() * 2 / 3);
		imageSize = resources.getDimensionPixelSize(R.dimen.xiu_image_size);
		urlHelper = new TextUrlHelper();
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; the avatar border is set here
		// once, and recycled rows reuse the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_xiu, parent, false);
			holder = new ViewHolder();
			holder.avatar = (WebImageView) convertView.findViewById(R.id.avatar_wiv);
			holder.avatar.setBorderColor(Color.GRAY);
			holder.avatar.setBorderWidth(1);
			holder.nameText = (TextView) convertView.findViewById(R.id.username_tv);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
			holder.genderIcon = (ImageView) convertView.findViewById(R.id.gender_iv);
			holder.gameRoomText = (TextView) convertView.findViewById(R.id.gameroom_tv);
			holder.gameNickText = (TextView) convertView.findViewById(R.id.gamenick_tv);
			holder.contentText = (LinkTextView) convertView.findViewById(R.id.content_tv);
			holder.dingCheck = (CheckedTextView) convertView.findViewById(R.id.ding_ctv);
			holder.caiCheck = (CheckedTextView) convertView.findViewById(R.id.cai_ctv);
			holder.extraLayout = (LinearLayout) convertView.findViewById(R.id.extra);
			holder.replyCountText = (TextView) convertView.findViewById(R.id.replynum_tv);
			holder.newCommentText = (TextView) convertView.findViewById(R.id.comment_tv);
			holder.noteIcon = (ImageView) convertView.findViewById(R.id.note_icon);
			holder.certContainer = (LinearLayout) convertView.findViewById(R.id.rongyuContainer);
			holder.cityButton = (Button) convertView.findViewById(R.id.city_button);
			holder.shareView = convertView.findViewById(R.id.share_tv);
			holder.photoLayout = (FlowLayout) convertView.findViewById(R.id.photo_ll);
			holder.fightText = (TextView) convertView.findViewById(R.id.fight_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject data = (JSONObject) getItem(position);

		imageLoader.displayImage(data.optString("icon", ""), holder.avatar);

		TextView replyCountTV = holder.replyCountText;
		TextView commentTV = holder.newCommentText;
		String replyCount = data.optString("newcommentreply");
		String commentCount = data.optString("newcomment");
		// Both counters turn red when either newcommentreply or newcomment is non-empty and not
		// "0", e.g. reply "0" with comment "2" gives red. They fall back to the normal color only
		// when both are empty or "0".
		if (TextUtils.isEmpty(replyCount) || replyCount.equals("0")) {
			if (TextUtils.isEmpty(commentCount) || commentCount.equals("0")) {
				replyCountTV.setTextColor(normalColor);
				commentTV.setTextColor(normalColor);
			} else {
				replyCountTV.setTextColor(Color.RED);
				commentTV.setTextColor(Color.RED);
			}
		} else {
			replyCountTV.setTextColor(Color.RED);
			commentTV.setTextColor(Color.RED);
		}

		TextView nameTV = holder.nameText;
		SpannableString spannableString = new SpannableString(data.optString("username", ""));
		// Only the presence of the isvip key is tested, so any value, even "0", paints the name
		// red.
		if (data.has("isvip")) {
			spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			spannableString.setSpan(new ForegroundColorSpan(usernameColor), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		nameTV.setText(spannableString);

		// Any gender other than exactly "女", including a missing key, shows the male icon.
		if ("女".equals(data.optString("gender"))) {
			holder.genderIcon.setImageResource(R.drawable.ico_female);
		} else {
			holder.genderIcon.setImageResource(R.drawable.ico_male);
		}
		holder.gameRoomText.setText(data.optString("gameroom"));
		holder.gameNickText.setText(data.optString("gamenick"));

		String content = data.optString("content");
		LinkTextView contentView = holder.contentText;
		// Only text containing "#" goes through urlHelper with link movement. Plain text clears
		// the movement method so a recycled row does not keep handling link touches.
		if (content.contains("#")) {
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
			contentView.setText(urlHelper.parseStr(content));
		} else {
			contentView.clearFocus();
			contentView.setMovementMethod(null);
			contentView.setText(content);
		}
		holder.dateText.setText(data.optString("datetime", ""));

		bindImages(holder.photoLayout, data);

		final CheckedTextView dingBtn = holder.dingCheck;
		final CheckedTextView caiBtn = holder.caiCheck;

		// The numeric counts are stored as Integer tags, which VoteClickListener reads back; the
		// labels use the raw strings, defaulting to "0".
		int dingNum = data.optInt("dingnum", 0);
		int caiNum = data.optInt("cainum", 0);
		dingBtn.setText("爽" + data.optString("dingnum", "0"));
		caiBtn.setText("坑" + data.optString("cainum", "0"));
		dingBtn.setTag(dingNum);
		caiBtn.setTag(caiNum);

		// 查询数据库的点赞记录
		if (db != null && db.isOpen()) {
			// Each bind runs one query keyed by the post id. A row with _like "1" checks ding, any
			// other stored value checks cai, and no row leaves both unchecked.
			cursor = db.query("XiuMsgLike", new String[] { "_like" }, "_msgId=?", new String[] { data.optString("id") }, null, null, null);
			if (cursor.moveToFirst()) {// moveToFrist--当cursor.getCount()==0是返回false
				if (cursor.getString(cursor.getColumnIndex("_like")).equals("1")) {
					dingBtn.setChecked(true);
					caiBtn.setChecked(false);
				} else {
					dingBtn.setChecked(false);
					caiBtn.setChecked(true);
				}
			} else {
				dingBtn.setChecked(false);
				caiBtn.setChecked(false);
			}
			cursor.close();
		}

		final boolean doShare = shareMode;
		holder.replyCountText.setText(data.optString("replynum"));
		ImageView noteIcon = holder.noteIcon;
		TextView fightText = holder.fightText;
		// In share mode the icon always shares: its tag holds the post, and it gets no OnNoteClick
		// listener, so the tag check further down gives it the share listener.
		if (doShare) {// 分享
			noteIcon.setImageResource(R.drawable.ic_action_share);
			noteIcon.setTag(data);
			fightText.setVisibility(View.GONE);
		} else {
			noteIcon.setTag(null);
			// Fighter rows show a star and a status label. Status 0, 1 and 2 map to not started,
			// started and ended, each with its own background color.
			if (TextUtils.equals("fighter", data.optString("addontype"))) {// 战斗力
				noteIcon.setImageResource(R.drawable.icon_star);
				noteIcon.setBackgroundResource(0);
				JSONObject fighter = data.optJSONObject("fighter");
				if (fighter == null) {
					fightText.setVisibility(View.GONE);
				} else {
					fightText.setVisibility(View.VISIBLE);
					switch (fighter.optInt("status", 0)) {
					case 0:
						fightText.setText("未开始");
						fightText.setBackgroundColor(resources.getColor(R.color.accentGray));
						break;
					case 1:
						fightText.setText("已开始");
						fightText.setBackgroundColor(resources.getColor(R.color.accentBlue));
						break;
					case 2:
						fightText.setText("已结束");
						fightText.setBackgroundColor(resources.getColor(R.color.accentGreen));
						break;
					}
				}
			} else {
				fightText.setVisibility(View.GONE);
				noteIcon.setImageResource(R.drawable.ic_action_share);
				noteIcon.setTag(data);
			}
			// For non-fighter rows this listener is replaced below, because their icon tag was set
			// to the post just above.
			noteIcon.setOnClickListener(new OnNoteClick(activity, noteIcon, data));
		}
		//荣誉
		try {
			holder.certContainer.removeAllViews();
			// getJSONArray and getString throw when cert or city is missing. The catch below then
			// skips the rest of this block, so a missing cert array also skips the city step.
			JSONArray rongyuArray = data.getJSONArray("cert");
			for (int i = 0; i < rongyuArray.length(); i++) {
				JSONObject rongyuObject = rongyuArray.getJSONObject(i);
				String url = rongyuObject.getString("ico");
				ImageView rongyuImageView = new ImageView(activity);
				imageLoader.displayImage(url, rongyuImageView);
				holder.certContainer.addView(rongyuImageView);
			}
			//城市按钮
			String city = data.getString("city");
			if (city == null || city.equals("")) {
				holder.cityButton.setText("");
			} else {
				// Non-VIP users see a masked city label; the click handler offers them the VIP
				// dialog instead.
				if (GlobleVar.isVip) {
					holder.cityButton.setText(city);
				} else {
					holder.cityButton.setText("城市:***");
				}
			}

		} catch (Exception e) {e.printStackTrace();}

		// One listener per bind carries this row's JSON object. The share label, city button and,
		// in share rows, the note icon all use it and tell themselves apart by view id.
		ItemClickListener itemListener = new ItemClickListener(data);
		// The post id is passed as an int, with action 1 for the ding button and -1 for the cai
		// button.
		holder.dingCheck.setOnClickListener(createVoteListener(holder, data.optInt("id"), 1, data));
		holder.caiCheck.setOnClickListener(createVoteListener(holder, data.optInt("id"), -1, data));
		holder.shareView.setOnClickListener(itemListener);
		holder.cityButton.setOnClickListener(itemListener);
		// Only rows whose icon is the share icon (tag set above) share; fighter rows keep OnNoteClick.
		if (noteIcon.getTag() != null) {
			holder.noteIcon.setOnClickListener(itemListener);
		}
		return convertView;
	}

	private class ItemClickListener implements OnClickListener {
		private final JSONObject item;

		ItemClickListener(JSONObject item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id, so only the three ids listed here do anything.
			switch (v.getId()) {
			case R.id.city_button:
				if (!GlobleVar.isVip) {
					LOLUtils.getInstance().showVipDialog(activity,  "可以查看城市");
				}
				break;
			case R.id.share_tv:
				String gameserver = item.optString("gameserver");
				String gamenick = item.optString("gamenick");
				// The query URL is built from the post's gamenick and gameserver plus the current
				// time in milliseconds, then opened in MyWebActivity with back set to false.
				String url = GlobleVar.host("http://lolbox.duowan.com/phone/playerDetail.php?playerName=") + gamenick + "&serverName=" + gameserver + "&sn=" + gameserver
						+ "&target=" + gamenick + "&timestamp=" + System.currentTimeMillis() + "&from=search&sk=123456";
				Intent intent = new Intent(activity, MyWebActivity.class);
				intent.putExtra("title", "战斗力查询");
				intent.putExtra("url", url);
				intent.putExtra("back", false);
				activity.startActivity(intent);
				break;
			case R.id.note_icon:
				// One dialog is created on first use and reused for every row; only its text is
				// replaced with the clicked post's content before each show.
				if (shareDialog == null) {
					shareDialog = new XSShare().initOneKeyShare(true);
				}
				shareDialog.setText(item.optString("content"));
				shareDialog.show(activity);
				break;
			}
		}

	}

	OnekeyShare shareDialog;

	/**
	 * 根据返回的照片url绑定到Flowlayout上
	 */
	private void bindImages(FlowLayout flowlayout, JSONObject data) {
		// The width is reset here because a single-image post narrows it to half the screen, and a
		// recycled layout would otherwise keep that width.
		flowlayout.removeAllViews();
		flowlayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		String noteID = data.optString("id");
		// The click listener sits on the whole layout and reads the full-size URLs from the
		// layout's tag, not from the child images.
		flowlayout.setOnClickListener(new PhotoClickListener(noteID));
		boolean hasImage = false;
		// Only the presence of a morepic or ico key decides whether images are shown; their
		// contents are checked below.
		if (data.has("morepic") || data.has("ico")) {
			flowlayout.setVisibility(View.VISIBLE);
			hasImage = true;
		}
		if (!hasImage) {
			flowlayout.setVisibility(View.GONE);
			return;
		}
		JSONArray imageUrlJSONArrray = data.optJSONArray("morepic");
		String iconUrl = data.optString("ico");
		String[] imageUrls;
		// Each morepic entry gives a thumbnail in "ico", shown in a square imageSize cell, and a
		// full image in "pic", saved for the viewer. An empty array hides the layout.
		if (imageUrlJSONArrray != null) {
			flowlayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
			imageUrls = new String[imageUrlJSONArrray.length()];
			if (imageUrlJSONArrray == null || imageUrlJSONArrray.length() == 0) {
				flowlayout.setVisibility(View.GONE);
				return;
			}
			for (int index = 0; index < imageUrlJSONArrray.length(); index++) {
				JSONObject imageUrlJSONObject = imageUrlJSONArrray.optJSONObject(index);
				ImageView mIconView = new ImageView(activity);
				mIconView.setScaleType(ScaleType.CENTER_CROP);
				mIconView.setMaxHeight(imageSize);
				mIconView.setMaxWidth(imageSize);
				flowlayout.addView(mIconView, imageSize, imageSize);
				imageLoader.displayImage(imageUrlJSONObject.optString("ico"), mIconView);

				// 设置照片url
				imageUrls[index] = imageUrlJSONObject.optString("pic");
			}
			flowlayout.setTag(imageUrls);
		} else if (!TextUtils.isEmpty(iconUrl)) {
			// A lone image takes half the screen width, e.g. 540 px on a 1080 px screen. It
			// displays the "pic" URL, not the "ico" one.
			flowlayout.getLayoutParams().width = AppDataEnum.INSTANCE.screenW / 2;
			ScaleImageView mIconView = new ScaleImageView(activity);
			mIconView.setScaleType(ScaleType.FIT_CENTER);
			flowlayout.addView(mIconView);
			imageLoader.displayImage(data.optString("pic"), mIconView);

			// 设置照片url
			imageUrls = new String[1];
			imageUrls[0] = data.optString("pic");
			flowlayout.setTag(imageUrls);
		} else {
			// The ico key exists but is empty and there is no morepic array, so nothing is shown.
			flowlayout.setVisibility(View.GONE);
		}
	}

	TextUrlHelper urlHelper;

	private OnClickListener createVoteListener(ViewHolder holder, final int noteIndex, final int action, final JSONObject noteObject) {
		return new VoteClickListener(holder, action, noteIndex, noteObject);
	}

	private class VoteClickListener implements OnClickListener {
		private final ViewHolder holder;
		private final int action;
		private final int noteIndex;
		private final JSONObject note;

		VoteClickListener(ViewHolder holder, int action, int noteIndex, JSONObject note) {
			this.holder = holder;
			this.action = action;
			this.noteIndex = noteIndex;
			this.note = note;
		}

		@Override
		public void onClick(View v) {
			// Reads the counts from the tags that getContentView seeded and earlier clicks
			// updated, so repeated clicks build on the latest values.
			int dingNum = (Integer) holder.dingCheck.getTag();
			int caiNum = (Integer) holder.caiCheck.getTag();
			switch (action) {
			// A vote only counts when its button is not already checked. Switching sides moves one
			// vote across and floors the other count at 0, e.g. ding 5, cai 3 with cai checked
			// becomes ding 6, cai 2. Clicking an already-checked button leaves the counts alone
			// but still animates and runs the request.
			case 1:
				if (!holder.dingCheck.isChecked()) {
					holder.dingCheck.setChecked(true);
					dingNum++;
					holder.dingCheck.setText("爽" + (dingNum));
					holder.dingCheck.setTag(dingNum);
					if (holder.caiCheck.isChecked()) {
						holder.caiCheck.setChecked(false);
						caiNum--;
						if (caiNum < 0)
							caiNum = 0;
						holder.caiCheck.setText("坑" + (caiNum));
						holder.caiCheck.setTag(caiNum);
					}
				}
				break;
			case -1:
				if (!holder.caiCheck.isChecked()) {
					holder.caiCheck.setChecked(true);
					caiNum++;
					holder.caiCheck.setText("坑" + (caiNum));
					holder.caiCheck.setTag(caiNum);
					if (holder.dingCheck.isChecked()) {
						holder.dingCheck.setChecked(false);
						dingNum--;
						if (dingNum < 0)
							dingNum = 0;
						holder.dingCheck.setTag(dingNum);
						holder.dingCheck.setText("爽" + (dingNum));
					}
				}
				break;
			}
			// The clicked button fades from full to 0.1 alpha while scaling about its centre, over
			// 1000 ms.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.2f, 0.80f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(alphaAnimation);
			set.addAnimation(scaleAnimation);
			set.setDuration(1000);
			v.setAnimation(set);
			set.startNow();
			// Receives both buttons, the post id and the action (1 or -1).
			new ShuangKengAsync(activity, holder.dingCheck, holder.caiCheck, noteIndex, action).execute();
			try {
				// Writing the counts into the shared JSON object makes a later rebind of this row
				// (which reads dingnum and cainum) show the updated numbers.
				note.putOpt("dingnum", dingNum);
				note.putOpt("cainum", caiNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class PhotoClickListener implements OnClickListener {

		private final String noteID;

		/**
		 * @param noteID
		 *            秀的id,查看照片详情
		 */
		public PhotoClickListener(String noteID) {
			this.noteID = noteID;
		}

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			// Acts only when bindImages left a URL array on the view; a hidden layout with no tag
			// does nothing.
			if (tag != null && tag instanceof String[]) {
				/**
				 * 点击秀列表中的图片
				 */
				Intent intent = new Intent(activity, PhotoActivity.class);
				intent.putExtra("url_array", (String[]) tag);
				intent.putExtra("note_id", this.noteID);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Holds the views for one row; it lives as the convertView tag for as long as that view is
	 * recycled.
	 */
	class ViewHolder {
		WebImageView avatar;
		TextView nameText;
		ImageView genderIcon;
		TextView gameRoomText;
		TextView gameNickText;
		LinkTextView contentText;
		TextView dateText;
		CheckedTextView dingCheck;
		CheckedTextView caiCheck;
		LinearLayout extraLayout;
		TextView replyCountText;
		TextView newCommentText;
		ImageView noteIcon;
		LinearLayout certContainer;
		Button cityButton;
		View shareView;
		FlowLayout photoLayout;
		TextView fightText;
	}

	/**
	 * Replaces the database used for the like lookup on later binds; a null or closed database
	 * makes binds skip the lookup.
	 */
	public void setDB(SQLiteDatabase db) {
		this.db = db;
	}
}
