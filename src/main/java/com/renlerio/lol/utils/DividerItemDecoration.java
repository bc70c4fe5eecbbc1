/*
 * Adds item offsets and draws one divider drawable per item for a RecyclerView. getItemOffsets
 * reserves room for a divider after an item, and onDraw paints into exactly that room. Both must
 * therefore agree on orientation and on which items get a divider, and isVertical and
 * hasDividerAfter hold that shared decision. Sizes and offsets are plain fields that the setters
 * change.
 */
package com.renlerio.lol.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing and dividers for a RecyclerView. The orientation is taken from the list's layout
 * manager (LinearLayoutManager, also GridLayoutManager, or StaggeredGridLayoutManager): in a
 * vertical list the divider is drawn under each item, in a horizontal list to its right, between
 * the item's own offset and the next item's. In a linear list the last item gets none. Around
 * every item there are the offsets set by setOffsets or setSpacing.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The attribute is read from the context's theme, so the default divider follows the app
     * theme.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    /** Width of the divider of a horizontal list. */
    private int dividerWidth;
    /** Height of the divider of a vertical list. */
    private int dividerHeight;
    /** Left and right offset of each item. */
    private int offsetH;
    /** Top and bottom offset of each item. */
    private int offsetV;

    /**
     * Reused by onDraw for every child, so drawing allocates no rectangles.
     */
    private final Rect bounds = new Rect();

    /**
     * Draws the theme's list divider (android:listDivider) at its own size; no offsets.
     */
    public DividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        if (divider != null) {
            // Drawables without an intrinsic size, such as a plain colour, report -1. Clamping to
            // 0 makes such a divider take no space.
            dividerWidth = Math.max(divider.getIntrinsicWidth(), 0);
            dividerHeight = Math.max(divider.getIntrinsicHeight(), 0);
        }
    }

    /**
     * Draws divider with the given size (pixels) between items, whatever the orientation; no
     * offsets.
     */
    public DividerItemDecoration(int size, Drawable divider) {
        this.divider = divider;
        dividerWidth = size;
        dividerHeight = size;
    }

    /**
     * Divider width for horizontal lists and height for vertical lists, in pixels.
     */
    public void setDividerSize(int width, int height) {
        dividerWidth = Math.max(width, 0);
        dividerHeight = Math.max(height, 0);
    }

    /**
     * Space added on each side of every item: horizontal on the left and right, vertical on the
     * top and bottom. Two neighbours are then twice as far apart.
     */
    public void setOffsets(int horizontal, int vertical) {
        offsetH = Math.max(horizontal, 0);
        offsetV = Math.max(vertical, 0);
    }

    /**
     * Space between two neighbouring items: horizontal between columns, vertical between rows.
     * Each item gets half of it on each side (setOffsets(horizontal / 2, vertical / 2)).
     */
    public void setSpacing(int horizontal, int vertical) {
        setOffsets(horizontal / 2, vertical / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets apply to every item, with or without a divider. For example, setOffsets(4, 8)
        // with a 2px vertical divider gives a middle item left 4, top 8, right 4 and bottom 10.
        outRect.set(offsetH, offsetV, offsetH, offsetV);
        if (divider == null || !hasDividerAfter(view, parent, state)) {
            return;
        }
        if (isVertical(parent)) {
            outRect.bottom += dividerHeight;
        } else {
            outRect.right += dividerWidth;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        boolean vertical = isVertical(parent);
        // A zero size reserved no space in getItemOffsets, so there is nothing to draw.
        if ((vertical ? dividerHeight : dividerWidth) <= 0) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerAfter(child, parent, state)) {
                continue;
            }
            // Decorated bounds include the item's margins and all offsets this decoration added,
            // so the divider fills the last dividerHeight or dividerWidth pixels of the reserved
            // space.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (vertical) {
                // Adding the translation makes the divider follow an item that is being animated.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                // The divider spans the child's own width, not the offsets to either side of it.
                divider.setBounds(child.getLeft(), bottom - dividerHeight, child.getRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - dividerWidth, child.getTop(), right, child.getBottom());
            }
            divider.draw(c);
        }
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL;
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) manager).getOrientation() == StaggeredGridLayoutManager.VERTICAL;
        }
        // Any other manager is judged by whether it scrolls vertically; with no manager at all,
        // vertical is assumed.
        return manager == null || manager.canScrollVertically();
    }

    /**
     * Every item of a grid has one, since its column goes on; in a linear list all but the last.
     */
    private static boolean hasDividerAfter(View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)
                || manager instanceof GridLayoutManager) {
            return true;
        }
        int position = parent.getChildAdapterPosition(view);
        // The count comes from the state, not from the visible children. With 20 items, only
        // position 19 goes without a divider. An item with NO_POSITION, such as one being removed,
        // also gets none.
        int count = state.getItemCount();
        return position != RecyclerView.NO_POSITION && position < count - 1;
    }
}
