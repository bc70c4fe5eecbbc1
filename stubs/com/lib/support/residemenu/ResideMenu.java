// Compact replacement for the private ResideMenu module (after SpecialCyCi's ResideMenu): the
// activity's content sits in a container over the side menu; opening the menu scales the content
// down and slides it aside, closing puts it back. Only the members MainActivity calls.
package com.lib.support.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {

    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_RIGHT = 1;

    private static final float CONTENT_SCALE = 0.7f;
    private static final float MENU_WIDTH_RATIO = 0.6f;
    private static final long ANIMATION_MILLIS = 250;

    /** Direction of the last opening: 0 content moved right (left menu), 1 moved left. */
    public int scaleDirection = DIRECTION_LEFT;

    private final FrameLayout menuHolder;
    private final FrameLayout contentHolder;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final List<Integer> disabledSwipeDirections = new ArrayList<Integer>();
    private final int touchSlop;
    private OnMenuListener menuListener;
    private boolean opened = false;

    private float downX;
    private float downY;
    private boolean ignoreGesture;
    private boolean swiping;
    private boolean tapToClose;

    public ResideMenu(Context context) {
        super(context);
        menuHolder = new FrameLayout(context);
        menuHolder.setVisibility(View.GONE);
        addView(menuHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentHolder = new FrameLayout(context);
        addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes the activity's window content into this view's content container and puts this view
     * in its place, so the menu lies under the content.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content != null) {
            decor.removeViewAt(0);
            contentHolder.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout into the window at once, so its views can be found from now on. */
    public void setLeftView(int layoutRes) {
        menuHolder.removeAllViews();
        View menu = LayoutInflater.from(getContext()).inflate(layoutRes, menuHolder, false);
        menuHolder.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    /** Makes the menu as wide as the part of the screen the scaled content leaves free. */
    public void adjustMenuWidth() {
        int width = (int) (getResources().getDisplayMetrics().widthPixels * MENU_WIDTH_RATIO);
        for (int i = 0; i < menuHolder.getChildCount(); i++) {
            View child = menuHolder.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.width = width;
            child.setLayoutParams(lp);
        }
    }

    /** Swipes in this direction no longer open the menu (0 left menu, 1 right). */
    public void setSwipeDirectionDisable(int direction) {
        if (!disabledSwipeDirections.contains(direction)) {
            disabledSwipeDirections.add(direction);
        }
    }

    public void setMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * Shows the menu and moves the content aside: right for direction 0, left for direction 1.
     */
    public void openMenu(int direction) {
        boolean wasOpened = opened;
        opened = true;
        scaleDirection = direction;
        contentHolder.animate().cancel();
        for (int i = 0; i < menuHolder.getChildCount(); i++) {
            View child = menuHolder.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.gravity = direction == DIRECTION_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
            child.setLayoutParams(lp);
        }
        menuHolder.setVisibility(View.VISIBLE);
        float width = getResources().getDisplayMetrics().widthPixels;
        float shift = width * (MENU_WIDTH_RATIO - (1 - CONTENT_SCALE) / 2);
        contentHolder.animate().scaleX(CONTENT_SCALE).scaleY(CONTENT_SCALE)
                .translationX(direction == DIRECTION_RIGHT ? -shift : shift)
                .setDuration(ANIMATION_MILLIS).start();
        if (!wasOpened && menuListener != null) {
            menuListener.openMenu();
        }
    }

    /** Puts the content back to full size and hides the menu once it is covered again. */
    public void closeMenu() {
        boolean wasOpened = opened;
        opened = false;
        contentHolder.animate().cancel();
        contentHolder.animate().scaleX(1f).scaleY(1f).translationX(0f)
                .setDuration(ANIMATION_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    menuHolder.setVisibility(View.GONE);
                }
            }
        }).start();
        if (wasOpened && menuListener != null) {
            menuListener.closeMenu();
        }
    }

    /** Swipes that start on this view (a pager, a banner...) are left to it. */
    public void addIgnoredView(View v) {
        if (v != null && !ignoredViews.contains(v)) {
            ignoredViews.add(v);
        }
    }

    public void removeIgnoredView(View v) {
        ignoredViews.remove(v);
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            if (v.isShown() && v.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    private boolean isOnContent(MotionEvent ev) {
        Rect rect = new Rect();
        return contentHolder.getGlobalVisibleRect(rect)
                && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    /**
     * While open, a touch that starts on the moved content closes the menu when it ends. A horizontal swipe opens the menu
     * (towards a direction that is not disabled) or closes it; all else goes to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                swiping = false;
                ignoreGesture = !opened && isInIgnoredView(ev);
                tapToClose = opened && isOnContent(ev);
                if (tapToClose) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tapToClose) {
                    return true;
                }
                if (swiping || ignoreGesture) {
                    break;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(dy) * 2) {
                    int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                    if (opened) {
                        if (direction != scaleDirection) {
                            swiping = true;
                            closeMenu();
                        }
                    } else if (!disabledSwipeDirections.contains(direction)) {
                        swiping = true;
                        openMenu(direction);
                    }
                    if (swiping) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tapToClose) {
                    tapToClose = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        closeMenu();
                    }
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    return true;
                }
                break;
            default:
                break;
        }
        if (swiping || tapToClose) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Told when the menu opens and closes. */
    public interface OnMenuListener {

        void openMenu();

        void closeMenu();
    }
}
