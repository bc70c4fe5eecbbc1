/*
 * Offers an app update in a dialog, downloads the APK on a background thread while showing
 * progress, and opens the package installer when the download ends. Confirming the first dialog
 * builds a progress dialog and starts DownloadApkThread. That thread writes
 * download/xslol_update.apk under external storage and posts to the handler: what 1 copies the
 * shared progress field into the bar, and what 2 opens the saved file. The thread sets downloadDir
 * before it sends message 2, which reads it.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.renlerio.xsyx_yxlm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateNewVer {
	Context context;
	String downloadUrl;
	String downloadDir;
	ProgressBar progressBar;
	Dialog progressDialog;
	int progress;
	private String message;

	public UpdateNewVer(Context context, String message, String url) {
		this.context = context;
		this.downloadUrl = url;
		this.message = message;

	}

	/**
	 * The progress dialog's cancel button sets this flag. The download loop checks it after each
	 * chunk is written, so the download stops at the next 1024-byte boundary without sending
	 * message 2, and the installer is not opened.
	 */
	boolean cancelled = false;

	public void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("发现新版本").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AlertDialog.Builder progressBuilder = new AlertDialog.Builder(
								context);
						progressBuilder.setTitle(R.string.downloading);
						View view = LayoutInflater.from(context).inflate(
								R.layout.progressbar, null);
						progressBar = (ProgressBar) view
								.findViewById(R.id.progress_bar);
						progressBuilder.setView(view);
						progressBuilder.setNegativeButton(
								R.string.cancle,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										cancelled = true;
									}
								});
						progressDialog = progressBuilder.create();
						progressDialog.show();
						// The download runs off the UI thread, and its results reach the UI only
						// through the handler's messages.
						DownloadApkThread thread = new DownloadApkThread();
						thread.start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();

					}
				}).create();
		builder.show();
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs this object. The progress
	 * bar and startActivity calls therefore run on that thread, which has to be the UI thread for
	 * the view updates.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setProgress(progress);
				break;
			case 2:
				// This name has to match the file written by DownloadApkThread, or the exists()
				// check skips the install.
				File file = new File(downloadDir, "xslol_update.apk");
				if (file.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.parse("file://" + file.toString()),
							"application/vnd.android.package-archive");
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	class DownloadApkThread extends Thread {

		@Override
		public void run() {
			try {
				String sdStatu = Environment.getExternalStorageState();
				// When external storage is not mounted, nothing is downloaded, and the thread only
				// dismisses the progress dialog.
				if (sdStatu.equals(Environment.MEDIA_MOUNTED)) {

					String sdDir = Environment.getExternalStorageDirectory()
							+ "/";
					downloadDir = sdDir + "download";
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// getContentLength returns -1 when the server sends no length header.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(downloadDir);
					if (!file.exists()) {
						// mkdir creates only the last directory level, under the external storage
						// root.
						file.mkdir();
					}
					File ApkFile = new File(downloadDir, "xslol_update.apk");
					FileOutputStream fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte[] buffer = new byte[1024];
					while (true) {
						int numRead = is.read(buffer);
						count += numRead;
						// The division is done in float before scaling, so it is not truncated to
						// 0 by integer division. For example, 51200 bytes of 102400 gives 50.
						progress = (int) (((float) count / length) * 100);
						// The handler reads the shared progress field when the message is handled,
						// so it may show a later value than the one set here.
						handler.sendEmptyMessage(1);
						// read() returns -1 at end of stream. Only then is the install message
						// posted and the loop left.
						if (numRead <= 0) {
							handler.sendEmptyMessage(2);
							// indicate download is completed.
							break;
						}
						fos.write(buffer, 0, numRead);
						if (cancelled) {
							break;
						}
					}
					fos.close();
					is.close();

				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// This line is reached after a completed download, a cancel, unmounted storage, or a
			// caught IOException.
			progressDialog.dismiss(); // 结束掉进度条对话框
		}
	}

}
