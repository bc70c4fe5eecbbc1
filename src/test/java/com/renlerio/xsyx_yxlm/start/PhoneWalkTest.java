package com.renlerio.xsyx_yxlm.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlerio.lol.ui.LolJobs;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.SplashActivity;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.project.activity.xiu.RegisterActivity;
import com.renlerio.xsyx_yxlm.project.main.LoginAndRegisActivity;
import com.renlerio.xsyx_yxlm.project.main.MoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A new user's walk from the launcher on a 360 x 740 dp phone, by touches at the middle of each
 * control: every shown control of each screen has a size and lies on the screen, and the touch
 * reaches the control it aims at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

    @After
    public void leaveNoSession() throws Exception {
        LolJobs.leaveNoSession();
    }

    @Test
    public void tabsMenuMoreSignInAndRegisterAreReachedByTouch() throws Exception {
        LolJobs.login(null, null);
        Screens.phone();
        Screens.signed();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] started = new Intent[1];
        Screens.await("main screen started", () -> (started[0] = Screens.started()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        View tab = main.findViewById(R.id.fragment_main_frame);
        int[] tabs = {R.id.fragment_main_find_radiobtn, R.id.fragment_main_video_radiobtn,
                R.id.fragment_main_xs_radiobtn, R.id.fragment_main_news_radiobtn};
        for (int id : tabs) {
            tap(main, main.findViewById(id));
            Screens.await("tab checked", () -> ((RadioButton) main.findViewById(id)).isChecked());
            Screens.await("tab filled", () -> !Screens.texts(tab).isEmpty());
            onScreen(main);
        }

        tap(main, main.findViewById(R.id.main_menu_imag_btn));
        View more = main.findViewById(R.id.main_left_menu_more_btn);
        View root = main.getWindow().getDecorView();
        Screens.await("menu open beside the content", () -> more.isShown() && reached(root, more));
        check(root, (View) more.getParent(), false);
        tap(main, main.findViewById(R.id.main_menu_left_user_icon_iv));
        Intent login = Screens.started();
        assertEquals(LoginAndRegisActivity.class.getName(), login.getComponent().getClassName());
        tap(main, more);
        Intent moreScreen = Screens.started();
        assertEquals(MoreActivity.class.getName(), moreScreen.getComponent().getClassName());
        onScreen(Robolectric.buildActivity(MoreActivity.class, moreScreen).setup().get());
        touch(main, root.getWidth() - 20, root.getHeight() / 2);
        Screens.await("menu closed", () -> !more.isShown());

        tap(main, main.findViewById(R.id.fragment_main_me_radiobtn));
        Screens.await("log-in form", () -> tab.findViewById(R.id.right_label_et) != null);
        onScreen(main);
        tap(main, tab.findViewById(R.id.login_right_up_btn));
        assertEquals(RegisterActivity.class.getName(), Screens.started().getComponent().getClassName());
        ((TextView) tab.findViewById(R.id.right_label_et)).setText("召唤师小明");
        ((TextView) tab.findViewById(R.id.right_input_et)).setText("123456");
        tap(main, tab.findViewById(R.id.login_right_in_btn));
        Screens.await("wallet", () -> Screens.texts(tab).contains(main.getString(R.string.flowers) + ":"));
        onScreen(main);

        LoginAndRegisActivity form = Robolectric.buildActivity(LoginAndRegisActivity.class, login).setup().get();
        onScreen(form);
        tap(form, ((ViewGroup) ((ViewGroup) form.findViewById(R.id.slidingTab)).getChildAt(0)).getChildAt(1));
        ViewPager pages = form.findViewById(R.id.vp);
        Screens.await("register page", () -> {
            pages.computeScroll(); // what each drawn frame does while the pager slides
            View page = form.findViewById(R.id.right_up_btn);
            while (page != null && page.getParent() != pages) {
                page = (View) page.getParent();
            }
            return page != null && page.getLeft() == pages.getScrollX();
        });
        onScreen(form);
    }

    /** A touch down and up at the middle of view, through the activity as a finger's would go. */
    private static void tap(Activity activity, View view) {
        assertTrue(name(view) + " shown", view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private static void touch(Activity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /**
     * Each shown control has a size; outside scrolling views it also lies inside the window, and a
     * touch at its middle lands on it or inside it.
     */
    private static void onScreen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        check(root, root, false);
    }

    private static void check(View root, View view, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewPager) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getLeft() == view.getScrollX()) {
                    check(root, ((ViewGroup) view).getChildAt(i), scrolled); // the page shown
                }
            }
            return;
        }
        // a container that the code fills shows nothing while empty
        boolean empty = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0;
        if ((view.hasOnClickListeners() || view instanceof EditText) && !empty) {
            assertTrue(name(view) + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(name(view) + " is off the screen", scrolled || at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
            assertTrue(name(view) + " is covered", scrolled || reached(root, view));
        }
        scrolled |= view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView
                || view instanceof RecyclerView;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            check(root, ((ViewGroup) view).getChildAt(i), scrolled);
        }
    }

    /** Whether a touch at the middle of view lands on it or inside it. */
    private static boolean reached(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View hit = hit(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        while (hit != null && hit != view) {
            hit = hit.getParent() instanceof View ? (View) hit.getParent() : null;
        }
        return hit == view;
    }

    /** The view a touch at x, y of the window goes to: the topmost shown clickable one there. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (hit != null) {
                return hit;
            }
        }
        return view.isClickable() ? view : null;
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }
}
