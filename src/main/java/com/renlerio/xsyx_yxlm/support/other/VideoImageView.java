/*
 * An ImageView that paints a fixed play icon on top of its own image. The icon bitmap is decoded
 * in the constructors, recycled on detach and decoded again on attach. onDraw draws it after the
 * ImageView has drawn its content, so the icon appears over the picture.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renlerio.xsyx_yxlm.R;

public class VideoImageView extends ImageView {
	Bitmap bitmap;
	BitmapFactory.Options options;
	int imageWidth, imageHeight;
	float offsetX, offsetY;

	public VideoImageView(Context context) {
		super(context);
		loadBitmap();
	}

	public VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmap();
	}

	private void loadBitmap() {
		options = new BitmapFactory.Options();
		// The first decode only reads the icon's size into options without allocating pixels. The
		// second decode, with the flag cleared, produces the bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.ico_video_play, options);
		imageWidth = options.outWidth;
		imageHeight = options.outHeight;
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ico_video_play, options);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// a list re-attaches the view after a detach recycled its bitmap
		if (bitmap == null || bitmap.isRecycled()) {
			loadBitmap();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The bitmap is recycled whenever the view is detached, and loaded again on attach.
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// play icon centered horizontally, in the upper part vertically
		offsetX = (this.getWidth() - imageWidth) / 2;
		offsetY = (this.getHeight() - imageHeight) / 4;
		canvas.drawBitmap(bitmap, offsetX, offsetY, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
