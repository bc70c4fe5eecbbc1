/*
 * Draws decorations over a row of tab views laid out by LinearLayout. An indicator bar under the
 * selected tab slides and blends its colour toward the next tab as setScrollPosition reports the
 * pager's offset. A thin border runs along the bottom, with short vertical dividers between tabs.
 * Colours come from the custom TabColorizer when one is set, otherwise from defaultTabColorizer;
 * the two colour setters drop the custom one so their colours take effect, and every setter calls
 * invalidate to repaint.
 */
package com.renlerio.xsyx_yxlm.support.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Container of the tab views that draws the selected-tab indicator, a thin bottom border and
 * vertical dividers between the tabs.
 */
class SlidingTabStrip extends LinearLayout {

    private final int defaultBottomBorderColor;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final Paint dividerPaint;
    private final float dividerHeightRatio;
    private final int bottomBorderThickness;

    private int selectedPosition;
    private float positionOffset;

    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final SimpleTabColorizer defaultTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, (byte) 0);
    }

    private SlidingTabStrip(Context context, byte Unused) {
        super(context, null);
        // LinearLayout skips onDraw by default, so without this the indicator, border and dividers
        // would never be painted.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;
        // The border and dividers are tinted from the theme's foreground colour, with only the
        // alpha replaced.
        defaultBottomBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);
        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setIndicatorColors(0xFF33B5E5);
        defaultTabColorizer.setDividerColors(withAlpha(themeForegroundColor, (byte) 0x20));
        // Sizes are given in dp and scaled by density: at density 2.0 the border is 4 px, the
        // indicator 16 px and the divider stroke 2 px; casts truncate, so density 0.75 gives a 1
        // px border and a 0 stroke, which Paint draws as a hairline.
        bottomBorderThickness = (int) (2.0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);
        selectedIndicatorThickness = (int) (8.0f * density);
        selectedIndicatorPaint = new Paint();
        dividerHeightRatio = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (density * 1.0f));
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Set the scroll position of the tabs. This is used for when the view pager is scrolled to allow
     * the tab indicator to be drawn correctly.
     */
    final void setScrollPosition(int position, float positionOffset) {
        // position is the left tab of the current scroll and positionOffset its fraction toward
        // the next tab; position must index an existing child when onDraw runs.
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /**
     * Set the {@link com.renlerio.xsyx_yxlm.support.slidingtab.SlidingTabLayout.TabColorizer} used to customize the tab strip's indicator color and divider colors.
     *
     * @param customTabColorizer - null to use the default colors
     */
    final void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    final void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    final void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // The ratio is clamped to 0..1 before scaling; with the fixed 0.5 and a 48 px strip,
        // dividers are 24 px tall and start at y = 12.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null
                ? customTabColorizer
                : defaultTabColorizer;

        // Draw the selection indicator
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation only applies while scrolling toward a following tab; on the last tab
            // the indicator stays in place.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // Blend the two indicator colors by the scroll offset
                    float inverseRatio = 1.0f - positionOffset;
                    // Each channel is mixed linearly, e.g. offset 0.25 from red 255 to red 0 gives
                    // 0.75 * 255 = 191.25, truncated to 191; alpha is not blended and the result
                    // is opaque.
                    float r = Color.red(nextColor) * positionOffset + Color.red(color) * inverseRatio;
                    float g = Color.green(nextColor) * positionOffset + Color.green(color) * inverseRatio;
                    float b = Color.blue(nextColor) * positionOffset + Color.blue(color) * inverseRatio;
                    color = Color.rgb((int) r, (int) g, (int) b);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // The edges move the same way, e.g. left 0 and next left 100 at offset 0.25 give
                // 25.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }
            selectedIndicatorPaint.setColor(color);
            // The indicator is drawn before the border, so the border overlays its bottom edge.
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // n tabs get n - 1 dividers, one at the right edge of each tab except the last, each
        // coloured by that tab's index.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }


}
