package com.renlerio.xsyx_yxlm.project.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.project.async.ActivityUtils;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.common.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask {
	protected String m3u8Url;
	protected JSONArray urls;
	protected int videoId;// 视频id
	protected String cover;// 视频封面地址
	protected String title;// 视频标题
	protected String description;// 视频描述
	protected String datetime;// 下载时间

	/**
	 * Set in start() until the playlist callback runs, so isRunning() counts a task that is still
	 * fetching as running.
	 */
	boolean fetchingUrls = false;// 是否正在取得片断url
	/**
	 * Keyed by segment id in findSegments order; the first key is the next segment to run, and an
	 * entry leaves only when the handler accepts a what 2 message from the current thread.
	 */
	LinkedHashMap<Integer, ContentValues> pendingSegments = new LinkedHashMap<Integer, ContentValues>();
	boolean canceled = false;
	/**
	 * Reset in downloadSegments(); once any segment ends short it stays set, so the run reports
	 * failure even if later segments complete.
	 */
	boolean segmentFailed = false;
	protected LinkedHashSet<DownloadVideoCompleteListener> completeListeners = new LinkedHashSet<DownloadVideoCompleteListener>();

	/**
	 * The handler reads sizes from this field rather than from the message, which holds only while
	 * one segment runs at a time.
	 */
	DownloadTask.DownloadSegmentThread currentSegmentThread;

	Context context;
	DownloadDao downloadDao;
	DownloadManger downloadManager;
	ExecutorService executor;

	protected DownloadTask(Context context, final int videoId, String cover, String title, String description,
			String datetime, final String m3u8Url) {
		this.context = context;
		this.videoId = videoId;
		this.cover = cover;
		this.title = title;
		this.description = description;
		this.datetime = datetime;
		this.m3u8Url = m3u8Url;

		this.downloadDao = new DownloadDao(context);
		this.downloadManager = DownloadManger.getInstance(context);
	}

	/**
	 * Copies one segment into filePath, resuming from the existing file's length with an HTTP
	 * Range request, and reports to handler through messages.
	 */
	class DownloadSegmentThread extends Thread {
		private int segmentId;
		private String url;
		private String filePath;
		private long downloaded;
		private long size;
		// 1 下载中，2 已暂停，3 已结束
		private int status = 0;

		public DownloadSegmentThread(ContentValues segment) {
			this.segmentId = segment.getAsInteger("id");
			this.url = segment.getAsString("url");
			this.url = url.replace("\\/", "/");
			String urlLog = "downUrl: " + url;
			this.filePath = segment.getAsString("filepath");
			this.size = segment.getAsLong("size");
			this.downloaded = segment.getAsLong("downloaded");
		}

		public final long getDownloaded() {
			return downloaded;
		}

		public final long getSize() {
			return size;
		}

		@Override
		public void run() {
			try {
				this.status = 1;

				URL Download_url = new URL(this.url);
				String urlLog = "Download_url" + this.url;
				File savefile = new File(filePath);

				HttpURLConnection conn = (HttpURLConnection) Download_url.openConnection();
				// Content-Length of a first connection, or -1 when the server sends none, which
				// makes the check below return early.
				this.size = conn.getContentLength();

				// 自动生成目录及文件
				if (savefile.exists() && savefile.isFile()) {
					// The file length, not the stored downloaded value, decides where a restarted
					// segment resumes.
					this.downloaded = savefile.length();
				} else {
					savefile.getParentFile().mkdirs();
					savefile.createNewFile();
				}

				// 检查URL，若无效直接返回
				if (this.segmentId == 0 || this.url.length() == 0 || this.size <= 0) {
					return;
				}

				// 检查完成状态
				if (this.size > 0 && this.downloaded >= this.size) {
					Message updateSegmentSize = new Message();
					updateSegmentSize.what = 2;
					updateSegmentSize.obj = this;
					Bundle data = new Bundle();
					data.putInt("segmentId", this.segmentId);
					updateSegmentSize.setData(data);
					handler.sendMessage(updateSegmentSize);

					this.status = 3;
					return;
				}

				// 开始下载，并初始化分块大小
				Message updateSegmentSize = new Message();
				// what 0 lets the handler store the segment size before any bytes arrive.
				updateSegmentSize.what = 0;
				Bundle data = new Bundle();
				data.putInt("segmentId", this.segmentId);
				updateSegmentSize.setData(data);
				handler.sendMessage(updateSegmentSize);

				long start = this.downloaded;
				long end = this.size;

				HttpURLConnection http = (HttpURLConnection) Download_url.openConnection();
				// With downloaded 4096 and size 10000 this asks for "bytes=4096-10000"; HTTP range
				// ends are inclusive, and an end at or past the length is read as the last byte.
				http.setRequestProperty("Range", "bytes=" + start + "-" + end);
				http.setRequestProperty("Connection", "Keep-Alive");

				InputStream inStream = http.getInputStream();
				byte[] buffer = new byte[1024];
				int offset = 0;

				String startLog = String.format("[segmentId:%s]start download...", this.segmentId);

				// "rwd" writes content to storage on each write, and seek(start) places new bytes
				// after the resumed part.
				RandomAccessFile threadfile = new RandomAccessFile(savefile, "rwd");
				threadfile.seek(start);

				// 毫秒为单位
				long lastTime = 0;
				// 字节为单位
				long lastDown = 0;
				// 开始下载数据
				while (!canceled && (offset = inStream.read(buffer, 0, 1024)) != -1) {
					threadfile.write(buffer, 0, offset);
					downloaded += offset;
					// Reports need both 10240 new bytes and one second since the last report, or
					// the segment's end; lastTime starts at 0, so the first report comes after the
					// first 10 KB.
					if ((downloaded - lastDown >= 1024 * 10 && System.currentTimeMillis() - lastTime >= 1000)
							|| downloaded >= size) {
						// 每下载10K且间隔1秒以上，或已下载完
						lastDown = downloaded;
						lastTime = System.currentTimeMillis();

						Message progressChangedMessage = new Message();
						progressChangedMessage.what = 1;
						Bundle data1 = new Bundle();
						data1.putInt("segmentId", this.segmentId);
						progressChangedMessage.setData(data1);
						handler.sendMessage(progressChangedMessage);

						// 更新数据库中的下载信息
						downloadDao.updateSegmentDownloaded(segmentId, downloaded);
						String progressLog = String.format(
								"[segmentId:%s]downloading... downloadedLength: %s, size: %s", this.segmentId,
								downloaded, this.size);
					}
				}

				threadfile.close();
				inStream.close();
			} catch (Exception e) {
				// -1 fails the handler's size check, so the segment counts as failed unless the
				// task was canceled.
				this.downloaded = -1;
				String errorLog = String.format("[segmentId:%s]Exception: %s", this.segmentId, e);
				e.printStackTrace();
			} finally {
				String finishLog = String.format("[segmentId:%s]download finish. downloadedLength: %s, size: %s",
						this.segmentId, downloaded, this.size);
				Message updateSegmentSize = new Message();
				updateSegmentSize.what = 2;
				Bundle data = new Bundle();
				data.putInt("segmentId", this.segmentId);
				updateSegmentSize.setData(data);
				updateSegmentSize.obj = this;
				// Status 3 here means the completion message was already posted above.
				if (this.status != 3) {
					handler.sendMessage(updateSegmentSize);
				}

				if (canceled) {
					this.status = 2;
				} else {
					this.status = 3;
				}
			}
		}
	}

	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so handleMessage runs there
	 * and the task must be built on a Looper thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			final int segmentId = data.getInt("segmentId");
			switch (msg.what) {
			case 0:// 分块下载开始
				// 存入信息到数据库
				downloadDao.updateSegmentSize(segmentId, currentSegmentThread.getSize());
				downloadDao.updateVideoSize(videoId);
				break;
			case 1:// 进行中
				try {
					long size = currentSegmentThread.getSize();
					long downloaded = currentSegmentThread.getDownloaded();
					// 存入信息到数据库
					downloadDao.updateVideoDownloaded(videoId, downloaded);

					Intent intent = new Intent("com.renlerio.xsyx_yxlm.download.changeProgress");
					intent.putExtra("videoId", videoId);
					intent.putExtra("downloaded", downloaded);
					intent.putExtra("size", size);
					context.sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// 分块下载结束
				// Ends after a cancel, or from a thread that is no longer current, are ignored, so
				// a pause neither drops the segment nor chains the next.
				if (!canceled && msg.obj == currentSegmentThread) {// 不是被取消的
					long downloaded = currentSegmentThread.getDownloaded();
					long size = currentSegmentThread.getSize();
					if (size > 0 && downloaded >= size) {
						downloadDao.updateSegmentStatus(segmentId, 3);
					} else {
						segmentFailed = true;
					}

					// Failed segments are removed too, so a run does not retry them; resume()
					// requeues them from the database.
					pendingSegments.remove(segmentId);

					// After the last segment this finds the map empty, and isRunning() turns false
					// unless a fetch is still under way.
					startNextSegment();

					// Success needs every segment of this run to have finished.
					if (!isRunning()) {
						// 存入信息到数据库
						if (!segmentFailed && downloaded > 0 && downloaded >= size) {
							downloadDao.updateVideoStatus(videoId, 3);
							Toast.makeText(context, "下载完成（" + title + "）", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "下载失败（" + title + "）", Toast.LENGTH_SHORT).show();
						}

						Intent intent = new Intent("com.renlerio.xsyx_yxlm.download.taskComplete");
						intent.putExtra("videoId", videoId);
						intent.putExtra("downloaded", downloaded);
						intent.putExtra("size", size);
						context.sendBroadcast(intent);

						try {
							// An exception from one listener skips the listeners after it.
							for (DownloadVideoCompleteListener listener : completeListeners) {
								listener.onComplete(videoId, downloaded, size);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Called by start()'s callback and by resume(); a bad id or a missing video or segments
	 * cancels the task instead.
	 */
	final void downloadSegments() {
		if (videoId <= 0) {
			Toast.makeText(context, "下载信息有误，已取消", Toast.LENGTH_SHORT).show();
			cancel();
			return;
		}

		downloadDao.findVideo(videoId);
		ContentValues video = downloadDao.findVideo(videoId);
		if (video == null) {// 视频不存在
			Toast.makeText(context, "下载信息有误，已取消", Toast.LENGTH_SHORT).show();
			cancel();
			return;
		}

		ArrayList<ContentValues> segments = downloadDao.findSegments(videoId);
		if (segments == null || segments.size() <= 0) {
			Toast.makeText(context, "下载信息有误，已取消", Toast.LENGTH_SHORT).show();
			cancel();
			return;
		}

		// 更新视频状态为下载中
		downloadDao.updateVideoStatus(videoId, 1);
		segmentFailed = false;

		String videoLog = "下载视频：" + video;
		for (ContentValues segment : segments) {
			String segmentLog = "添加片段：" + segment;
			int segmentId = segment.getAsInteger("id");
			// put replaces an equal id, so a resume after cancel adds no duplicates; segments
			// finished earlier end at once through the file-length check.
			pendingSegments.put(segmentId, segment);
		}
		if (executor == null) {
			// One worker thread, plus chaining from the handler, runs the segments strictly one
			// after another.
			executor = Executors.newSingleThreadScheduledExecutor();
		}
		startNextSegment();
	}

	/**
	 * Starts only the first key in insertion order; later segments start from the handler's what 2
	 * case.
	 */
	final void startNextSegment() {
		if (canceled) {
			return;
		}

		if (pendingSegments.size() == 0) {
			return;
		}

		for (int segmentId : pendingSegments.keySet()) {
			// 取出第一个分块准备开始下载
			final ContentValues segment = pendingSegments.get(segmentId);

			currentSegmentThread = new DownloadSegmentThread(segment);
			// 更新片段状态
			downloadDao.updateSegmentStatus(segmentId, 1);
			executor.execute(currentSegmentThread);
			String taskLog = String.valueOf(currentSegmentThread.getId());

			// 只取第一个
			break;
		}
	}

	public void addOnDownloadVideoCompleteListener(DownloadVideoCompleteListener listener) {
		completeListeners.add(listener);
	}

	/**
	 * Returns a path ending in a separator: <external storage>/<package>/downloads/ when a card is
	 * mounted, else <files dir>/downloads/; creates it if needed and returns null for a null
	 * context.
	 */
	public static String getDownloadsPath(Context context) {
		if (context == null) {
			return null;
		}
		String downloadPath;
		if (FileUtil.hasSDCardMounted()) {
			File downloadFile = Environment.getExternalStorageDirectory();
			downloadPath = downloadFile.toString() + File.separator + context.getPackageName().toString()
					+ File.separator + "downloads" + File.separator;
		} else {
			downloadPath = context.getFilesDir().getPath() + File.separator + "downloads" + File.separator;
		}
		File downloadDir = new File(downloadPath);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		return downloadPath;
	}

	/**
	 * Video status 0 is not started, 1 downloading, 2 paused and 3 done; a video already in status
	 * 1 skips the save and the toast but still fetches again.
	 */
	protected final void start() {
		fetchingUrls = true;
		// 保存视频信息
		ContentValues videoValues = new ContentValues();
		videoValues.put("id", videoId);
		videoValues.put("ico", cover);
		videoValues.put("des", description);
		videoValues.put("title", title);
		videoValues.put("datetime", datetime);
		videoValues.put("m3u8_url", m3u8Url);
		ContentValues exist = downloadDao.findVideo(videoId);
		int existStatus = -1;
		if (exist != null) {
			existStatus = exist.getAsInteger("status");
		}
		// 首次保存
		if (exist == null) {
			downloadDao.saveVideoInfo(videoValues);
			Toast.makeText(context, "已添加下载", Toast.LENGTH_SHORT).show();
		} else if (existStatus == 2 || existStatus == 0) {// 如果是暂停状态或未开始
			downloadDao.saveVideoInfo(videoValues);
			Toast.makeText(context, "继续下载该视频", Toast.LENGTH_SHORT).show();
		} else if (existStatus == 3) {// 如果已完成下载
			Toast.makeText(context, "该视频下载已完成", Toast.LENGTH_SHORT).show();
			fetchingUrls = false;
			return;
		}

		Intent intent = new Intent("com.renlerio.xsyx_yxlm.download.taskStart");
		intent.putExtra("videoId", videoId);
		intent.putExtra("tasksCount", downloadManager.getActiveTaskCount());
		context.sendBroadcast(intent);

		// 获取分块url
		try {
			ActivityUtils.doAsync(context, null, null, new Callable<JSONArray>() {
				@Override
				public JSONArray call() {
					// downUrl地址片段列表，供下载计算使用
					JSONArray urls = new JSONArray();
					HttpURLConnection http = null;
					try {
						URL url = new URL(m3u8Url);
						http = (HttpURLConnection) url.openConnection();
						http.connect();
						BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
						String line;
						while ((line = reader.readLine()) != null) {
							// 检查是否以http://开头
							if (line.startsWith("http://")) {
								JSONObject urlObj = new JSONObject();
								urlObj.put("url", line);
								urls.put(urlObj);
							}
						}
						reader.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Throwable e) {
						// 其他错误也忽略，仍保存已取得的片段
					} finally {
						if (http != null) {
							http.disconnect();
						}
					}
					// 保存片段信息
					downloadDao.saveSegmentsInfo(videoId, urls);
					return urls;
				}
			}, new Callback() {

				@Override
				public void onCallback(Object result) {
					JSONArray newUrls = (JSONArray) result;
					// An empty list cancels the task, which marks the video paused (status 2).
					if (newUrls == null || newUrls.length() == 0) {
						Toast.makeText(context, "获取下载地址出错", Toast.LENGTH_SHORT).show();
						fetchingUrls = false;
						cancel();
						return;
					}
					urls = newUrls;
					String saveSegmentsLog = String.format("保存片段信息: vid: %s, urls: %s", videoId, urls);
					// 取消正在获取片段信息的状态，可以开始下载
					fetchingUrls = false;
					// 开始下载
					downloadSegments();
				}
			}, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears canceled and requeues every stored segment; downloadSegments() makes a new executor
	 * because cancel() cleared it.
	 */
	protected final void resume() {
		// 继续下载状态
		canceled = false;
		downloadSegments();
	}

	/**
	 * Marks the video and each pending segment as status 2 and clears executor; the running
	 * segment sees canceled and stops its loop, and its end message is then ignored.
	 */
	protected final void cancel() {// 暂停下载
		// 取消下载状态
		canceled = true;
		downloadDao.updateVideoStatus(videoId, 2);
		if (executor != null && pendingSegments != null && pendingSegments.size() > 0) {
			// 取消剩余
			for (int segmentId : pendingSegments.keySet()) {
				downloadDao.updateSegmentStatus(segmentId, 2);
			}
		}
		if (currentSegmentThread != null && currentSegmentThread.isAlive()) {
			currentSegmentThread.interrupt();
		}
		executor = null;
		Intent intent = new Intent("com.renlerio.xsyx_yxlm.download.taskCanceled");
		intent.putExtra("videoId", videoId);
		context.sendBroadcast(intent);
	}

	/**
	 * True while the playlist is being fetched or any segment is still queued or running.
	 */
	protected final boolean isRunning() {
		boolean pendingFlag = pendingSegments != null && pendingSegments.size() > 0;
		return fetchingUrls || pendingFlag;
	}
}
