/*
 * A news list item: it inflates its layout, binds child views through ButterKnife, and draws a
 * slanted corner badge labelled "新闻" over its content. init must supply an ImageLoader before
 * refreshData runs, because refreshData loads the photo through it. refreshData then fills the
 * texts.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.bean.News;

public class NewsView extends RelativeLayout{
	@InjectView(R.id.item_news_time_tv) TextView mTimeTV;
	@InjectView(R.id.item_news_title_tv) TextView mTitleTV;
	@InjectView(R.id.item_news_des_tv) TextView mDesTV;
	@InjectView(R.id.item_news_readnum_tv) TextView mReadnumTV;
	@InjectView(R.id.item_news_photo_iv) ImageView mPhotoIV;
	
	Path path;
	Paint paint;
	float pathWidth;
	float pathHeight;
	private Context context;
	private Resources resources;
	private int primaryColor;
	private int secondaryColor;
	int backgroundColor;
	private ImageLoader imageLoader;
	private News news;
	private int padding;
	int newsId;
	public NewsView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	public NewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	
	/**
	 * Inflating comes before ButterKnife.inject, so the injected views exist. Side padding is half
	 * the vertical padding.
	 */
	private void initView(){
		LayoutInflater.from(context).inflate(2130903193, this);
		ButterKnife.inject(this);
		resources=this.context.getResources();
		primaryColor=resources.getColor(2131099777);
		secondaryColor=resources.getColor(2131099665);
		padding=resources.getDimensionPixelSize(2131165203);
		setPadding(padding/2, padding, padding/2, padding);
		paint=new Paint();
		backgroundColor=resources.getColor(2131099789);
		pathWidth=resources.getDimension(2131165215);
		pathHeight=resources.getDimension(2131165206);
		// corner badge shape: a quadrilateral with a slanted right edge
		path=new Path();
		path.moveTo(0, 0);
		path.lineTo(pathWidth, 0);
		path.lineTo(pathWidth/4.0f*3.0f, pathHeight);
		path.lineTo(0, pathHeight);
		path.close();
	}
	
	/**
	 * Returns this, so it can be chained with refreshData. Without it, refreshData fails with a
	 * NullPointerException when it reaches displayImage.
	 */
	public NewsView init(ImageLoader imageLoader){
		this.imageLoader=imageLoader;
		return this;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(backgroundColor);
		canvas.drawPath(path, paint);
		paint.reset();
		paint.setColor(Color.WHITE);
		// Paint text size is in raw pixels, so the label does not scale with density.
		paint.setTextSize(16);
		canvas.drawText("新闻", 4,pathHeight/5.0f*3.0f, paint);
	}
	
	
	public NewsView refreshData(News news){
		if (news!=null) {
			this.news=news;
			mReadnumTV.setText("阅读:"+this.news.viewnum);
			// The read count is updated on every call, but the other fields are redone only when
			// the id changes. Binding id 5 twice updates only the count. An id of 0 counts as
			// "none yet", so it refreshes every time.
			if (newsId==0||(newsId!=this.news.id)) {
				newsId=this.news.id;
				mTitleTV.setText(this.news.title);
				mTimeTV.setText(this.news.datetime);
				mDesTV.setText(this.news.des);
				imageLoader.displayImage(this.news.ico, mPhotoIV);
			}
		}
		return this;
	}
}
