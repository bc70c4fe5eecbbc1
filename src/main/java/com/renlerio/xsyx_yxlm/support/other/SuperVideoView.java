/*
 * Wraps a Vitamio VideoView in a layout that shows buffering progress and download speed over the
 * video. The constructors inflate the layout, bind the four child views and register this object
 * as every player listener. From then on the player drives the overlay. A buffering-start info
 * pauses playback and shows the progress views, and buffering updates fill in the percentage.
 * Buffering end, full buffering or preparation hide the views again. Callers set a source with
 * setUri, may lock the seek bar with setOnLine, and use pause, resume and destroy for the playback
 * lifecycle.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.AppManager;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class SuperVideoView extends RelativeLayout implements
		OnBufferingUpdateListener, OnCompletionListener,
		MediaPlayer.OnPreparedListener, io.vov.vitamio.MediaPlayer.OnInfoListener,
		MediaPlayer.OnErrorListener {
	@InjectView(R.id.vv_video)
	VideoView mVV;
	@InjectView(R.id.tv_download_rate)
	TextView mDownloadRateTV;
	@InjectView(R.id.pb_Progress)
	ProgressBar mPB;
	@InjectView(R.id.tv_rate)
	TextView mRateTV;
	private MediaController mediaController;
	private Context context;
    private boolean online=false;
	public SuperVideoView(Context context) {
		super(context);
		init(context);
	}

	public SuperVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuperVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void hideProgressViews() {
		mDownloadRateTV.setVisibility(View.GONE);
		mRateTV.setVisibility(View.GONE);
		mPB.setVisibility(View.GONE);
	}

	/**
	 * Must run before any other member, because the listener callbacks and public methods all
	 * dereference the bound views and the controller set up here.
	 */
	private void init(Context con) {
		context = con;
		LayoutInflater.from(con).inflate(R.layout.super_videoview, this);
		// Binding comes after inflation, since the child views exist only once the layout has been
		// added to this view.
		ButterKnife.inject(this);
		this.setBackgroundColor(Color.BLACK);
		mediaController = new MediaController(context);
		mVV.setMediaController(mediaController);
		mVV.requestFocus();
		mVV.setOnPreparedListener(this);
		mVV.setOnBufferingUpdateListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);
	}


	public void destroy() {
		mVV.stopPlayback();
	}

	public VideoView getVideoView() {
		return mVV;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		// At 100 percent the overlay is hidden. Below that the bar is shown and the rate text
		// reads, for example, "42%". The rate text's own visibility is left as onInfo last set it.
		if (percent == 100) {
			hideProgressViews();
		} else {
			mPB.setVisibility(View.VISIBLE);
			mRateTV.setText(String.valueOf(percent) + "%");
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mVV.stopPlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String mes = "";
		// Codes -110 and 1 each get their own toast text, and every other code gets a generic one;
		// extra is not read.
		switch (what) {
		case -110:
			mes = "链接超时,请稍后再试";
			break;
		case 1:
			mes = "无法识别此视频格式,请稍后再试";
			break;
		default:
			mes = "出现错误,无法播放,请稍后再试";
			break;
		}
		AppManager.getInstance().showToast(mes);
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
			// The view pauses and shows the overlay only when playback was running, so a buffering
			// start before playback leaves the views as they are.
			if (mVV.isPlaying()) {
				mVV.pause();
				mDownloadRateTV.setVisibility(View.VISIBLE);
				mRateTV.setVisibility(View.VISIBLE);
				mPB.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
			hideProgressViews();
			// Playback restarts on buffering end whether or not it was paused at buffering start.
			mVV.start();
			break;

		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:// 显示下载速度
			// extra carries the rate, shown for example as "120kb/s" followed by a tab.
			mDownloadRateTV.setText(extra + "kb/s" + "\t");
			break;
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		hideProgressViews();
	}

	public void pause() {
		if (mVV.isPlaying()) {
			mVV.pause();
		}
	}

	public void resume() {
		// resume is requested only when nothing is playing, so a call during playback does
		// nothing.
		if (!mVV.isPlaying()) {
			mVV.resume();
		}
	}

	public SuperVideoView setOnLine(boolean online) {
		// Passing false later does not remove a touch listener installed by an earlier call with
		// true.
		this.online = online;
        if(online){
        	// online streams cannot be seeked: swallow touches on the seek bar
        	mediaController.getSeekBar().setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Each touch disables the seek bar and is consumed, so the bar never handles a
					// drag.
					v.setEnabled(false);
					return true;
				}
			});
        }
		return this;
	}

	public SuperVideoView setUri(Uri uri) {
		// A null uri is ignored and the current source is kept; the view itself is returned so
		// calls can be chained.
		if (uri != null) {
			mVV.setVideoURI(uri);
		}
		return this;
	}
}
