/*
 * A PhotoView with the same loading overlay, registered as both loading and progress listener.
 * Loading start resets progress to 0, byte updates set the fraction, and any end state (complete,
 * failed or cancelled) sets it to 1, which removes the overlay. onMeasure supplies the centre and
 * radius for onDraw. Detaching from the window cancels a pending load for this view.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.renlerio.xsyx_yxlm.support.photoView.PhotoView;

/**
 * 这是定义显示带进度的图片把控件
 * 
 * */
public class ProgressPhotoView extends PhotoView implements
		ImageLoadingListener, ImageLoadingProgressListener {
	/** 画笔 */
	private Paint paint;
	/** 当前进度, 0到1 */
	private float progress;
	int maxProgress = 100;
	/** 圆心x坐标 */
	int centerX;
	/** 圆心y坐标 */
	int centerY;
	/** 半径 */
	private int radius;
	/** 圆弧大小的矩形 */
	RectF arcRect = new RectF();
	/** 资源 */
	Resources resources;

	public ProgressPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public ProgressPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public ProgressPhotoView(Context context) {
		super(context);

		init();
	}

	/** 初始化 */
	private void init() {
		resources = getResources();
		paint = new Paint();
		paint.setColor(resources.getColor(android.R.color.black));
		paint.setAntiAlias(true);
		paint.setTextSize(16);
	}
	
	public void displayImage(String url){		
		// Passing this twice registers the view as both the loading listener and the progress
		// listener.
		ImageLoader.getInstance().displayImage(url, this, null, this, this);
	}	

	@Override
	protected void onDetachedFromWindow() {
		// 取消未完成的图片加载任务
		ImageLoader.getInstance().cancelDisplayTask(this);
		super.onDetachedFromWindow();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Below 1 the label and wedge are drawn; for example, progress 0.5 shows 50% with a half
		// pie starting at the top.
		if (this.progress < 1) {
			// 进度字符串
			String text = Integer.toString((int) (this.progress * 100)) + "%";
			Paint.FontMetrics fm = paint.getFontMetrics();
			float textWidth = paint.measureText(text);
			float x = centerX - textWidth / 2;
			float y = centerY - (fm.ascent + fm.descent) / 2;
			// 画出进度文本
			canvas.drawText(text, x, y, paint);
			// 为进度圆心和半径
			arcRect.set(radius, centerY - radius, centerX + radius, centerY
					+ radius);
			paint.setStrokeWidth(centerX / 2);
			paint.setColor(Color.BLUE);
			canvas.drawArc(arcRect, -90, progress * 360, true, paint);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		radius = centerX / 2;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// Cancelled, complete and failed all set 1, so the overlay disappears on every outcome.
		progress = 1;
		invalidate();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progress = 1;
		invalidate();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progress = 1;
		invalidate();
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// No redraw is requested here, so 0% appears on the next draw, such as the one triggered
		// by the first progress update.
		progress = 0;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
			int total) {
		// Float division keeps the fraction, e.g. 300 of 1200 bytes gives 0.25.
		progress = (float) current / total;
		 String tag = "onProgressUpdate-" + progress;
		// postInvalidate schedules a redraw and may be called from any thread.
		postInvalidate();
		invalidate();
	}
}
