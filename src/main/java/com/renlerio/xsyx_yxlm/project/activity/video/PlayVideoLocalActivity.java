/*
 * Plays a downloaded video, stored as ordered segment files looked up by id through DownloadDao,
 * with the Vitamio player. When the native library still needs loading, the first segment starts
 * from the load task's onPostExecute; otherwise it starts at the end of onCreate. Each completion
 * loads the next file, onPrepared starts it, and the screen closes after the last one. Pausing
 * stops playback.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.kw.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.download.DownloadDao;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

public class PlayVideoLocalActivity extends BaseActivity implements OnBufferingUpdateListener, OnCompletionListener,
		OnPreparedListener, OnErrorListener, OnInfoListener {

	@InjectView(R.id.videoView)
	VideoView mVideoView;
	private MediaController mediaController;
	private AsyncTask<Object, Object, Boolean> initTask;
	ProgressDialog progressDialog;
	boolean buffering = false;
	private DownloadDao downloadDao;
	String id;
	/**
	 * Rows for the downloaded segments, each with a "filepath" entry, in the order they are
	 * played.
	 */
	ArrayList<ContentValues> segments;
	/**
	 * Index of the next segment to load; it is advanced right after the file is handed to the
	 * player.
	 */
	int segmentIndex;

	/**
	 * Only attaches the controller and listeners; playNextSegment sets each file's URI.
	 */
	final void initPlayer() {
		mediaController = new MediaController(this);
		mVideoView.setMediaController(mediaController);
		mVideoView.requestFocus();
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnInfoListener(this);
	}

	private void playNextSegment() {
		if (segmentIndex >= segments.size()) {
			showToast("播放完毕");
			finish();
			return;
		}
		int length = segments.size();
		ContentValues v = segments.get(segmentIndex);
		String filePath = v.getAsString("filepath");
		File file = new File(filePath);
		String p = file.getAbsolutePath();
		// Setting the URI starts preparation, and playback begins in onPrepared.
		mVideoView.setVideoURI(Uri.fromFile(file));
		segmentIndex++;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		showToast("播放取消");
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Loads the next file, or closes the screen after the last one.
		playNextSegment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(com.kw.R.layout.open_video_layout);
		ButterKnife.inject(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// Without an id there is nothing to look up, so the screen closes before any player setup.
		if (TextUtils.isEmpty(id)) {
			finish();
			return;
		}

		if (Vitamio.isInitialized(this)) {
			initPlayer();
		} else {
			// onPostExecute runs on the main thread, so it cannot run before onCreate returns; by
			// then segments is loaded, or finish has been called, which the isFinishing check
			// sees.
			initTask = new AsyncTask<Object, Object, Boolean>() {
				@Override
				protected Boolean doInBackground(Object... params) {
					return Vitamio.initialize(getApplicationContext(),
							getResources().getIdentifier("libarm", "raw", getPackageName()));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (result) {
						initPlayer();
						// The first segment waited for the player; a screen closed meanwhile plays none.
						if (!isFinishing())
							playNextSegment();
					} else {
						showToast("初始化失败请联系管理员");
					}
				}

				@Override
				protected void onPreExecute() {
					progressDialog = new ProgressDialog(PlayVideoLocalActivity.this);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在初始化播放器...");
					progressDialog.show();
				}
			}.execute();
		}

		downloadDao = new DownloadDao(getApplicationContext());
		// The id must be numeric, because Long.parseLong throws NumberFormatException otherwise.
		segments = downloadDao.findSegments(Long.parseLong(id));
		if (segments == null || segments.isEmpty()) {
			showToast("未找到视频");
			finish();
			return;
		}
		segmentIndex = 0;
		// initTask is null only when the library was already loaded; otherwise the task's
		// onPostExecute starts the first segment.
		if (initTask == null)
			playNextSegment();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showToast("出现错误 无法播放,请联系管理员");
		// Returning false leaves the error to the player's own handling after the toast.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Only the buffering start is recorded; every info event is reported as handled.
				buffering = true;
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped, not paused, and no resume handler reloads it.
		mVideoView.stopPlayback();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaController.setFileName(String.valueOf(segmentIndex + 1));
		// Starts each segment as soon as the player has prepared it.
		mVideoView.start();
	}

}
