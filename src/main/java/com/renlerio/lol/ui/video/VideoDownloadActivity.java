/*
 * Lists downloaded videos from the local database as a cursor-backed list, with a tab group that
 * switches between unfinished and finished downloads. Tab changes rewrite the shared VideoLoader's
 * selection and force a reload. Each load result either creates the adapter or swaps its cursor,
 * then starts a countdown timer. Tapping a row plays the video, finished files online-style and
 * others through a local m3u8 player, and a long press offers deletion. The loader is forced to
 * reload on every resume, and the timer is cancelled on pause and dropped on stop.
 */
package com.renlerio.lol.ui.video;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.bean.SDInfo;
import com.lib.basic.utils.Utils;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.lol.bean.Video;
import com.renlerio.xsyx_yxlm.db.VideoDao;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.project.adapter.VideoDownloadAdapter;
import com.renlerio.xsyx_yxlm.project.main.MoreActivity;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoLoader;
import com.renlerio.xsyx_yxlm.R;

public class VideoDownloadActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {
    final String logTag = "VideoDownloadActivity";
    @InjectView(R.id.g_ptr_listview)
    PullToRefreshListView ptrLV;
    ListView listView;

    @InjectView(R.id.rg_download)
    RadioGroup titleRG;

    VideoDownloadAdapter adapter;
    LoaderManager loaderManager;
    private boolean stopped = false;
    VideoLoader loader;
    boolean paused = false;
    /**
     * -1 selects the running tab and 1 the downloaded tab; onCheckedChanged turns it into the
     * loader's SQL selection.
     */
    private int statusFilter = -1;
    /**
     * Created on the first load result, restarted after every load, cancelled in onPause and set
     * to null in onStop so the next load builds a new one.
     */
    CountDownTimer timer;

    /**
     * 播放视频，没有可播放的视频时提示下载不足
     */
    static void playVideo(VideoDownloadActivity activity, Object o) {
        // Anything that is not a Video, null included, only produces the "not enough to play"
        // toast.
        if (o != null && o instanceof Video) {
            Video video = (Video) o;
            Intent intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("online_video_url", video.m3u8Url);
            // The id is passed as a string, so the receiving screen reads it as a string extra.
            intent.putExtra("videoId", "" + video.id);
            intent.putExtra("title", video.title);
            activity.startActivity(intent);
        } else {
            activity.showToast(activity.getString(R.string.not_enough_play_with_download));
        }
    }

