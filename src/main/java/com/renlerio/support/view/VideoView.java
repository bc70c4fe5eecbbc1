/*
 * Builds a video card in code as a vertical column with a cover frame, a title line and an info
 * row. The cover frame measures itself to a fixed 16:9 shape and layers the picture, a bottom-left
 * label and a top-right mark; the label and the mark start hidden. The info row splits its width
 * between a subtitle that takes the slack and a viewer count with a leading icon.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

/**
 * One video of the live list (lv.VideoListAdapter): a 16:9 cover with a label and a mark in its
 * corners, the title below it, then the subtitle and the viewer count in one line. The adapter
 * fills the public views and shows the mark only in live mode.
 */
public class VideoView extends FrameLayout {

    public ImageView coverImage;
    public TextView titleText;
    public TextView subtitleText;
    public TextView labelText;
    public TextView countText;
    public ImageView markView;


    public VideoView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int pad = getResources().getDimensionPixelSize(R.dimen.pitch2);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // An anonymous subclass lets the frame force its own height from its width, whatever its
        // children ask for.
        FrameLayout coverFrame = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // the cover keeps 16:9 whatever the picture's size
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // The height spec is rebuilt as EXACTLY width * 9 / 16 using integer division, so
                // a 1080 px width gives 607 px; the children then measure against that fixed
                // height.
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
            }
        };
        column.addView(coverFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setBackgroundColor(Color.LTGRAY);
        // MATCH_PARENT on both sides makes the picture fill the 16:9 frame; CENTER_CROP trims what
        // does not fit, and the grey background shows before the picture loads.
        coverFrame.addView(coverImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        labelText.setTextColor(Color.WHITE);
        labelText.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        labelText.setSingleLine(true);
        // The vertical padding is a quarter of pad and the horizontal padding a full pad, which
        // gives the label a flat band of translucent black over the picture.
        labelText.setPadding(pad, pad / 4, pad, pad / 4);
        // The compound drawable padding only matters if the binding code gives the label a
        // drawable.
        labelText.setCompoundDrawablePadding(pad / 2);
        // The label and the mark start GONE, so an unbound card shows neither; a recycled card
        // keeps whatever visibility its last bind left.
        labelText.setVisibility(GONE);
        coverFrame.addView(labelText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

        // The mark is a fixed 24 dp square pinned to the cover's top right corner.
        int markSize = (int) (24 * density);
        markView = new ImageView(context);
        markView.setImageResource(R.drawable.ic_fire);
        markView.setVisibility(GONE);
        coverFrame.addView(markView, new LayoutParams(markSize, markSize,
                Gravity.TOP | Gravity.RIGHT));

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.setTextColor(Color.BLACK);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = pad;
        column.addView(titleText, titleLp);

        LinearLayout infoRow = new LinearLayout(context);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLp.topMargin = pad / 2;
        column.addView(infoRow, rowLp);

        // One grey from the resources serves both texts of the info row.
        int grey = getResources().getColor(R.color.content_text_color);
        subtitleText = new TextView(context);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subtitleText.setTextColor(grey);
        subtitleText.setSingleLine(true);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        // The subtitle takes all width the count leaves, so a long subtitle ellipsizes while the
        // count always shows in full.
        infoRow.addView(subtitleText, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        countText = new TextView(context);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countText.setTextColor(grey);
        countText.setSingleLine(true);
        countText.setCompoundDrawablePadding(pad / 2);
        // The icon is placed at the text's start at its own intrinsic size; the padding set above
        // separates it from the number.
        countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_show, 0, 0, 0);
        LinearLayout.LayoutParams countLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countLp.leftMargin = pad;
        infoRow.addView(countText, countLp);
    }
}
