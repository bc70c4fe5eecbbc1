/*
 * Lists the user's video downloads from DownloadDao in a pull-to-refresh list with two tabs, and
 * loads them page by page. reload, onRefresh and onMore set the page number and call loadVideos.
 * loadVideos queries on a background task, then either replaces the adapter (page 1) or appends
 * rows to it. While the activity is resumed, a broadcast receiver finds the visible row for a
 * video id and updates its title and progress; a completed download triggers a full reload. The
 * title button switches the adapter's edit mode, and tapping a row on tab 1 opens local playback.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.common.FileUtil;
import com.renlerio.xsyx_yxlm.project.download.DownloadDao;
import com.renlerio.xsyx_yxlm.project.download.DownloadManger;
import com.renlerio.xsyx_yxlm.project.download.MovieDownloadAdapter;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.xsyx_yxlm.project.view.IPullDownDelegate;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影--我的下载
 *
 */
@SuppressLint("ResourceAsColor")
public class MovieDownloadsActivity extends BaseActivity
implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, IPullDownDelegate, PullDownView.OnPullDownListener{
	
	PullDownView pullDownView;
	ListView listView;
	View emptyView;
	/**
	 * 1-based page number passed to getVideoList; it is reset to 1 on reload or refresh and
	 * incremented on "more".
	 */
	int page = 1;
	DownloadDao downloadDao;
	/**
	 * 0 or 1, from the checked radio button; tab 1 passes true to getVideoList and is the only tab
	 * whose rows can be opened.
	 */
	int tabIndex = 0;
	/**
	 * Carried into each new adapter on page 1, so a reload keeps the current edit mode.
	 */
	boolean editing = false;
	private RadioButton[] radioButtons;
	private Context context;
	
	DownloadManger downloadManager;
	private boolean wifiConnected = true;
	private Button mainButton;
	private String logTag = MovieDownloadsActivity.class.getSimpleName();
	
