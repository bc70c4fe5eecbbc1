/*
 * A list item view for a video news entry. It inflates its layout, binds the photo, title,
 * description, time and play-count views, and draws a coloured corner tag with fixed text over
 * them. refreshData fills the views from a News object and loads the image through the shared
 * ImageLoader. It remembers the entry's id, so repeated calls with the same entry only refresh the
 * play count.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.bean.News;

public class VideoItemView extends RelativeLayout {
	@InjectView(R.id.iv_video_photo)
	VideoImageView mPhotoIV;
	@InjectView(R.id.tv_video_title)
	TextView mTitleTV;
	@InjectView(R.id.tv_video_des)
	TextView mDesTV;
	@InjectView(R.id.tv_video_time)
	TextView timeTV;
	@InjectView(R.id.tv_num)
	TextView numTV;
	/**
	 * Id of the entry last shown, where 0 means none yet; an entry whose id is 0 is therefore
	 * reloaded on every call.
	 */
	int newsId = 0;
	News news;
	Context context;
	LayoutInflater inflater;
	Paint paint;
	Resources resources;
	int color;
	float tagWidth, tagHeight;
	Path tagPath;

	public VideoItemView(Context context) {
		super(context);
		init();
	}

	public VideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		context = getContext();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_item_view, this);
		ButterKnife.inject(this);
		paint = new Paint();
		resources = getResources();
		color = resources.getColor(R.color.icon_hot);
		tagWidth = resources.getDimension(R.dimen.browser_icon_tag_w);
		tagHeight = resources.getDimension(R.dimen.browser_icon_tag_h);
		// corner tag shape with a slanted right edge
		tagPath = new Path();
		tagPath.moveTo(0, 0);
		tagPath.lineTo(tagWidth, 0);
		// With a tag width of 40, the bottom edge ends at x = 40/4*3 = 30, which gives the tag its
		// slanted right side.
		tagPath.lineTo(tagWidth / 4 * 3, tagHeight);
		tagPath.lineTo(0, tagHeight);
		tagPath.close();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the tag lies over the photo; a layout skips onDraw.
		super.dispatchDraw(canvas);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawPath(tagPath, paint);
		paint.reset();
		paint.setColor(Color.WHITE);
		// The text size is in raw pixels, not scaled by screen density. The label's baseline sits
		// at three fifths of the tag height.
		paint.setTextSize(16);
		canvas.drawText("视频", 4, tagHeight / 5 * 3, paint);
	}

	public void refreshData(News n) {
		// A null entry leaves every view and the remembered id unchanged.
		if (n == null)
			return;
		news = n;
		numTV.setText("播放:" + news.viewnum);
		// skip reloading the image and texts when the same item is shown again
		if (newsId != 0 && newsId == news.id)
			return;
		newsId = news.id;
		ImageLoader.getInstance().displayImage(news.ico, mPhotoIV);
		mTitleTV.setText(news.title);
		mDesTV.setText(news.des);
		timeTV.setText(news.datetime);
	}

}
