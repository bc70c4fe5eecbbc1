/*
 * Inflates a control bar with play, full-screen, seek-bar, title and time views and binds it to a
 * MediaPlayerControl. After setMediaPlayer, a one-minute CountDownTimer ticks every second to
 * refresh the bar and time text, and rebuilds itself when it finishes until destory() sets the
 * stop flag, which happens on detach. The seek bar uses a fixed 0–1000 scale: updateProgress maps
 * position onto it, and a user drag maps back to milliseconds through the cached duration. A tap
 * on the play button toggles playback before the ControlListener hears of it.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import io.vov.vitamio.R;
import io.vov.vitamio.utils.Log;
import io.vov.vitamio.utils.StringUtils;

public class VideoControlView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	ImageButton playIVBtn;
	ImageButton fullScreenIVBtn;
	SeekBar seekBar;
	TextView titleTV;
	TextView timeTV;

	String endTime;
	long mDuration;
	/**
	 * Stays true while the user holds the seek bar, so timer ticks do not move the thumb under the
	 * finger.
	 */
	boolean mDragging = false;

	ControlListener controlListener;
	MediaController.MediaPlayerControl mediaPlayer;

	/**
	 * Checked by the timer's onFinish; once true, the timer is not rebuilt.
	 */
	boolean destory = false;
	CountDownTimer timer;


	public final String TAG = VideoControlView.class.getSimpleName();
	public VideoControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoControlView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.video_control_view, this);
		playIVBtn = (ImageButton) findViewById(R.id.video_control_play_iv);
		fullScreenIVBtn = (ImageButton) findViewById(R.id.video_control_fullscreen_iv);
		seekBar = (SeekBar) findViewById(R.id.video_control_seekbar);
		titleTV = (TextView) findViewById(R.id.video_control_title_tv);
		timeTV = (TextView) findViewById(R.id.video_control_time_tv);

		// Progress is per mille of the duration, so 30000 ms into 120000 ms shows as 250.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(this);
		playIVBtn.setOnClickListener(this);
		fullScreenIVBtn.setOnClickListener(this);
	}

	/**
	 * 初始化定时器
	 */
	final void initTimer() {

		// A 60 s countdown with 1 s ticks; onFinish starts a new one, so refreshing runs for as
		// long as the view lives.
		timer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				Log.d(TAG, "VideoControlView_timer_" + millisUntilFinished);
				updateProgress();
			}

			@Override
			public void onFinish() {
				if (! destory) {
					initTimer();
				} else {
					timer = null;
				}
			}
		};
		timer.start();
	}

	/**
	 * 更新进度
	 */
	final long updateProgress() {
		// Stays 0 with no player or during a drag; with a duration of 0 the bar is left alone but
		// the time text is still written.
		long position = 0;
		if (mediaPlayer != null && !mDragging) {
			position = mediaPlayer.getCurrentPosition();
			long duration = mediaPlayer.getDuration();
			if (duration > 0) {
				// The 1000L makes the product a long before dividing, e.g. 45000 * 1000 / 90000 =
				// 500.
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
			// Cached so onProgressChanged can turn a thumb position back into milliseconds without
			// asking the player.
			mDuration = duration;
			endTime = StringUtils.generateTime(mDuration);
			timeTV.setText(StringUtils.generateTime(position) + "/" + endTime);
			Log.d(TAG, "VideoControlView_updateProgress_" + duration);
		}

		return position;
	}

	public void destory() {
		destory = true;
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_control_play_iv) {
			doPauseResume();
			if (controlListener != null)
				controlListener.onPauseAction(v);
		} else if (id == R.id.video_control_fullscreen_iv) {
			if (controlListener != null)
				controlListener.onFullScreenAction(v);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the refresh timer so it does not keep polling the player after the view leaves the
		// window.
		destory();
		super.onDetachedFromWindow();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
		// setProgress from updateProgress reports fromuser false, so only real drags seek and the
		// refresh does not feed back into seeks.
		if (fromuser) {
			if (mediaPlayer != null) {
				// With mDuration 200000 and progress 250 this seeks to 50000 ms; before the first
				// refresh mDuration is 0 and the target is 0.
				long newposition = (mDuration * progress) / 1000L;
				mediaPlayer.seekTo(newposition);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mDragging = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mDragging = false;
	}

	/**
	 * Sets the icon first, then starts ticking, then refreshes at once so the bar is right before
	 * the first tick.
	 */
	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		mediaPlayer = player;
		updatePausePlay();
		initTimer();
		updateProgress();
	}

	public void setOnActionListener(ControlListener listener) {
		controlListener = listener;
	}

	/**
	 * Passes an outside click listener to the full-screen button only, replacing this view's own
	 * handling of that button.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		fullScreenIVBtn.setOnClickListener(l);
	}

	public void setSeekEnable(boolean enable) {
		seekBar.setEnabled(enable);
	}

	public void setTitle(String title) {
		titleTV.setText(title);
	}

	/**
	 * 更新暂停播放按钮
	 */
	public void updatePausePlay() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playIVBtn.setImageResource(R.drawable.mediacontroller_pause);
			} else {
				playIVBtn.setImageResource(R.drawable.mediacontroller_play);
			}
		}
	}

	/**
	 * Chooses pause or start from the player's current playing state, then redraws the icon to
	 * match.
	 */
	private void doPauseResume() {
		Log.d(TAG, "VideoControlView_doPauseResume_" + mediaPlayer);
		if (mediaPlayer == null) {
			return;
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.start();
			}
			updatePausePlay();
		}
	}

	/**
	 * VideoControlView的回调接口
	 * @see io.vov.vitamio.widget.VideoControlView
	 *
	 */
	public interface ControlListener {
		public void onFullScreenAction(View v);

		public void onPauseAction(View v);

	}

}
