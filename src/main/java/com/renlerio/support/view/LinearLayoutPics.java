/*
 * Rebinds a horizontal strip of fixed-size icons from a URL list each time setPics is called. It
 * first detaches all children, then re-adds pooled ImageViews by position. The image loader
 * singleton loads each URL into its icon, so a reused icon is simply pointed at a new URL.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of small certificate icons (证书图标) loaded by URL with UIL. The ImageViews are pooled and
 * reused when the row is bound again, so a recycled list row does not create new views.
 */
public class LinearLayoutPics extends LinearLayout {

    /** Icons created so far; the pool grows to the longest list shown and never shrinks. */
    private final List<ImageView> iconPool = new ArrayList<ImageView>(6);
    private int iconSize;
    private int iconSpace;

    public LinearLayoutPics(Context context) {
        this(context, null);
    }

    public LinearLayoutPics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // cert_icon_size sets both sides of every icon; the gap derived from it uses integer
        // division, so a 30 px icon gets a 7 px gap.
        iconSize = getResources().getDimensionPixelSize(R.dimen.cert_icon_size);
        // a quarter of an icon between two icons
        iconSpace = iconSize / 4;
    }

    /**
     * Shows one icon for each URL, in list order. A null or empty list clears the row.
     */
    public void setPics(List<String> urls) {
        // Removing all children first is what makes reuse possible, since a pooled view can only
        // be added while it has no parent.
        removeAllViews();
        if (urls == null) {
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        int n = urls.size();
        for (int i = 0; i < n; i++) {
            ImageView icon;
            // Icon i is always the pool's i-th view, and new views are made only for positions
            // past the pool's end; a list of 3 after a list of 5 reuses the first 3.
            if (i < iconPool.size()) {
                icon = iconPool.get(i);
            } else {
                icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iconPool.add(icon);
            }
            LayoutParams lp = new LayoutParams(iconSize, iconSize);
            // Only icons after the first get a left margin, so the strip starts flush with its
            // left edge.
            if (i > 0) {
                lp.leftMargin = iconSpace;
            }
            addView(icon, lp);
            imageLoader.displayImage(urls.get(i), icon);
        }
    }
}
