package com.renlerio.xsyx_yxlm.support.xlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that, when given a width, takes a height that keeps the image's aspect ratio. The
 * ratio comes from the width/height hints if both are set, otherwise from the drawable's
 * intrinsic size; with neither, or with an unspecified width, it measures like a plain ImageView.
 */
public class ScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Width hint of the image still to be loaded; used with the height hint before the drawable. */
	public void setImageWidth(int width) {
		imageWidth = width;
	}

	/** Height hint of the image still to be loaded; used with the width hint before the drawable. */
	public void setImageHeight(int height) {
		imageHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = imageWidth;
		int h = imageHeight;
		if (w <= 0 || h <= 0) {
			Drawable drawable = getDrawable();
			w = drawable == null ? 0 : drawable.getIntrinsicWidth();
			h = drawable == null ? 0 : drawable.getIntrinsicHeight();
		}
		if (w <= 0 || h <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The view fills the width it is offered, e.g. a 300 px column and a 400x200 image give
		// 300x150; the minimum height still applies and an exact height spec wins.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = Math.max(scaledHeight(width, w, h), getSuggestedMinimumHeight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	/** Height that keeps imageWidth:imageHeight at the given width. */
	public static int scaledHeight(int width, int imageWidth, int imageHeight) {
		return (int) ((long) width * imageHeight / imageWidth);
	}
}
