/*
 * Image-loader callback that fades an image in over 500 ms the first time a given URI finishes
 * loading, and shows later loads of the same URI without animation.
 */
package com.renlerio.xsyx_yxlm.support;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Shared by every instance and never cleared, so a URI recorded here is not animated again
	 * while the process lives; synchronized because callbacks from many listeners touch it.
	 */
	static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        public AnimateFirstDisplayListener() {
            super();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Failed loads leave the URI unrecorded, so a later successful load still fades in.
            // The view passed in must be an ImageView.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !shownUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
    				shownUrls.add(imageUri);
                }
            }
        }
    }
