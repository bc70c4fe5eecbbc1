/*
 * Shows a scrollable row of tabs, one per page of a ViewPager. setViewPager rebuilds the tabs from
 * the adapter and hooks an internal page-change listener. That listener moves the strip's
 * indicator, scrolls the bar to keep the current tab in view, marks the selected tab and forwards
 * each callback to the listener given to setOnPageChangeListener. All tabs share one click
 * listener that finds the tab's index in the strip. Colors go straight to the SlidingTabStrip
 * child.
 */
package com.renlerio.xsyx_yxlm.support.slidingtab;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab bar for a {@link ViewPager}, after the SlidingTabLayout of Google's Android samples.
 * <p>
 * {@link #setViewPager(ViewPager)} builds one tab per page, titled by the adapter's
 * {@link PagerAdapter#getPageTitle(int)}. Clicking a tab selects its page; clicking the tab of the
 * page already shown calls {@link OnTabClickListener#scrollToTop(int)} on {@link #tabClickListener}
 * instead. The indicator of the {@link SlidingTabStrip} follows the pager while it scrolls and the
 * bar scrolls the selected tab into view.
 * <p>
 * Use {@link #setOnPageChangeListener(ViewPager.OnPageChangeListener)} rather than registering a
 * listener on the pager to hear about page changes; this layout forwards every callback to it.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies the indicator and divider colors per tab position.
     * {@link #setCustomTabColorizer(TabColorizer)} installs one.
     */
    public interface TabColorizer {

        /**
         * @return the color of the indicator shown under the tab at {@code position}
         */
        int getIndicatorColor(int position);

        /**
         * @return the color of the divider drawn to the right of the tab at {@code position}
         */
        int getDividerColor(int position);
    }

    /**
     * Called when the user clicks the tab of the page that is already selected.
     */
    public interface OnTabClickListener {

        /**
         * @param tag the position of the clicked (already selected) page
         */
        void scrollToTop(int tag);
    }

    /**
     * Space left before the selected tab when the bar scrolls to it, so part of the previous tab
     * stays visible.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * Receives clicks on the tab of the current page; may be null.
     */
    public OnTabClickListener tabClickListener;

    /**
     * TITLE_OFFSET_DIPS converted to px and truncated.
     */
    private final int titleOffset;

    /**
     * 0 means no custom layout, and createDefaultTabView builds each tab.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    private final SlidingTabStrip tabStrip;
    /**
     * A single instance, so setViewPager can remove it from the previous pager before adding it to
     * the next.
     */
    private final InternalViewPagerListener internalPageListener = new InternalViewPagerListener();
    /**
     * Shared by all tabs; the clicked tab's index is found by searching the strip.
     */
    private final View.OnClickListener tabViewClickListener = new TabClickListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        // The strip is this scroll view's only child, as a HorizontalScrollView holds just one.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p>
     * If you only require simple customisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the colors to be used for tab dividers. These colors are treated as a circular array.
     * Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update its scroll position correctly.
     *
     * @see ViewPager#addOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only stored and never added to the pager; InternalViewPagerListener forwards each
        // callback to it.
        viewPagerPageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     * @param textViewId id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Read only while tabs are built, so call it before setViewPager.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * When true, the tabs share the width of this view equally. Takes effect on the next
     * {@link #setViewPager(ViewPager)}.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made; call it again
     * after changing the adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first, so a call with a new adapter or with null leaves no stale tabs.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            // Unhooks from the old pager so its scrolling no longer moves this bar.
            this.viewPager.removeOnPageChangeListener(internalPageListener);
        }

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalPageListener);
            populateTabStrip();
        }

        // The strip draws the indicator under child 'selectedPosition', which must exist.
        int count = tabStrip.getChildCount();
        int current = viewPager != null ? viewPager.getCurrentItem() : 0;
        // With no tabs, current falls back to 0 and the bar is not scrolled.
        if (current < 0 || current >= count) {
            current = 0;
        }
        tabStrip.setScrollPosition(current, 0f);
        updateSelectedTab(current);
        if (count > 0) {
            scrollToTab(current, 0);
        }
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set
     * via {@link #setCustomTabView(int, int)}.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        // If we're running on Honeycomb or newer, then we can use the Theme's
        // selectableItemBackground to ensure that the View has a pressed state
        TypedValue outValue = new TypedValue();
        // Only an attribute that resolves to a resource id is applied; otherwise the tab has no
        // background.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true) && outValue.resourceId != 0) {
            textView.setBackgroundResource(outValue.resourceId);
        }

        // If we're running on ICS or newer, enable all-caps to match the Action Bar tab style
        textView.setAllCaps(true);

        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the strip stays empty.
        if (adapter == null) {
            return;
        }

        // Tabs are added in adapter order, so tab index equals page index, which the click and
        // page listeners rely on.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // When the custom layout lacks that id, a TextView root serves as the title; otherwise
            // the tab has no title.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }

            // Zero width with weight 1 splits the strip's width equally; otherwise each tab keeps
            // the width from its own layout params.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                tabView.setLayoutParams(lp);
            }

            if (tabTitleView != null) {
                // A null title leaves the tab text empty.
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            tabView.setOnClickListener(tabViewClickListener);

            tabStrip.addView(tabView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Brings the bar back to the current tab when the view is attached to a window again.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Marks the tab at {@code position} as selected (for state-list text colors) and the others
     * not.
     */
    private void updateSelectedTab(int position) {
        // Every tab is set, so at most one stays selected; a position with no tab clears them all.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // With titleOffset 48 px, a tab at left 300 px at rest gives scrollX 252; the first
            // tab at rest scrolls to 0. scrollTo keeps the value within the scroll range.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Moves the indicator with the pager and forwards every callback to the listener given to
     * {@link #setOnPageChangeListener(ViewPager.OnPageChangeListener)}.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Latest pager scroll state; onPageSelected moves the indicator only when the pager is
         * idle, since during a drag or settle onPageScrolled moves it.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Ignores callbacks for pages that have no tab.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Adds the scrolled fraction of the tab width: halfway past a 200 px tab adds 100 px.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            // Forwarded after the bar has moved, so the listener sees the updated bar.
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // When the page changes with no scrolling, such as a setCurrentItem without animation,
            // the indicator jumps here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE
                    && position >= 0 && position < tabStrip.getChildCount()) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }
            // Selection marks update in every scroll state, so a tab shows as selected as soon as
            // its page is chosen.
            updateSelectedTab(position);

            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

    }

    /**
     * Selects the clicked tab's page, or reports a click on the current page's tab to
     * {@link #tabClickListener}.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Before setViewPager there is no page to select, so clicks do nothing.
            if (viewPager == null) {
                return;
            }
            // Matches the clicked view by identity; a view not in the strip is ignored.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    if (i == viewPager.getCurrentItem()) {
                        if (tabClickListener != null) {
                            tabClickListener.scrollToTop(i);
                        }
                    } else {
                        // The pager's callbacks then move the indicator and update the selection
                        // through InternalViewPagerListener.
                        viewPager.setCurrentItem(i);
                    }
                    return;
                }
            }
        }
    }

}
