package com.renlerio.xsyx_yxlm.support.webimageview.image;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Bordered image view that loads its picture from a URL through Universal Image Loader.
 */
public class WebImageView extends RoundedImageView {

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Border width in pixels. RoundedImageView reads an int argument as a dimension resource id,
	 * so callers passing a plain width such as 1 would hit a missing resource.
	 */
	@Override
	public void setBorderWidth(int width) {
		setBorderWidth((float) width);
	}

	/** Shows the image at url; the context is not needed, ImageLoader is already configured. */
	public void setImageWithURL(Context context, String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}
}
