/*
 * Hosts a Vitamio MediaPlayer on a SurfaceView, tracking its lifecycle in currentStat (STAT_
 * codes) and its latest event in mediaplayStat (MEDIAPLAY_STAT_ codes). When the surface is
 * created the player is built and, if a path has been set, opened with prepareAsync; onPrepared
 * then marks it prepared and hands this view, as a MediaPlayerControl, to the attached
 * VideoControlView. Player callbacks and the start, pause and stop calls are reported to the
 * OnStatusChangeListener through one shared Message. Destroying the surface, a non-looping
 * completion or an error releases the player, so a later surface creation or openVideo builds a
 * fresh one.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;

public class VideoSurfaceView extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnTimedTextListener, SurfaceHolder.Callback, MediaController.MediaPlayerControl {

	/**
	 * -1 means no video has been opened; release acts only when this is positive.
	 */
	public int currentStat = -1;
	/**
	 * 0 means no player event since the player was built or released.
	 */
	public int mediaplayStat = 0;

	public static final int STAT_IDLE = 200;
	public static final int STAT_END = 201;
	public static final int STAT_ERROR = 202;
	public static final int STAT_INITED = 204;
	public static final int STAT_PREPARING = 205;
	public static final int STAT_PREPARED = 206;
	public static final int STAT_STARTED = 207;
	public static final int STAT_STOPPED = 208;
	public static final int STAT_PAUSED = 209;
	public static final int STAT_PLAYBACK_COMPLETED = 219;

	public static final int MEDIAPLAY_STAT_BUFFERING = 300;

	public static final int MEDIAPLAY_STAT_INFO = 301;
	public static final int MEDIAPLAY_STAT_SIZE_CHANGE = 302;
	public static final int MEDIAPLAY_STAT_SeekComplete = 303;

	OnStatusChangeListener statusListener;

	/**
	 * One instance serves every event; what is overwritten each time, but arg1 and arg2 are only
	 * set by some events, so others carry the previous values.
	 */
	Message msg = new Message();

	// Context
	Context context;

	// 进度条
	VideoControlView controlView;

	// SurfaceHolder
	SurfaceHolder surfaceHolder;

	// 视频资源地址,可本地文件,可网络流
	String videoUrl = null;

	/**
	 * 0 leaves the player's own buffer size; only a positive value is applied in initMediaplayer.
	 */
	long bufferSize = 0;

	MediaPlayer mediaPlayer;

	public final String TAG = VideoSurfaceView.class.getSimpleName();

	int mCurrentBufferPercentage;

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoSurfaceView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Called from onPrepared, so the control bar starts polling only once position and duration
	 * can be read.
	 */
	private void attachControlView() {
		if (mediaPlayer != null && controlView != null) {
			controlView.setMediaPlayer(this);
		}
	}

	private void init(Context context) {
		this.context = context;

		// 3.0 以下版本需要设置 SurfaceHolder 类型
		if (Build.VERSION.SDK_INT < 11) {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Surface creation and destruction drive when the player is built and released.
		getHolder().addCallback(this);
	}

	// 初始化media player
	private void initMediaplayer() {
		// If Vitamio is not initialized nothing happens and mediaPlayer can stay null.
		if (Vitamio.isInitialized(context)) {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer(context);

				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setOnTimedTextListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setDisplay(surfaceHolder);

				if (bufferSize > 0) {
					mediaPlayer.setBufferSize(bufferSize);
				}
				// 播放时保持屏幕常亮
				mediaPlayer.setScreenOnWhilePlaying(true);

				// 清空mediaplay stat
				mediaplayStat = 0;
			}

			// Runs for new and reused players alike, putting the player back to idle before
			// setDataSource.
			mediaPlayer.reset();
		}

	}

	public int getBufferPercentage() {
		return mCurrentBufferPercentage;
	}

	/**
	 * Reports 0 outside the playable states so the control bar never queries an idle, preparing or
	 * released player.
	 */
	public long getCurrentPosition() {
		if (isPlayBackStat()) {
			return mediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public int getCurrentStat() {
		return currentStat;
	}

	public long getDuration() {
		if (isPlayBackStat()) {
			return mediaPlayer.getDuration();
		} else {
			return 0;
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * @return MEDIAPLAY_STAT_XXX
	 */
	public int getMediaPlayerStat() {
		return mediaplayStat;
	}

	/**
	 * 判断当前状态时是否 mediaplayer us available
	 */
	public boolean isPlayBackStat() {
		// True only with a player and a state of INITED, PREPARED, STARTED, STOPPED, PAUSED or
		// PLAYBACK_COMPLETED; -1 fails the > 0 test.
		if (mediaPlayer != null && currentStat > 0 && currentStat != STAT_ERROR && currentStat != STAT_IDLE && currentStat != STAT_END
				&& currentStat != STAT_PREPARING) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isPlaying() {
		return isPlayBackStat() && mediaPlayer.isPlaying();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mCurrentBufferPercentage = percent;

		mediaplayStat = MEDIAPLAY_STAT_BUFFERING;

		msg.what = MEDIAPLAY_STAT_BUFFERING;
		msg.arg1 = percent;
		statusListener.onStatusChange("onBufferingUpdate", msg);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != null) {
			mp.setScreenOnWhilePlaying(false);
		}

		// A looping player keeps its state and instance; the listener is told of completion either
		// way.
		if (! mp.isLooping()) {
			currentStat = STAT_PLAYBACK_COMPLETED;
			// release sees a positive state and overwrites it with STAT_END, while msg.what still
			// reports PLAYBACK_COMPLETED.
			release();
		}

		msg.what = STAT_PLAYBACK_COMPLETED;
		statusListener.onStatusChange("onCompletion", msg);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Releasing first matters: release sets STAT_END, and the assignment after it leaves the
		// state at STAT_ERROR.
		release();
		currentStat = STAT_ERROR;
		msg.what = currentStat;
		msg.arg1 = what;
		msg.arg2 = extra;
		statusListener.onStatusChange("onError", msg);
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// 初始化audio track
		if (what == 704) {
			// For info code 704 the player's audio track is set up and the position it returns is
			// passed back to the player.
			long position = mediaPlayer.audioTrackInit();
			mediaPlayer.audioInitedOk(position);
		}

		mediaplayStat = MEDIAPLAY_STAT_INFO;

		msg.what = MEDIAPLAY_STAT_INFO;
		msg.arg1 = what;
		msg.arg2 = extra;

		statusListener.onStatusChange("onInfo", msg);

		// Buffering start pauses and buffering end restarts; pause only acts from STARTED while
		// actually playing.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			pause();
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			start();
		}

		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// Set before notifying so a listener reading getCurrentStat already sees
			// STAT_PREPARED.
			currentStat = STAT_PREPARED;

			msg.what = STAT_PREPARED;
			statusListener.onStatusChange("onPrepared", msg);
			attachControlView();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mediaplayStat = MEDIAPLAY_STAT_SeekComplete;
		msg.what = mediaplayStat;
		statusListener.onStatusChange("onSeekComplete", msg);
	}

	@Override
	public void onTimedText(String text) {

	}

	@Override
	public void onTimedTextUpdate(byte[] pixels, int width, int height) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		mediaplayStat = MEDIAPLAY_STAT_SIZE_CHANGE;
		msg.what = MEDIAPLAY_STAT_SIZE_CHANGE;
		msg.arg1 = width;
		msg.arg2 = height;
		statusListener.onStatusChange("onVideoSizeChanged", msg);
	}

	public void openVideo() {
		if (videoUrl == null || surfaceHolder == null || ! Vitamio.isInitialized(context)) {
			return;
		}

		// Broadcasts a pause command to music playback services listening on this action before
		// the video opens.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		getContext().sendBroadcast(i);

		// Any previous player is released and a fresh one built, so each open starts from a clean
		// player.
		release();
		initMediaplayer();

		try {
			mediaPlayer.setDataSource(videoUrl);
			// State stays PREPARING until onPrepared; an IOException from setDataSource leaves
			// STAT_ERROR instead.
			currentStat = STAT_INITED;
			mediaPlayer.prepareAsync();
			currentStat = STAT_PREPARING;
		} catch (IOException e) {
			e.printStackTrace();
			currentStat = STAT_ERROR;
		}
	}

	public void pause() {
		// Acts only from STARTED or PAUSED, and only if the player reports playing, so the
		// listener hears of real pauses only.
		if (currentStat > 0 && isPlayBackStat()) {
			if (currentStat == STAT_PAUSED || currentStat == STAT_STARTED) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						currentStat = STAT_PAUSED;

						msg.what = currentStat;
						statusListener.onStatusChange("onPause", msg);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void release() {
		// Does nothing before the first open (-1); clearing mediaPlayer makes the next
		// surfaceCreated build a new one.
		if (mediaPlayer != null && currentStat > 0) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaplayStat = 0;
			mediaPlayer = null;
			currentStat = STAT_END;
		}
	}

	@Override
	public void seekTo(long position) {
		// Positions of 0 or at or past the duration are dropped; with a 60000 ms duration, seeking
		// to 0 or 60000 does nothing.
		if (isPlayBackStat() && position > 0) {
			try {
				if (position < mediaPlayer.getDuration()) {
					mediaPlayer.seekTo(position);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	public void setBufferSize(long bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setControlView(VideoControlView controlView) {
		this.controlView = controlView;
	}

	public void setOnStatusChangeListener(OnStatusChangeListener statusListener) {
		this.statusListener = statusListener;
	}

	public void setVideoPath(String video) {
		videoUrl = video;
	}

	@Override
	public void start() {
		try {
			if (mediaPlayer != null && isPlayBackStat()) {
				// 暂停恢复播放
				if (currentStat == STAT_PREPARED || currentStat == STAT_PAUSED || currentStat == STAT_PLAYBACK_COMPLETED || currentStat == STAT_STARTED) {
					mediaPlayer.start();
					currentStat = STAT_STARTED;

					msg.what = currentStat;
					statusListener.onStatusChange("start", msg);
				}
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (isPlayBackStat()) {
			// STOPPED is accepted, so a repeated stop calls the player again and re-notifies the
			// listener.
			if (currentStat == STAT_PREPARED || currentStat == STAT_STARTED || currentStat == STAT_PAUSED || currentStat == STAT_PLAYBACK_COMPLETED || currentStat == STAT_STOPPED) {
				try {
					mediaPlayer.stop();
					currentStat = STAT_STOPPED;

					msg.what = currentStat;
					statusListener.onStatusChange("stop", msg);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		// First creation builds and opens the player; if a player survived, only its display is
		// pointed at the new surface.
		if (mediaPlayer == null) {
			initMediaplayer();
			openVideo();
		} else {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder first makes openVideo return early until a new surface exists.
		surfaceHolder = null;
		release();
	}

	public interface OnStatusChangeListener {

		/**
		 * action is a short label such as "onPrepared" or "start"; m.what holds the matching STAT_
		 * or MEDIAPLAY_STAT_ code.
		 */
		void onStatusChange(String action, Message m);
	}

}
