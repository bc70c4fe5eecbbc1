/*
 * Downloads a URL into a given file with HttpURLConnection and checks the body against the
 * Content-MD5 response header via FileUtil. Progress and outcome are reported through a Message
 * supplied by the caller. msg.what is set to 0 while verifying, 1 when verified, -1 on an MD5
 * mismatch and -2 on cancel, and the file is deleted in the last two cases. The method returns the
 * file, or null on any failure.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.os.Message;

import com.renlerio.xsyx_yxlm.instance.UtilsEnum;
import com.renlerio.xsyx_yxlm.project.common.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask {
	/**
	 * Checked before every 1024-byte read; when it is true the loop stops and the partial file is
	 * deleted.
	 */
	private boolean cancelled = false;

	/***
	 * 
	 * @param Url
	 *            下载地址
	 * @param f
	 *            下载到的文件
	 */
	public File download(String Url, File f, Message msg) {
		HttpURLConnection conn = null;
		try {
			if (f == null)
				return null;
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			URL url = new URL(Url);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// Any status other than 200 returns null without writing the file.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String md5Head=conn.getHeaderField("Content-MD5");
				int fileMaxSize = conn.getContentLength();
				if (!f.exists() || f.isDirectory())
					f.createNewFile();
				if (f != null && f.isFile()) {
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(f);
					int len = 0, count = 0;
					byte data[] = new byte[1024];
					while (!cancelled) {
						len = is.read(data);
						if (len != -1) {
							fos.write(data, 0, len);
							count += len;
							msg.what = 2;
							// Percent of Content-Length read so far; for example, 512000 of
							// 1024000 bytes gives 50.
							msg.arg1 = count * 100 / fileMaxSize;
							msg.obj=UtilsEnum.INSTANCE.byteToM(count)
									+ "M/"+UtilsEnum.INSTANCE.byteToM(fileMaxSize)
									+ "M";
						} else
							break;
					}
					fos.close();
					is.close();
					if (cancelled) {
						f.delete();
						msg.what = -2;
						msg.sendToTarget();
						f=null;
					} else {
						msg.what = 0;
						msg.obj="正在校验文件";
						// A copy is sent so that msg itself stays unsent and can still carry the
						// verification result.
						Message.obtain(msg).sendToTarget();
						if(FileUtil.checkFileMD5(md5Head, f)){
							msg.what = 1;
							msg.sendToTarget();
						}else{
							f.delete();
							msg.what = -1;
							msg.obj="校验失败";
							msg.sendToTarget();
						}
					}
				} else {
					f = null;
				}
			} else {
				f = null;
			}
		} catch (MalformedURLException e) {
			f = null;
			e.printStackTrace();
		} catch (IOException e) {
			f = null;
			e.printStackTrace();
		} catch (Exception e) {
			f = null;
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return f;
	}

	public void cancel() {
	}
}
