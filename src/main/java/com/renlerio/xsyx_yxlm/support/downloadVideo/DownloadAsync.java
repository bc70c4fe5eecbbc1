/*
 * Downloads one URL into a local file on a background thread, resuming from the file's current
 * length with an HTTP Range header, and can unzip the result next to it. A caller picks a
 * constructor, or addDialog/addPB, to attach a progress bar, dialog and context, then runs
 * execute(path, url). download reports percentages through publishProgress to onProgressUpdate on
 * the UI thread. onPostExecute closes the dialog and, only when the result is "success" and a
 * context was attached, sets AppDataEnum's startTag to 1 and opens WebViewActivity. The cancelled
 * flag is shared between cancel() on the caller's thread and the read loop.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.activity.more.WebViewActivity;
import com.renlerio.xsyx_yxlm.project.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsync extends AsyncTask<String, Integer, Object> {
	private String sourcePath = null, sourceUrl = null;
	/**
	 * Byte offset the Range request starts at; when the target already exists it is replaced by
	 * the file's length.
	 */
	private long downloadedSize;
	/**
	 * unzipAfter unpacks the finished file into its own folder; cancelled is polled after each
	 * written chunk.
	 */
	private boolean unzipAfter = false, cancelled = false;
	private android.app.AlertDialog dialog;
	private ProgressBar progressBar = null;
	/**
	 * Only the dialog constructor, addDialog and addPB set this, so the other constructors never
	 * open WebViewActivity after a download.
	 */
	private Context context;

	public DownloadAsync() {

	}

	/**
	 * @param sourcePath
	 *            保存文件的路径
	 * @param sourceUrl
	 *            网址
	 */
	public DownloadAsync(String sourcePath, String sourceUrl) {
		this.sourcePath = sourcePath;
		this.sourceUrl = sourceUrl;
	}

	/**
	 * @param bar
	 *            进度条控件
	 * @param isUnzip
	 *            是否在完成下载后解压
	 */
	public DownloadAsync(ProgressBar bar, Boolean isUnzip) {
		this.progressBar = bar;
		this.unzipAfter = isUnzip;
	}

	/**
	 * @param dialog
	 *            包含进度条控件的对话框
	 * @param isUnzip
	 *            是否在完成下载后解压
	 */
	public DownloadAsync(android.app.AlertDialog dialog, Boolean isUnzip) {
		this.context = dialog.getContext();
		this.dialog = dialog;
		this.progressBar = (ProgressBar) dialog
				.findViewById(R.id.progress_horizontal);
		this.unzipAfter = isUnzip;
	}

	/**
	 * @param downloadedSize
	 *            已下载的字节数
	 */
	public DownloadAsync(Long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	/**
	 * 不需要进度条
	 * 
	 * @param isUnzip
	 *            是否在完成下载后解压
	 */
	public DownloadAsync(boolean isUnzip) {
		this.unzipAfter = isUnzip;
	}

	/**
	 * args[0] is the target file path and args[1] the URL; returns "success" when the file is
	 * complete, or null if the file cannot be created, an IOException occurs or cancel() was
	 * called.
	 */
	private Object download(String... args) {
		HttpURLConnection conn = null;
		RandomAccessFile raf = null;
		InputStream ins = null;
		try {
			File target = new File(args[0]);
			String filelenghString = downloadedSize + "";
			if (target.exists() && target.isFile()) {
				target.setReadable(true);
				target.setWritable(true);
				downloadedSize = target.length();
			} else {
				target.getParentFile().mkdirs();
				if (!target.createNewFile()) {
					return null;
				}
			}
			URL url = new URL(args[1]);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			// 设置下载的位置
			conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
			// Reading the length opens the connection, so the Range header must already be set at
			// this point.
			long contnetLength = conn.getContentLength();
			int progress = 0;
			if (conn.getResponseCode() == 416) {
				// Nothing is left past the file's length: it is already whole.
				return "success";
			}
			raf = new RandomAccessFile(target, "rwd");
			if (downloadedSize > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The server sent the whole file, so it is written from the start.
				downloadedSize = 0;
				raf.setLength(0);
			}
			// 指向文件的最后
			raf.seek(downloadedSize);
			ins = conn.getInputStream();
			byte[] buffer = new byte[1024 * 4];
			int len = -1;
			while ((len = ins.read(buffer)) != -1) {
				downloadedSize += len;
				raf.write(buffer, 0, len);
				// For a fresh download of 8192 bytes, the first 4096-byte chunk gives 4096 * 100 /
				// 8192 = 50.
				progress = (int) (downloadedSize * 100 / contnetLength);
				publishProgress(progress);
				// Checked after the write, so the chunk just read stays on disk and a later run
				// resumes after it.
				if (this.cancelled) {
					return null;
				}
				filelenghString = downloadedSize + "/" + contnetLength;
			}
			if (unzipAfter) {
				// The archive is unpacked into the folder that holds it, with a trailing
				// separator.
				FileUtil.unZip(args[0], target.getParent() + File.separator);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (ins != null) {
					ins.close();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "success";
	}

	/**
	 * @param dialog
	 *            包含进度条控件的对话框
	 */
	public void addDialog(android.app.AlertDialog dialog) {
		this.dialog = dialog;
		this.context = dialog.getContext();
		this.dialog = dialog;
		this.progressBar = (ProgressBar) this.dialog
				.findViewById(R.id.progress_horizontal);
	}

	/**
	 * @param bar
	 *            进度条控件
	 */
	public void addPB(ProgressBar bar) {
		this.progressBar = bar;
		this.context = bar.getContext();
	}

	/**
	 * Only sets the flag; the task ends at its next chunk and onPostExecute then receives null.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	@Override
	protected Object doInBackground(String... args) {
		return download(args);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if ("success".equals(result) && context != null) {
			AppDataEnum.INSTANCE.startTag = 1;
			Intent intent = new Intent(context, WebViewActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * @param args
	 *            进度
	 */
	@Override
	protected void onProgressUpdate(Integer... args) {
		Integer[] progress = args;
		if (progressBar != null && progressBar.isShown()) {
			progressBar.setProgress(progress[0]);
			// At 100 percent the dialog title switches to a waiting message while any unzip still
			// runs.
			if (progress[0] == 100) {
				if (dialog != null && dialog.isShowing()) {
					dialog.setTitle("正在整理，请稍后...");
				}
			}
		}
		super.onProgressUpdate(progress);
	}

}
