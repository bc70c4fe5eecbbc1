/*
 * A TextView that draws a red badge circle with white text near its top-right corner, over its
 * normal content. setPopup stores the text and size and requests a redraw. onMeasure records the
 * view size that onDraw uses to place the circle.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

/**
 * 在右上角以红色圆形显示提示文字的TextView
 */
public class PopupTextView extends TextView {

	String text;
	Paint paint;
	/** 内部填充 */
	int padding;
	float textSize;
	/** 视图的宽高 */
	int viewWidth, viewHeight;

	public PopupTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public PopupTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public PopupTextView(Context context) {
		super(context);
		initPaint();
	}

	/** 初始化Paint */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		padding = getResources()
				.getDimensionPixelSize(R.dimen.common_padding_2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null or empty text draws only the plain TextView, so calling setPopup with empty text
		// hides the badge.
		if (!TextUtils.isEmpty(text)) {
			paint.setTextSize(this.textSize);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// 文本的宽度
			float textWidth = paint.measureText(text);
			// 文本的高度
			float textHeight = fm.descent + fm.ascent;
			// 文本所占的区域
			float textSize = Math.max(textWidth, textHeight);
			// 圆心x坐标
			float x = viewWidth - padding - textSize;
			float y = padding + textSize;

			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, textSize * 2, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(this.textSize);
			canvas.drawText(text, x - textWidth / 2, y - textHeight / 2, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	public void setPopup(String text, float textSize) {
		this.text = text;
		this.textSize = textSize;
		postInvalidate();
	}

}
