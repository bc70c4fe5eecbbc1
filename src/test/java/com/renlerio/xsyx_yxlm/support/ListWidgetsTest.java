/*
 * Robolectric tests of the list widgets the feeds use. PullToRefreshListView is checked to call
 * its refresh listener once per refresh, however often setRefreshing is called. XListView is
 * checked to place items in two columns, the shorter one first, and to show a load-more footer
 * that calls onLoadMore and switches its text. Looper idling in 50 ms steps lets posted scroll
 * animations and callbacks run. findText does a depth-first search for a TextView with exact text.
 */
package com.renlerio.xsyx_yxlm.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.renlerio.xsyx_yxlm.support.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The list widgets the feeds rest on: refresh and load-more reach the screen, the waterfall
 * places each item in the shorter column.
 */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {

    @Test
    public void pullListRefreshesOncePerRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        // A one-element array lets the anonymous listener count calls.
        final int[] calls = new int[1];
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> view) {
                calls[0]++;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"一", "二", "三"}));
        activity.setContentView(list);
        list.setRefreshing();
        // The second call comes while a refresh is already running, so it must not call the
        // listener again.
        list.setRefreshing();
        // 40 steps of 50 ms give 2 s of main-looper time for the pull animation and the posted
        // listener call.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, calls[0]);
        // Completing the refresh resets the state, so the next setRefreshing counts as a new
        // refresh.
        list.onRefreshComplete();
        list.setRefreshing();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, calls[0]);
    }

    @Test
    public void waterfallPutsEachItemInTheShorterColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Trace with both columns at 0. Item 0 ties and goes to column 0 (100). Item 1 goes to
        // column 1 (0 to 50). Item 2: 50 < 100, so column 1 (80). Item 3: 80 < 100, so column 1
        // (280). Item 4: 100 < 280, so column 0. That gives [0, 1, 1, 1, 0].
        final int[] heights = {100, 50, 30, 200, 10};
        XListView list = new XListView(activity);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return heights.length; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = new View(parent.getContext());
                // The minimum height sets each item's measured height, so the column totals follow
                // the heights array.
                v.setMinimumHeight(heights[position]);
                return v;
            }
        });
        activity.setContentView(list);
        // An exact measure and layout are needed before columns are assigned; getItemColumn is
        // read only after this.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        int[] columns = new int[heights.length];
        for (int i = 0; i < heights.length; i++) {
            columns[i] = list.getItemColumn(i);
        }
        assertEquals("[0, 1, 1, 1, 0]", java.util.Arrays.toString(columns));

        final int[] more = new int[1];
        // Load-more must be enabled for the footer with "加载更多" to be there to click.
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { }
            public void onLoadMore() { more[0]++; }
        });
        findText(list, "加载更多").performClick();
        // The footer text changes to the loading text on the click itself, with no looper idling.
        org.junit.Assert.assertNotNull(findText(list, "正在加载..."));
        assertEquals(1, more[0]);
    }

    private static View findText(View view, String text) {
        // Only exact text matches count; a substring does not.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