    @Override
    protected void checkOtherClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void handleTitleButton(int code) {
        // Code 1 is the left "back" button set in onCreate; code 0 opens MoreActivity.
        if (code == 1) {
            finish();
        } else if (code == 0) {
            startActivity(new Intent(this, MoreActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves statusFilter as it was, so the previous filter is applied
        // again and reloaded.
        switch (checkedId) {
            case R.id.title_video_download_rg_running_rb:
                statusFilter = -1;
                break;
            case R.id.title_video_download_rg_downloaded_rb:
                statusFilter = 1;
                break;
            default:
                break;
        }

        // Before the loader exists, a tab change only records the filter, and the loader does not
        // pick it up here.
        if (loader != null) {
            switch (statusFilter) {
                case -1:
                    // Running tab: rows whose status is not "2"; segment rows are left out.
                    loader.selection = VideoDao.VideoEnum.STATUE.str + " !=? AND "
                            + VideoDao.VideoEnum.TITLE.str + " !=?  ";
                    // Both branches write selectionArgs[0] and [1], so the loader's array must
                    // already hold at least two entries.
                    loader.selectionArgs[0] = "2";
                    loader.selectionArgs[1] = "segment";
                    break;
                case 1:
                    // Downloaded tab: the status must equal "2", with the same "segment" title
                    // exclusion as the running tab.
                    loader.selection = VideoDao.VideoEnum.STATUE.str + "==? AND "
                            + VideoDao.VideoEnum.TITLE.str + " !=?  ";
                    loader.selectionArgs[0] = "2";
                    loader.selectionArgs[1] = "segment";
                    break;
                default:
                    break;
            }
            // forceLoad re-queries at once, even if the loader's throttle would otherwise delay
            // it.
            loader.forceLoad();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks up ptrLV and titleRG in
        // it.
        setView(R.layout.g_ptr_listview, false);
        setTitleBar("back", null, getString(R.string.path));
        setTitleBarMiddleView(R.layout.titlebar_download_middle);
        ButterKnife.inject(this);
        titleRG.setOnCheckedChangeListener(this);
        RelativeLayout baseAdRL = (RelativeLayout) findViewById(R.id.base_ad_rl);
        // The ad container is cleared and reused to host the storage info view.
        baseAdRL.removeAllViews();
        baseAdRL.setVisibility(View.VISIBLE);
        View diskInfoView = LayoutInflater.from(this).inflate(R.layout.view_sd_info,
                baseAdRL);
        TextView sdInfoFreeTV = (TextView) diskInfoView.findViewById(R.id.sd_info_free_tv);
        SDInfo info = Utils.getExternalSDInfo();
        // When no SD info is available, the free-space text and its weight stay as the layout set
        // them.
        if (info != null) {
            float M = 1024 * 1024f;
            long free = info.availableBytes;
            // Bytes are converted to megabytes, rounded to two decimals. For example, 1572864 free
            // bytes / 1048576 = 1.5, times 100 gives 150, rounded and divided by 100 gives "1.5".
            sdInfoFreeTV.setText(String.format("可用空间:%sM", (float) (Math.round(free / M * 100)) / 100));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)sdInfoFreeTV.getLayoutParams();
            // The weight is the free share of the total in hundredths. For example, 30 GB free of
            // 120 GB gives 25, so the weight is 0.25.
            params.weight = ((float) Math.round(free * 100 / info.totalBytes)) / 100;
        }

        listView = ptrLV.getRefreshableView();
        loaderManager = getSupportLoaderManager();
        // Triggers onCreateLoader, which creates the single VideoLoader; its first cursor arrives
        // in onLoadFinished.
        loaderManager.initLoader(1121, null, this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    @Override
    protected void onDestroy() {
        getSupportLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object adapteritem = adapterView.getAdapter().getItem(i);
        // Items are cursors already moved to the tapped row, so the column reads below apply to
        // that row.
        if (adapteritem != null && adapteritem instanceof Cursor) {
            Cursor cursor = (Cursor) adapteritem;
            int status = cursor.getInt(cursor.getColumnIndex(VideoDao.VideoEnum.STATUE.str));
            String path = cursor.getString(cursor.getColumnIndex(VideoDao.VideoEnum.FILE_PATH.str));
            int id = cursor.getInt(cursor.getColumnIndex(VideoDao.VideoEnum.VIDEO_ID.str));
            String title = cursor.getString(cursor.getColumnIndex(VideoDao.VideoEnum.TITLE.str));

            // Status 2 is the same value the downloaded tab filters on; such rows open the detail
            // screen with the stored file path as the URL.
            if (status == 2) {
                Intent intent = new Intent(this, VideoDetailActivity.class);
                intent.putExtra("online_video_url", path);
                intent.putExtra("videoId", String.valueOf(id));
                intent.putExtra("title", title);
                startActivity(intent);
            } else {
                Video video = new Video();
                video.id = id;
                video.m3u8Url = path;
                video.title = title;

                // Only paths ending in "m3u8" are handed to the local player with the app
                // database; other formats get a toast.
                if (video.m3u8Url.endsWith("m3u8")) {
                    new VideoDownloadActivity$4(this, this).playLocalVideo(AppManager.getInstance().getDatabase(), video);
                } else {
                    showToast(getString(R.string.not_support_play_with_download));
                }
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object adapteritem = adapterView.getAdapter().getItem(i);
        if (adapteritem != null && adapteritem instanceof Cursor) {
            Cursor cursor = (Cursor) adapteritem;
            int videoId = cursor.getInt(cursor.getColumnIndex(VideoDao.VideoEnum.VIDEO_ID.str));
            // Rows without a positive video id get no delete dialog.
            if (videoId > 0) {
                new AlertDialog.Builder(this).setTitle("删除此视频？")
                        .setNegativeButton("删除", new VideoDownloadActivity$2(this, videoId))
                        .setNeutralButton("取消", new VideoDownloadActivity$1(this)).create().show();
            }

        }
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // One VideoLoader is kept and returned whatever id is asked for, so onCheckedChanged and
        // onResume act on the same instance.
        if(loader == null){
            loader = new VideoLoader(this);
            // Limits redelivery of changed results to at most one per 1000 ms.
            loader.setUpdateThrottle(1000);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The first cursor builds the adapter; later cursors are swapped in.
        if (adapter == null) {
            adapter = new VideoDownloadAdapter(this, cursor, 2);
            listView.setAdapter(adapter);
        } else {
            adapter.swapCursor(cursor);
        }

        if (timer == null) {
            timer = new VideoDownloadActivity$3(this);
        }
        timer.start();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Hands the adapter a null cursor so it stops reading the loader's cursor.
        adapter.swapCursor(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Pausing stops the countdown; onResume forces a reload, which restarts it through
        // onLoadFinished.
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onRestart() {
        stopped = false;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Each return to the foreground re-queries, so download progress made meanwhile shows up.
        if (loader != null) loader.forceLoad();
    }

    @Override
    protected void onStart() {
        stopped = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        stopped = true;
        // The timer is only dropped, not cancelled, here; onPause has already cancelled it.
        timer = null;
        super.onStop();
    }
}
