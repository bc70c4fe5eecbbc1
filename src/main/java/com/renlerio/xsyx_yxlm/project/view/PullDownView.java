/*
 * Wraps a ScrollOverListView in a vertical layout with a full-size loading view and an optional
 * "more" footer. It turns the list's scroll-over callbacks into listener calls: pulling up at the
 * bottom or tapping the footer fires onMore, and releasing after a pull-down fires onRefresh.
 * loadingMore lets only one onMore run at a time until the caller reports completion with
 * notifyDidMore. Completions are posted as handler messages, so UI updates run on the thread that
 * built the view.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

public class PullDownView extends LinearLayout implements
        ScrollOverListView.OnScrollOverListener {

    public static interface OnPullDownListener {
        /**
         * 当用户点击了更多，需要追加数据
         */
        void onMore();

        /**
         * 当用户下拉刷新，需要重置数据
         */
        void onRefresh();
    }

    ScrollOverListView listView;
    private RelativeLayout footerLayout;

    TextView footerText;
    ProgressBar footerProgress;

    /**
     * 正在加载更多数据
     */
    boolean loadingMore;
    private boolean autoFetchMore;
    private boolean draggedAway;
    private float lastY;

    /**
     * Handles message 3 (refresh done: list shown, loading view hidden) and 5 (more done: footer
     * reset, loadingMore cleared). It is bound to the looper of the constructing thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 刷新完成
                case 3:
                    listView.setVisibility(VISIBLE);
                    loadingView.setVisibility(GONE);
                    listView.onRefreshComplete();
                    break;
                // 加载更多完成
                case 5:
                    loadingMore = false;
                    footerText.setText("更多...");
                    footerProgress.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Records whether the footer is in the list, so onMotionUp re-shows it only when it exists.
     */
    private boolean footerAdded;

    OnPullDownListener listener;

    View loadingView;

    public PullDownView(Context context) {
        super(context);
        initView(context);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        autoFetchMore = true;
        footerAdded = false;

        loadingView = LayoutInflater.from(context).inflate(R.layout.widget_loadingview_xml, null);
        loadingView.setVisibility(GONE);
        addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        footerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
        footerText = (TextView) footerLayout.findViewById(R.id.pulldown_footer_text);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.pulldown_footer_loading);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores taps while a load is already running, so onMore is not fired twice.
                if (!loadingMore) {
                    loadingMore = true;
                    footerText.setText("加载更多中...");
                    footerProgress.setVisibility(View.VISIBLE);
                    listener.onMore();
                }

            }
        });

        listView = new ScrollOverListView(context);
        listView.setOnScrollOverListener(this);
        listView.setCacheColorHint(0);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // No-op default, so callbacks arriving before setOnPullDownListener are safely dropped.
        listener = new OnPullDownListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onMore() {

            }
        };

    }

    public void RefreshComplete() {
        handler.sendEmptyMessage(3);
    }

    /**
     * Must be called before setShowFooter or setHideFooter have a visible effect on the list.
     */
    public void addFooterView() {
        footerAdded = true;
        listView.addFooterView(footerLayout);
    }

    /**
     * The position is forwarded to the list only when enabling; disabling just blocks auto-fetch.
     */
    public void enableAutoFetchMore(boolean enable, int position) {
        if (enable) {
            listView.setBottomPosition(position);
        }
        autoFetchMore = enable;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    public void notifyDidMore() {
        handler.sendEmptyMessage(5);
    }

    @Override
    public boolean onListViewBottomAndPullUp(int delta) {
        // Counts only data rows, excluding footers. Example: first 0, last 10, one footer gives 10
        // visible; getCount 21 gives 20 total, so loading starts. If every row already fits on
        // screen, nothing loads.
        if (!autoFetchMore || loadingMore) {
            return false;
        }
        int index = listView.getFirstVisiblePosition();
        int count = listView.getLastVisiblePosition()
                - listView.getFooterViewsCount() - index + 1;
        int total = listView.getCount() - listView.getFooterViewsCount();
        if (count >= total) {
            return false;
        }
        loadingMore = true;
        footerText.setText("正在加载...");
        footerProgress.setVisibility(View.VISIBLE);
        listener.onMore();
        return true;
    }

    @Override
    public boolean onListViewTopAndPullDown(int delta) {
        return true;
    }

    @Override
    public boolean onMotionDown(MotionEvent ev) {
        draggedAway = false;
        lastY = ev.getRawY();
        return false;
    }

    @Override
    public boolean onMotionMove(MotionEvent ev, int delta) {
        if (draggedAway) {
            return true;
        }
        // Measured in raw screen pixels from the down point. Down at 300 and move to 340 gives 40,
        // so true; move to 360 gives 60, so false.
        int deviation = (int) Math.abs(ev.getRawY() - lastY);
        if (deviation < 50) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onMotionUp(MotionEvent ev) {
        // canRefleash is static, so it is shared by every instance; it is read and cleared here
        // before the refresh is triggered.
        if (ScrollOverListView.canRefleash) {
            ScrollOverListView.canRefleash = false;
            if(footerAdded){
                setShowFooter();
            }
            listener.onRefresh();
        }
        return false;
    }

    public void setHideFooter() {
        footerLayout.setVisibility(View.GONE);
        // Hiding the footer also stops auto-fetch, so pulling up at the bottom no longer fires
        // onMore.
        enableAutoFetchMore(false, 1);
    }

    public void setHideHeader() {
        listView.showRefresh = false;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    public void setScrollEnable(boolean isScroll){
        listView.setScrollEnable(isScroll);
    }

    public void setShowFooter() {
        footerLayout.setVisibility(View.VISIBLE);
        enableAutoFetchMore(true, 1);
    }

    public void setShowHeader() {
        listView.showRefresh = true;
    }

    /**
     * Undone by RefreshComplete, which restores the list and hides this view through message 3.
     */
    public void showLoadingView(){
        listView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

}
