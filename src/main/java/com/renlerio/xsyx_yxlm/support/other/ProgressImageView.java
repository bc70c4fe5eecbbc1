/*
 * An ImageView that loads an image through Universal Image Loader and paints a percentage label
 * and a blue pie wedge over it while loading. displayImage registers this view as the progress
 * listener. onProgressUpdate turns byte counts into a 0-to-1 fraction and redraws. onMeasure fixes
 * the centre and a radius of half the centre x. The overlay stops once progress reaches 1, and
 * setProgress lets callers drive the same display directly.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 这是定义显示带进度的图片把控件
 * 
 * */
public class ProgressImageView extends ImageView implements
		ImageLoadingProgressListener {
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

	public ProgressImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public ProgressImageView(Context context) {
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

	public void displayImage(String url) {
		ImageLoader.getInstance().displayImage(url, this, null, null, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// At 1 or above nothing is drawn over the image; progress starts at 0, so an image still
		// loading first shows 0%.
		if (progress >= 1) {
			return;
		}
		// 进度字符串
		String text = Integer.toString((int) (this.progress * 100)) + "%";
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textWidth = paint.measureText(text);
		float x = centerX - textWidth / 2;
		// Subtracting the average of ascent and descent centres the text vertically on centerY.
		float y = centerY - (fm.ascent + fm.descent) / 2;
		// 画出进度文本
		canvas.drawText(text, x, y, paint);
		// 为进度圆心和半径
		arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY
				+ radius);
		paint.setStrokeWidth(centerX / 2);
		paint.setColor(Color.BLUE);
		// The wedge starts at twelve o'clock (-90 degrees) and sweeps clockwise by progress times
		// 360, e.g. 0.25 gives a quarter pie; useCenter true closes it through the centre.
		canvas.drawArc(arcRect, -90, progress * 360, true, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		radius = centerX / 2;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
			int total) {
		// Float division keeps the fraction, e.g. 512 of 2048 bytes gives 0.25.
		progress = (float) current / total;
		invalidate();
	}

	/**
	 * 
	 * @param progress 当前进度占总进度的比例，比例必须在0到1之间（含0和1）
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}
}
