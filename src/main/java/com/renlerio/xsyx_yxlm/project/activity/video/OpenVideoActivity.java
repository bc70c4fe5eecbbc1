/*
 * Plays one video from a URL passed in the Intent through the Vitamio player, first loading the
 * native library on a background task if it is not yet initialized. initPlayer must run only after
 * that load, because it hands the URL and this activity's listeners to the VideoView. From then
 * on, player callbacks drive the screen: info events pause or resume around buffering and toggle
 * the overlay views, and onPrepared starts playback and picks a start position. The position is
 * saved per video id through ShareDataUtil on pause and removed on completion, and the completed
 * flag stops that save once playback has ended.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kw.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class OpenVideoActivity extends BaseActivity implements OnBufferingUpdateListener, OnCompletionListener,
        OnPreparedListener, OnErrorListener, OnInfoListener {

	/**
	 * Read from the "videoURL", "id" and "title" extras; videoId is the key for saved progress,
	 * and an empty id turns saving, restoring and removing off.
	 */
	private String videoUrl, videoId, videoTitle;
	private TextView speedText, bufferText;
	private VideoView videoView;
	private MediaController mediaController;
	private ProgressBar progressBar;
	private CenterLayout centerLayout;
	private boolean buffering;
	/**
	 * Kept so onDestroy can cancel a library load still running when the screen closes.
	 */
	private AsyncTask<Object, Object, Boolean> initTask;
	private ShareDataUtil shareDataUtil;
	/**
	 * completed blocks the save in onPause once playback ended or failed; online blocks seeking
	 * and skips restoring a position.
	 */
	private boolean completed = false, online = false;
	/**
	 * From the "position" extra, default 0; any value above zero wins over the stored progress for
	 * local playback.
	 */
	long playPosition;
	ProgressDialog progressDialog;

	/**
	 * Builds a new controller each call and registers this activity for all five callbacks;
	 * onPrepared relies on mediaController being set here before the player is ready.
	 */
	final void initPlayer() {
		mediaController = new MediaController(this);
		this.videoView.setVideoURI(Uri.parse(videoUrl));
		this.videoView.setMediaController(mediaController);
		this.videoView.requestFocus();
		this.videoView.setOnPreparedListener(this);
		this.videoView.setOnBufferingUpdateListener(this);
		this.videoView.setOnCompletionListener(this);
		this.videoView.setOnErrorListener(this);
		this.videoView.setOnInfoListener(this);
	}

	private void hideBufferingViews() {
		this.speedText.setVisibility(View.GONE);
		this.bufferText.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The percent is shown as is, so 45 becomes "45%".
		this.bufferText.setText(percent + "%");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Set before finish so the onPause that follows cannot store the final position again, and
		// removing the entry makes the next open start from the beginning.
		completed = true;
		if (!TextUtils.isEmpty(videoId)) {
			shareDataUtil.remove(videoId);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.kw.R.layout.open_video_layout);
		Intent intent = getIntent();
		videoUrl = intent.getStringExtra("videoURL");
		videoId = intent.getStringExtra("id");
		videoTitle = intent.getStringExtra("title");
		online = intent.getBooleanExtra("online", false);
		playPosition = intent.getLongExtra("position", 0l);
		// With no URL the views are never bound and videoView stays null; onPause, onResume and
		// onDestroy all check it, so they do nothing.
		if (TextUtils.isEmpty(videoUrl)) {
			return;
		}

		this.centerLayout = (CenterLayout) this.findViewById(R.id.video_center_layout);
		this.speedText = (TextView) this.findViewById(R.id.download_rate);
		this.bufferText = (TextView) this.findViewById(R.id.buffer_rate);
		this.progressBar = (ProgressBar) this.findViewById(R.id.pb);
		this.videoView = (VideoView) this.findViewById(R.id.videoView);
		shareDataUtil = ShareDataUtil.getInstance();

		if (Vitamio.isInitialized(this)) {
			initPlayer();
		} else {
			this.initTask = new AsyncTask<Object, Object, Boolean>() {
				@Override
				protected Boolean doInBackground(Object... params) {
					// The raw resource named "libarm" is looked up by name; getIdentifier returns
					// 0 if it does not exist.
					return Vitamio.initialize(getApplicationContext(),
							getResources().getIdentifier("libarm", "raw", getPackageName()));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// The dialog is closed before either outcome, so it never stays on screen
					// after the load finishes.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (result) {
						initPlayer();
					} else {
						// On failure no player is set up; the screen stays open with only the
						// toast.
						showToast("初始化失败请联系管理员");
					}
				}

				@Override
				protected void onPreExecute() {
					progressDialog = new ProgressDialog(OpenVideoActivity.this);
					// Not cancelable, so the user cannot leave the dialog while the library loads.
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在初始化播放器...");
					progressDialog.show();
				}
			}.execute();
		}
	}

	@Override
	protected void onDestroy() {
		if (this.videoView != null) {
			this.videoView.stopPlayback();
		}
		this.videoView = null;
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so initPlayer is not
		// called on a destroyed screen.
		if (this.initTask != null && !this.initTask.isCancelled()) {
			this.initTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showToast("出现错误 无法播放,请联系管理员");
		// Handled here so the completion callback does not run and the saved position is kept.
		// The flag stops onPause from replacing it with the position of a player in error.
		completed = true;
		finish();
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// BUFFERING_START pauses only a playing video, so a paused video is not touched;
		// BUFFERING_END restarts playback unconditionally.
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (this.videoView.isPlaying()) {
					this.videoView.pause();
					buffering = true;
					this.speedText.setVisibility(View.VISIBLE);
					this.bufferText.setVisibility(View.VISIBLE);
					this.progressBar.setVisibility(View.VISIBLE);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				this.videoView.start();
				hideBufferingViews();
				break;
			case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
				// The extra carries the rate, so 120 shows as "120kb/s" followed by a tab
				// character.
				this.speedText.setText(extra + "kb/s" + "	");
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		if (this.videoView != null) {
			this.videoView.pause();
		}
		// videoView is checked last, so when it is null the condition short-circuits before
		// shareDataUtil, which is also unset then, is used.
		if (!TextUtils.isEmpty(videoId) && !completed && this.videoView != null) {
			shareDataUtil.saveVideoProgress(videoId, this.videoView.getCurrentPosition());
		}
		super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		hideBufferingViews();
		mp.setPlaybackSpeed(1.0f);
		if (!TextUtils.isEmpty(this.videoTitle)) {
			mediaController.setFileName(videoTitle);
		}
		this.videoView.start();
		if (online) {
			// Seeking is disabled for online streams
			mediaController.getSeekBar().setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.setEnabled(false);
					return true;
				}
			});
		} else if (playPosition > 0) {
			mp.seekTo(playPosition);
		} else if (!TextUtils.isEmpty(videoId)) {
			long pos = shareDataUtil.getVideoProgress(videoId);
			if (pos > 0) {
				mp.seekTo(pos);
			}
		}
	}

	@Override
	protected void onResume() {
		// resume is called only when not already playing, which also covers the first onResume
		// after onCreate.
		if (this.videoView != null && !this.videoView.isPlaying()) {
			this.videoView.resume();
		}
		super.onResume();
	}

}
