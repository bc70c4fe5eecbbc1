/*
 * Returns indicator and divider colours for a tab position by cycling through the stored arrays
 * with a modulo, so three colours give position 4 the colour at index 1.
 */
package com.renlerio.xsyx_yxlm.support.slidingtab;

/**
 * Default implementation of {@link com.renlerio.xsyx_yxlm.support.slidingtab.SlidingTabLayout.TabColorizer}
 * which cycles through the given indicator and divider colors.
 */
class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
    private int[] indicatorColors;
    private int[] dividerColors;

    final void setIndicatorColors(int... colors) {
        indicatorColors = colors;
    }

    final void setDividerColors(int... colors) {
        dividerColors = colors;
    }

    @Override
    public final int getIndicatorColor(int position) {
        // Both setters must have run with at least one colour; an empty array makes the modulo
        // divide by zero.
        return indicatorColors[position % indicatorColors.length];
    }

    @Override
    public final int getDividerColor(int position) {
        return dividerColors[position % dividerColors.length];
    }
}
