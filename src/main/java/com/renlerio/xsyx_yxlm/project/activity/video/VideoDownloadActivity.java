/*
 * Shows stored video downloads in a pull-to-refresh list fed by a VideoLoader cursor. Each
 * finished load queues pollThread on a single-thread executor. The poll sleeps a second and posts
 * message 1 to handler, which forces the next load, so loads follow each other about a second
 * apart or more. The stopped flag is set in onStop and cleared in onStart and onRestart; it ends
 * the chain when a poll begins after stop, and onRestart forces a load to restart it. The radio
 * tabs switch the loader's row filter, a tap plays a row with status 2, and a long press offers
 * deletion.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.db.VideoDao;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.adapter.VideoDownloadAdapter;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoLoader;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoDownloadActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.pull_listview)
    PullToRefreshListView ptrLV;
    boolean stopped = false;
    ListView listView;
    VideoDownloadAdapter adapter;
    VideoLoader loader;
    LoaderManager loaderManager;
    @InjectView(R.id.title_tab_rg)
    RadioGroup titleRG;
    private int loadType = -1;
    private ExecutorService executor;
    // Waits a second, then asks the handler to reload the list while the activity is visible
    Thread pollThread = new Thread(){
        @Override
        public void run() {
            // Checked once per run; the next run is queued only by onLoadFinished, so each poll
            // yields at most one reload.
            if (!stopped){
                try {
                    sleep(1000);
                    // Message 1 is the only code handleMessage acts on, so the reload itself
                    // happens on the handler's thread rather than on the executor.
                    handler.obtainMessage(1).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Built with no explicit looper, so it binds to the thread constructing the activity and runs
     * forceLoad there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    loader.forceLoad();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // title_all maps to -1 and title_downloading to 1; any other checked id leaves loadType as
        // it was.
        switch (checkedId){
            case R.id.title_all:
                loadType = -1;
                break;
            case R.id.title_downloading:
                loadType = 1;
                break;
        }
        // loader is null until onCreateLoader runs, so an early tab change only records loadType.
        if (loader != null) {
            loader.setType(loadType);
            loader.forceLoad();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.layout_listview);
        setButtonInfo("返回", null, null);
        setTitleBarMiddleView(R.layout.title_downloaded);
        // Must follow setLayout and precede the next lines, which use the injected titleRG and
        // ptrLV.
        ButterKnife.inject(this);
        titleRG.setOnCheckedChangeListener(this);
        listView = ptrLV.getRefreshableView();
        loaderManager = getSupportLoaderManager();
        // Loader id 0 matches destroyLoader(0) in onDestroy; the first call builds the loader
        // through onCreateLoader.
        loaderManager.initLoader(0,null,this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (loader == null){
            loader = new VideoLoader(this);
            // Makes the loader wait at least 1000 ms after a load completes before starting
            // another.
            loader.setUpdateThrottle(1000);
        }
        return loader;
    }

    @Override
    protected void onDestroy() {
        getSupportLoaderManager().destroyLoader(0);
        // shutdownNow interrupts a poll that is sleeping, which the catch in pollThread reports.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object != null && object instanceof Cursor){
            Cursor c = (Cursor) object;
            int statue = c.getInt(c.getColumnIndex(VideoDao.VideoEnum.STATUE.str));
            // Only rows with status 2 open the player; rows with any other status ignore the tap.
            if (statue == 2){
                int videoId = c.getInt(c.getColumnIndex(VideoDao.VideoEnum.VIDEO_ID.str));
                String filePath = c.getString(c.getColumnIndex(VideoDao.VideoEnum.FILE_PATH.str));
                String title = c.getString(c.getColumnIndex(VideoDao.VideoEnum.TITLE.str));
                Intent intent = new Intent(this,OpenVideoActivity.class);
                intent.putExtra("videoURL",filePath);
                intent.putExtra("id","" + videoId);
                intent.putExtra("title",title);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object != null && object instanceof Cursor){
            Cursor c = (Cursor) object;
            final int videoId = c.getInt(c.getColumnIndex(VideoDao.VideoEnum.VIDEO_ID.str));
            // Rows with an id of zero or less get no dialog.
            if (videoId > 0){
                new AlertDialog.Builder(this).setTitle("删除此视频？").setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoDownloadMaster.getInstance().deleteTaskDB(videoId);
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                        .create().show();
            }
        }
        // Returning true consumes the long press so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        String message = "onLoadFinished()--" + data.getColumnCount();
        // The first result creates the adapter around the cursor; later results just swap in the
        // new cursor.
        if (adapter == null){
            adapter = new VideoDownloadAdapter(this,data,2);
            listView.setAdapter(adapter);
        }else {
            adapter.swapCursor(data);
        }
        // Queues the next one-second poll, keeping the reload chain going.
        executor.execute(pollThread);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    protected void onRestart() {
        // Clears stopped and forces a load, which restarts the poll chain that ended while
        // stopped.
        stopped = false;
        if (loader != null) {
            loader.forceLoad();
        }
        super.onRestart();
    }

    @Override
    protected void onStart() {
        stopped = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Any poll starting from now on skips its reload, ending the chain.
        stopped = true;
        super.onStop();
    }
}
