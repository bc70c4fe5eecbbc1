/*
 * ImageView subclass that paints a caption strip across its bottom edge. It draws a band
 * textSize*6/5 tall in the theme's translucent color, then the text in white, centred
 * horizontally. Example: with the default size 22, the band is 26.4 px tall and the baseline sits
 * 2.2 px above the bottom.
 */
package com.renlerio.xsyx_yxlm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.xlist.ScaleImageView;

public class ImageText extends ScaleImageView {

	String text;
	Paint paint;
	int textColor;
	
	float textSize = 22;
	
	public ImageText(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		textColor = getResources().getColor(R.color.theme_translucent);
	}

	public ImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getHeight();
		final int width = getWidth();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		canvas.drawRect(0, height - textSize * 6 / 5, width, height, paint);
		canvas.save();
		paint.setColor(Color.WHITE);
		// Without text, only the band is drawn.
		if(!TextUtils.isEmpty(text)){
			float measureText = paint.measureText(text);
			canvas.drawText(text, width / 2 - measureText / 2, height -textSize /10, paint);
			canvas.save();			
		}
	}

	/**
	 * Stored only; the text appears the next time the view draws.
	 */
	public void setText(String text) {
		this.text = text;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
}
