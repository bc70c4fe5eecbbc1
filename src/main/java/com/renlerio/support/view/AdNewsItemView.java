/*
 * Builds an ad row entirely in code. A horizontal LinearLayout inside the FrameLayout holds a
 * fixed-size picture and a weighted text column. The column stacks the title, the description and
 * a bottom strip with an icon and a logo. Nothing is filled here: the public view fields are the
 * only hooks, so the binding code sets their images and text after construction.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

/**
 * 原生广告条目, laid out like a news row: the ad's picture on the left; on the right its title,
 * its description and a bottom line with the advertiser's icon and the ad network's logo.
 * Filled by {@link com.renlerio.lol.handler.ADHandler#bind}.
 */
public class AdNewsItemView extends FrameLayout {

    public ImageView imageView;
    public ImageView iconView;
    public ImageView logoView;
    public TextView titleView;
    public TextView descView;

    public AdNewsItemView(Context context) {
        super(context);
        // Sizes given in dp are multiplied by density and cast to int, which truncates; at density
        // 3 the picture becomes 336 by 240 pixels.
        float density = getResources().getDisplayMetrics().density;
        // pad is the one spacing unit of the row; halves of it separate the lines of the text
        // column.
        int pad = getResources().getDimensionPixelSize(R.dimen.pitch2);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The left padding is zero so the picture touches the row's left edge, while the other
        // three sides get pad.
        row.setPadding(0, pad, pad, pad);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(context);
        // CENTER_CROP fills the fixed 112 by 80 dp box and cuts the overflow; the light grey
        // background shows until an image arrives.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        row.addView(imageView, new LinearLayout.LayoutParams((int) (112 * density),
                (int) (80 * density)));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives the column all width left after the picture and its left
        // margin, so long titles wrap instead of widening the row.
        LinearLayout.LayoutParams columnLp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        columnLp.leftMargin = pad;
        row.addView(column, columnLp);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.BLACK);
        // Title and description each stop at two lines and end in an ellipsis, which keeps the row
        // height bounded.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        column.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descView.setTextColor(getResources().getColor(R.color.content_text_color));
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLp.topMargin = pad / 2;
        column.addView(descView, descLp);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLp.topMargin = pad / 2;
        column.addView(bottom, bottomLp);

        int iconSize = (int) (16 * density);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bottom.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        // the ad network's logo sits at the row's end
        bottom.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.FIT_END);
        // With adjustViewBounds and a fixed height of iconSize, the logo's width follows its
        // picture's aspect ratio, and FIT_END keeps the picture against the right edge.
        logoView.setAdjustViewBounds(true);
        bottom.addView(logoView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, iconSize));
    }
}
