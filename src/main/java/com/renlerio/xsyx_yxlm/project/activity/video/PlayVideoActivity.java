/*
 * Fetches the playback address for a video id from the server and plays it with the platform
 * VideoView. The single JSON result is wrapped in a one-element array of segments. playNextSegment
 * then loads each segment in turn as the previous one completes, and closes the screen after the
 * last. Pausing stops playback, and resuming reloads the current segment from its start.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;
import android.widget.MediaController;
import android.widget.VideoView;

import com.kw.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.async.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

public class PlayVideoActivity extends BaseActivity {

	private VideoView videoView;
	/**
	 * Each element is a JSON object with a "url" string; the server callback builds it with
	 * exactly one element.
	 */
	private JSONArray urls;
	/**
	 * Index of the next segment to load; playNextSegment increments it after loading, so while a
	 * segment plays it is one past that segment.
	 */
	private int segmentIndex;
	String videoId;

	protected final void playNextSegment() {
		// Reaching the array length means every segment has played, so the screen closes.
		if (segmentIndex >= urls.length()) {
			showToast("播放完毕");
			finish();
			return;
		}
		// The label is 1-based: index 0 shows segment 1.
		showProgressDialog("正在缓冲视频(第" + (segmentIndex + 1) + "段)，请稍候..");
		videoView.stopPlayback();
		try {
			JSONObject url = urls.getJSONObject(segmentIndex);
			videoView.setVideoPath(url.getString("url"));
		} catch (Exception e) {
			// A missing object or "url" key is only printed, and the index still advances.
			e.printStackTrace();
		}
		videoView.requestFocus();
		videoView.start();
		segmentIndex++;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		showToast("播放取消");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag and the view's keep-screen-on both keep the display awake while video
		// plays.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_playvideo);
		Intent intent = getIntent();
		videoId = intent.getStringExtra("id");
		videoView = (VideoView) findViewById(R.id.playvideo_videoview);
		MediaController controller = new MediaController(PlayVideoActivity.this);
		videoView.setMediaController(controller);
		videoView.setKeepScreenOn(true);

		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Closes the buffering dialog opened by playNextSegment once the segment is ready.
				hideProgressDialog();
			}
		});
		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playNextSegment();
			}
		});
		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so the platform does not also call
				// the completion listener and advance to another segment.
				showToast("播放出错");
				finish();
				return true;
			}
		});

		doAsyncTask("正在缓冲视频(第1段)，请稍候..", new Callable<JSONObject>() {
			public JSONObject call() throws JSONException {
				// The response for path "Portal/p_m3u8/id/" plus videoId is parsed as one JSON
				// object; a JSONException from malformed text comes out of call.
				String resultStr = connServerForResult("Portal/p_m3u8/id/" + videoId);
				JSONObject jo = new JSONObject(resultStr);
				return jo;
			}
		}, new Callback<JSONObject>() {
			public void onCallback(JSONObject result) {
				// A null result ends the screen before urls is set, so onResume's guard keeps
				// skipping playback.
				if (result == null) {
					showToast("获取播放地址出错");
					finish();
					return;
				}
				urls = new JSONArray();
				urls.put(result);
				// With one element, after it completes the index equals the length and the screen
				// closes.
				segmentIndex = 0;
				playNextSegment();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.stopPlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (urls != null && segmentIndex > 0) {
			// Stepping back one makes playNextSegment reload the segment that was stopped in
			// onPause: index 1 becomes 0 and segment 0 is reloaded from its start.
			segmentIndex--;
			playNextSegment();
		}
	}

}