	final void reload() {
		page = 1;
		pullDownView.showLoadingView();
		loadVideos();
	}
	
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			// Only rows currently on screen are updated; rows scrolled off get their state when
			// the list is next loaded.
			if(action.equals("com.renlerio.xsyx_yxlm.download.changeProgress")) {
				int videoId = intent.getIntExtra("videoId", 0);
				long downloaded = intent.getLongExtra("downloaded", 0);
				long size = intent.getLongExtra("size", 0);
				View view = findItemViewByVideoId(videoId);
				if(view != null) {
					if(downloadManager.isActive(videoId)){
						// A size of 0 would cause a division by zero, so the update is skipped.
						if(size <= 0)
							return;
						// Example: 5,242,880 of 20,971,520 bytes gives 25, shown as "5.0M/20.0M,
						// 25%".
						int percent = (int) (downloaded * 100 / size);
						TextView txtTitle = (TextView) view.findViewById(R.id.video_title);
						TextView txtDesc = (TextView) view.findViewById(R.id.video_desc);
						ProgressBar pb = (ProgressBar) view.findViewById(R.id.video_progress);
						
						txtTitle.setText("下载中");
						txtDesc.setText(String.format("%.1fM/%.1fM, %d%%", 
								(float) downloaded / (1024 * 1024), (float) size / (1024 * 1024), percent));
						pb.setProgress(percent);
					}
				}
			}
			else if(action.equals("com.renlerio.xsyx_yxlm.download.taskComplete")) {
				int videoId = intent.getIntExtra("videoId", 0);
				long downloaded = intent.getLongExtra("downloaded", 0);
				long size = intent.getLongExtra("size", 0);
				
				View view = findItemViewByVideoId(videoId);
				if(view != null) {
					TextView txtTitle = (TextView) view.findViewById(R.id.video_title);
					TextView txtDesc = (TextView) view.findViewById(R.id.video_desc);
					ProgressBar pb = (ProgressBar) view.findViewById(R.id.video_progress);
					
					txtTitle.setText("下载完成");
					txtDesc.setText(null);
					
					pb.setVisibility(View.GONE);
				}
				
				// Reloads so the finished item moves to its new place in the listing.
				reload();
			}
			else if(action.equals("com.renlerio.xsyx_yxlm.download.taskCanceled")) {
				int videoId = intent.getIntExtra("videoId", 0);
				
				View view = findItemViewByVideoId(videoId);
				if(view != null) {
					TextView txtTitle = (TextView) view.findViewById(R.id.video_title);
					TextView txtDesc = (TextView) view.findViewById(R.id.video_desc);
					ProgressBar pb = (ProgressBar) view.findViewById(R.id.video_progress);
					Button btnDownload = (Button) view.findViewById(R.id.video_state_button);
					
					txtTitle.setText("已暂停");
					txtDesc.setText(null);
					pb.setProgress(0);
					
					// Puts the row's button back to its download image so the download can be
					// started again.
					btnDownload.setBackgroundResource(R.drawable.download_bar);
				}
			}
		}		
	};
	
	private void loadVideos() {
		// The map is rebuilt by findItemViewByVideoId as rows are looked up after this load.
		positionMap.clear();
		doAsyncTask(null, new Callable<JSONArray>() {

			@Override
			public JSONArray call() {
				JSONArray array = downloadDao.getVideoList(page, tabIndex == 1);
				return array;
			}
			
		}, new Callback<JSONArray>() {

			@Override
			public void onCallback(JSONArray array) {
				pullDownView.RefreshComplete();
				// An empty first page shows the empty view; an empty later page keeps the list and
				// just ends the "more" state. A null result always shows the empty view.
				if(array != null && (array.length() != 0 || page != 1)) {
					emptyView.setVisibility(View.GONE);
					pullDownView.setVisibility(View.VISIBLE);
					
					if(page == 1) {
						MovieDownloadAdapter adapter = new MovieDownloadAdapter(MovieDownloadsActivity.this, array);
						adapter.setEditing(editing);
						listView.setAdapter(adapter);
					}
					else {
						MovieDownloadAdapter adapter = null;
						ListAdapter la = listView.getAdapter();
						// Because pullDownView adds a footer, ListView wraps the adapter in a
						// HeaderViewListAdapter, so the real adapter has to be unwrapped.
						if(la instanceof HeaderViewListAdapter) {
							HeaderViewListAdapter hla = (HeaderViewListAdapter) la;
							adapter = (MovieDownloadAdapter) hla.getWrappedAdapter();
						}
						else 
							adapter = (MovieDownloadAdapter) listView.getAdapter();
						
						adapter.addRows(array);
						pullDownView.notifyDidMore();
					}
				}
				else {
					pullDownView.setHideFooter();
					
					emptyView.setVisibility(View.VISIBLE);
					pullDownView.setVisibility(View.GONE);
				}
			}
			
		});
	}
	
	/**
	 * Maps a video id to the child index where it was last found among the visible rows.
	 */
	private Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
	
	final View findItemViewByVideoId(int videoId) {
		// Only attached child views are scanned, so a video whose row is off screen returns null.
		for(int i=0; i<listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			TextView videoIdTextView = (TextView) view.findViewById(R.id.video_id);
			if(videoIdTextView != null) {
				String videoIdText = videoIdTextView.getText().toString();
				int viId = Integer.parseInt(videoIdText);
				// Ids of 0 or below never match, so a broadcast without a "videoId" (default 0)
				// finds no row.
				if(viId > 0 && viId == videoId) {
					positionMap.put(videoId, i);
					return view;
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.movie_download_page);
		
		emptyView = findViewById(R.id.empty_view);
		mainButton = (Button) findViewById(R.id.main_button);
		Intent intent = getIntent();
		downloadDao = new DownloadDao(this);
		context = this;

		setButtonInfo("返回", intent.getStringExtra("title"), "编辑");
		
		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.setOnPullDownListener(this);
		pullDownView.addFooterView();
		listView = pullDownView.getListView();
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		listView.setDivider(getResources().getDrawable(R.drawable.news_line));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		
		downloadManager = DownloadManger.getInstance(this);
		
		setTitleBarMiddleView(R.layout.movie_download_tab);
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		radioButtons = new RadioButton[2];
		for(int i=0; i<radioButtons.length; i++) {
			String btnTag = "radio_button" + i;
			radioButtons[i] = (RadioButton) rg.findViewWithTag(btnTag);
			radioButtons[i].setOnCheckedChangeListener(this);
		}
		// Checking the first tab fires onCheckedChanged, which sets tabIndex to 0 and runs the
		// first reload. This must come after pullDownView, listView and downloadDao are set up.
		radioButtons[0].setChecked(true);
        long availaleSize = FileUtil.getAvailaleSize();
		TextView emptyText = (TextView) findViewById(R.id.empty_text);
		emptyText.setVisibility(View.VISIBLE);
		// A negative value from getAvailaleSize is shown as the low-storage message instead of a
		// size.
		if(availaleSize >= 0){
	        emptyText.setText("剩余可用空间大小："+availaleSize+"M");
		}
		else {
			emptyText.setText("内存不足，快清理无用数据");
		}
        Intent it = getIntent();
        wifiConnected = it.getBooleanExtra("isWIFI", true);
        // When the caller reports no Wi-Fi, every task is cancelled at once. "继续" restarts them
        // all, while "暂停" leaves them cancelled.
        if(!wifiConnected){
        	downloadManager.cancelAllTasks();
        	new AlertDialog.Builder(this)
        	.setTitle("网络状态").setMessage("WiFi已断开,继续下载？")
        	.setNegativeButton("继续", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadManager.restartAllTasks();
				}
			}).setPositiveButton("暂停", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
        }
        mainButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// MainActivity reads this global to decide which tab to select once it has
				// started.
				LoLApplication.TabIndex = 1;//设置要选中的tab，使用全局变量。
				Intent intent = new Intent(MovieDownloadsActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renlerio.xsyx_yxlm.download.changeProgress");
		filter.addAction("com.renlerio.xsyx_yxlm.download.taskComplete");
		filter.addAction("com.renlerio.xsyx_yxlm.download.taskCanceled");
		// Registered in onResume and unregistered in onPause, so the UI is only updated while the
		// activity is in the foreground.
		registerReceiver(progressReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(progressReceiver);
		
		super.onPause();
	}
	/* 编辑或完成
	 * @see com.renlerio.xsyx_yxlm.project.BaseActivity#onTitleButton(int)
	 */
	@Override
	protected final void onTitleButton(int index) {
		// Index 1 closes the screen; index 0 is the edit/done button.
		if(index == 1) 
			finish();
		else if(index == 0) {
			MovieDownloadAdapter adapter = null;
			ListAdapter la = listView.getAdapter();
			if(la instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter hla = (HeaderViewListAdapter) la;
				adapter = (MovieDownloadAdapter) hla.getWrappedAdapter();
			}
			else 
				adapter = (MovieDownloadAdapter) listView.getAdapter();
			// Edit mode cannot be turned on while there is no adapter or the list is empty.
			if (adapter == null || adapter.isEmpty()) {
				return;
			}
			JSONArray array = adapter.getArray();
			if(array == null || adapter.getCount() == 0)
				return;
			
			if(editing) {
				editing = false;
				adapter.setEditing(editing);
				// Passing null as the title appears to leave the current title text in place; only
				// the right button label changes.
				setButtonInfo("返回",null, "编辑");
			}
			else {
				editing = true;
				adapter.setEditing(editing);
				setButtonInfo("返回",null, "完成");
			}
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for(int i=0; i<2; i++) {
			// Unchecking the old button also fires this callback; the isChecked test means only
			// the newly checked tab causes a reload.
			if(buttonView == radioButtons[i] && isChecked) {
				this.tabIndex = i;
				reload();
			}
		}
	}

	@Override
	public void setScrollEnable(boolean enable) {
		pullDownView.setScrollEnable(enable);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadVideos();
	}

	@Override
	public void onMore() {
		// The next page is appended by loadVideos, because page is no longer 1.
		page++;
		loadVideos();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(tabIndex == 1) {
			MovieDownloadAdapter adapter = null;
			ListAdapter la = listView.getAdapter();
			if(la instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter hla = (HeaderViewListAdapter) la;
				adapter = (MovieDownloadAdapter) hla.getWrappedAdapter();
				// Positions count the wrapping adapter's rows, so one is subtracted before
				// indexing into the wrapped adapter.
				position--;
			}
			else 
				adapter = (MovieDownloadAdapter) listView.getAdapter();
			
			int videoId = 0;
			try {
				videoId = ((JSONObject)adapter.getItem(position)).getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(videoId > 0) {
				//打开本地播放页
				Intent intent = new Intent(context, PlayVideoLocalActivity.class);
				// The id is passed as a string, and only when a positive id was read from the
				// row's JSON.
				intent.putExtra("id", String.valueOf(videoId));
				startActivity(intent);
			}
		}
	}
}
