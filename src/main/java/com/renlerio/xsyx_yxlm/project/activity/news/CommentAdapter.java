/*
 * Renders a list of news comments from a JSONArray and lets the user like each comment once.
 * getContentView fills a ViewHolderNormal per row with the name, a 1-based index, the text, the
 * avatar, the like count and certificate icons, and gives each like button a Praise listener bound
 * to that row's JSON object. Liked ids live in praisedComments. The map is loaded from
 * ShareDataUtil at construction and written back only when savetPraiseData is called. A like sends
 * a Comment/ding request, and on error 0 it raises the JSON "good" count, animates the button and
 * records the id.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.MyBaseAdapter;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends MyBaseAdapter {

	private int nameColor;
	private int praiseColor;
	String logTag = "CommentAdapter";
	private Resources resources;
	private ShareDataUtil shareData;
	/**
	 * Maps a comment id to the like count it had when this user liked it. Only the keys are
	 * checked when deciding colour and whether to send a request.
	 */
	HashMap<String, String> praisedComments;
	RequestQueue requestQueue;

	public CommentAdapter(Activity activity, JSONArray dataArray) {
		this.activity = activity;
		this.dataArray = dataArray;
		resources = activity.getResources();
		nameColor = resources.getColor(R.color.comment_name);
		praiseColor = resources.getColor(R.color.comment_praise);
		shareData = ShareDataUtil.getInstance();
		praisedComments = shareData.getNewsCommentData();
		if (praisedComments == null) {
			praisedComments = new HashMap<String, String>();
		}
	}

	public void savetPraiseData() {
		// An empty map is never written, so nothing is saved until at least one like has
		// succeeded.
		if (praisedComments != null && !praisedComments.isEmpty()) {
			shareData.saveNewsCommentData(praisedComments);
		}
	}

	@Override
	public View getContentView(int position, View v, ViewGroup parent) {

		ViewHolderNormal holder;
		// A recycled view is reused only when its tag is this adapter's holder. Any other view is
		// replaced by a fresh inflation.
		if (v == null || !(v.getTag() instanceof ViewHolderNormal)) {
			v = activity.getLayoutInflater().inflate(
					R.layout.commend_list_item, null);
			holder = new ViewHolderNormal(this);
			holder.nameView = (TextView) v.findViewById(R.id.name);
			holder.indexView = (TextView) v.findViewById(R.id.index);
			holder.contentView = (TextView) v.findViewById(R.id.contentView);
			holder.praiseButton = (Button) v.findViewById(R.id.prise);
			holder.certLayout = (LinearLayout) v.findViewById(R.id.certLayout);
			holder.avatar = (ImageView) v.findViewById(R.id.avatar);
			v.setTag(holder);
		} else {
			holder = (ViewHolderNormal) v.getTag();
		}

		JSONObject temp = (JSONObject) getItem(position);

		final TextView nameView = holder.nameView;
		// The mere presence of an "isvip" key turns the name red, whatever its value.
		if (temp.has("isvip")) {
			nameView.setTextColor(Color.RED);
		} else {
			nameView.setTextColor(resources.getColor(R.color.comment_name));
		}

		nameView.setText(temp.optString("username", ""));
		holder.indexView.setText((position + 1) + "");
		holder.contentView.setText(temp.optString("content"));
		imageLoader.displayImage(temp.optString("ico"), holder.avatar);
		holder.praiseButton.setText(temp.optString("good", "0"));
		// A red count marks comments the user has already liked on this device.
		if (praisedComments.containsKey(temp.optString("id"))) {
			holder.praiseButton.setTextColor(Color.RED);
		} else {
			holder.praiseButton.setTextColor(praiseColor);
		}

		// A new listener is created on every bind and holds the current row's JSON object. This
		// way a recycled button always likes the comment it currently shows.
		holder.praiseButton.setOnClickListener(new Praise(this, temp));
		try {
			// Emptying the layout first drops the previous row's icons. It also detaches reused
			// ImageViews, since addView throws for a child that already has a parent.
			holder.certLayout.removeAllViews();
			// getJSONArray throws when "cert" is missing. The catch below then leaves the
			// certificate area empty.
			JSONArray certs = temp.getJSONArray("cert");
			int count = certs.length();
			JSONObject cert;
			ImageView imaView;
			String certUrl;
			for (int i = 0; i < count; i++) {
				cert = certs.getJSONObject(i);
				certUrl = cert.getString("ico");
				// The holder keeps spare icon views. For example, a row with 7 certificates uses
				// the 5 pre-made ones and adds 2 more, which are kept for later rows.
				if (i < holder.certViews.size()) {
					imaView = holder.certViews.get(i);
				} else {
					imaView = new ImageView(activity);
					holder.certViews.add(imaView);
				}
				holder.certLayout.addView(imaView);
				imageLoader.displayImage(certUrl, imaView);
			}
			// trimToSize only shrinks the list's spare capacity and keeps every view.
			holder.certViews.trimToSize();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	class ViewHolderNormal {
		TextView nameView;
		TextView indexView;
		TextView contentView;
		Button praiseButton;
		LinearLayout certLayout;
		ImageView avatar;
		ArrayList<ImageView> certViews;
		final CommentAdapter owner;

		public ViewHolderNormal(CommentAdapter adapter) {
			owner = adapter;
			// Five icon views are made up front, so rows with up to five certificates need no new
			// ImageView while scrolling.
			certViews = new ArrayList<ImageView>(5);
			ImageView certImageView;
			for (int i = 0; i < 5; i++) {
				certImageView = new ImageView(activity);
				certViews.add(certImageView);
			}
		}
	}

	class Praise implements View.OnClickListener {

		String commentId;
		JSONObject comment;

		final CommentAdapter adapter;

		public Praise(CommentAdapter adapter,JSONObject comment) {
			this.adapter = adapter;
			this.comment = comment;
		}

		@Override
		public void onClick(final View view) {
			// optString returns an empty string when "id" is missing, and the check below then
			// returns without sending anything.
			commentId = comment.optString("id");
			if (comment == null || TextUtils.isEmpty(commentId)) {
				return;
			}

			// This check is local only: an id already in the map shows a toast and sends no
			// request.
			if (this.adapter.praisedComments != null
					&& !this.adapter.praisedComments.isEmpty()
					&& this.adapter.praisedComments.containsKey(commentId)) {
				Toast.makeText(this.adapter.activity.getApplicationContext(), "赞过了！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (this.adapter.requestQueue == null)
					this.adapter.requestQueue = AppMaster.INSTANCE.getQueue();

				String url = GlobleVar
						.createApiUrlAddress("Comment/ding/commentid/"
								+ commentId);
				BaseObjRequest request = new BaseObjRequest(url,
						new Response.Listener() {
							@Override
							public void onResponse(Object response) {
								JSONObject result = (JSONObject) response;
								if (result != null) {
									// A missing "error" key counts as 0, which is success. Any
									// other code leaves the button unchanged.
									int error = result.optInt("error", 0);
									switch (error) {
									case 0:
										// The count is updated in the JSON object itself, so
										// rebinding the row keeps it. For example, good 4 becomes
										// 5 on both the button and the object.
										int praiseCount = comment.optInt(
												"good", 0) + 1;
										try {
											comment.put("good", praiseCount);
										} catch (JSONException e) {
											e.printStackTrace();
										}

										((Button) view).setText(praiseCount
												+ "");
										((Button) view).setTextColor(Color.RED);

										AnimationSet animatioSet = new AnimationSet(
												false);
										AlphaAnimation alphaAnimation = new AlphaAnimation(
												1.0f, 0.1f);
										// Over 1000 ms the button fades from full to 0.1 alpha
										// while scaling from 0.9 to 1.2 horizontally and 0.8 to
										// 1.2 vertically around its centre. AnimationSet(false)
										// lets each child keep its own interpolator.
										ScaleAnimation scaleAnimatio = new ScaleAnimation(
												0.9f, 1.2f, 0.8f, 1.2f,
												Animation.RELATIVE_TO_SELF,
												0.5f, Animation.RELATIVE_TO_SELF,
												0.5f);
										animatioSet.addAnimation(alphaAnimation);
										animatioSet.addAnimation(scaleAnimatio);
										animatioSet.setDuration(1000);
										view.setAnimation(animatioSet);
										animatioSet.startNow();
										// The id is recorded only after the server reports
										// success, so a failed request can be tried again.
										adapter.praisedComments.put(commentId,
												praiseCount + "");
										break;
									}
								}
							}
						});

				// setTag returns the request itself, so it is queued already tagged with logTag,
				// and requests can later be cancelled by that tag.
				this.adapter.requestQueue.add(request.setTag(adapter.logTag));
				this.adapter.requestQueue.start();
			}
		}
	}
}
