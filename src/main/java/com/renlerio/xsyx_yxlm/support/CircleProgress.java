/*
 * Draws a progress ring that fits the smaller side of the view. onMeasure asks for a 48dp square
 * unless the parent fixes the size. onDraw fits a circle inside the bounds, less half the stroke,
 * then paints a grey full ring, a blue sweep of progress*3.6 degrees from the top, and the
 * percentage in the centre. setProgress clamps the value and asks for a redraw.
 */
package com.renlerio.xsyx_yxlm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: a blue ring that fills clockwise from the top, with the percentage drawn in the
 * middle in black, like support.other.ProgressImageView.
 */
public class CircleProgress extends View {
	/** 未指定大小时的边长, dp */
	private static final int DEFAULT_SIZE_DP = 48;
	/** 圆环宽度, dp */
	private static final int RING_WIDTH_DP = 4;
	/** 文字大小, dp */
	private static final int TEXT_SIZE_DP = 12;

	/** 圆环画笔 */
	private Paint ringPaint;
	/** 文字画笔 */
	private Paint textPaint;
	/** 圆弧大小的矩形 */
	private RectF arcRect = new RectF();
	/** 当前进度, 0到100 */
	private int progress;
	/**
	 * The screen density, read once in init and used to turn every dp constant into pixels.
	 */
	private float density;

	public CircleProgress(Context context) {
		super(context);
		init();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** 初始化 */
	private void init() {
		density = getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(RING_WIDTH_DP * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(getResources().getColor(android.R.color.black));
		textPaint.setTextSize(TEXT_SIZE_DP * density);
	}

	/**
	 * @param progress 当前进度, 0到100; values outside are clamped. Safe to call off the UI thread.
	 */
	public void setProgress(int progress) {
		// For example, 150 becomes 100 and -5 becomes 0; postInvalidate schedules the redraw on
		// the UI thread.
		this.progress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize gives the 48dp default for an unspecified spec, the parent's size for
		// EXACTLY, and the smaller of the two for AT_MOST.
		int size = (int) (DEFAULT_SIZE_DP * density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec),
				resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Half the stroke is taken off so the outer edge of the ring stays inside the view: a 96px
		// view at density 2 has its centre at 48 and an 8px stroke, so the radius is 44.
		float radius = Math.min(centerX, centerY) - ringPaint.getStrokeWidth() / 2;
		if (radius <= 0) {
			return;
		}
		arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// 底环, then the progress arc over it
		ringPaint.setColor(Color.LTGRAY);
		canvas.drawArc(arcRect, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.BLUE);
		// The sweep is computed in float, so 25 gives 90 degrees; the start angle of -90 is the
		// top, since 0 is three o'clock.
		canvas.drawArc(arcRect, -90, progress * 360 / 100f, false, ringPaint);
		// 进度字符串, centred on both axes
		String text = progress + "%";
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The baseline is centerY minus the mean of ascent (negative) and descent, which puts the
		// middle of the glyphs on centerY.
		canvas.drawText(text, centerX - textPaint.measureText(text) / 2,
				centerY - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
