/*
 * Downloads a playlist-based video one segment at a time and records progress in the video table
 * through VideoDao. start fetches the playlist from the task's URL and follows 301/302 redirects.
 * It then writes a local copy in which each line starting with "http" is replaced by a local file
 * URI. It also inserts one parent row and one row per segment titled "segment". downloadSegments
 * then streams each segment whose row status is not 2 into its file, marks it 2 and updates the
 * parent row, until none remain or stop() sets the shared stopped flag. restart reloads the parent
 * row for a task created with the URL "restart" and resumes that loop.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.db.VideoDao;
import com.renlerio.xsyx_yxlm.db.VideoDao.VideoEnum;
import com.renlerio.xsyx_yxlm.project.DateEnum;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class VideoDownloadTask {
	DownloadInfo downloadInfo;
	VideoDao videoDao;
	/**
	 * Reused for each segment row that downloadSegments picks; its downloadId follows the
	 * parent's.
	 */
	DownloadInfo segmentInfo;
	/**
	 * Parallel lists filled by start: index i holds a segment's remote URL and its local file URI,
	 * and insertSegments reads both at the same index.
	 */
	ArrayList<String> segmentUrls = new ArrayList<String>();
	ArrayList<String> segmentPaths = new ArrayList<String>();
	/**
	 * Set by stop(); checked between segments and between buffer reads, so a running download ends
	 * at the next check.
	 */
	private boolean stopped = false;

	public VideoDownloadTask(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		initialize();
	}

	public VideoDownloadTask(String url, int downloadId) {
		downloadInfo = new DownloadInfo();
		downloadInfo.url = url;
		downloadInfo.downloadId = downloadId;
		initialize();
	}

	/**
	 * Gives <videoDir>/<downloadId>/<downloadId>_m3u8 for -1 and <downloadId>_<segment> otherwise;
	 * for example, download 7 and segment 3 give .../7/7_3.
	 */
	private String getFilePath(int segment) {
		if (segment == -1) {
			return DateEnum.INSTANCE.videoDirPath + File.separator
					+ downloadInfo.downloadId + File.separator
					+ downloadInfo.downloadId + "_m3u8";
		} else {
			return DateEnum.INSTANCE.videoDirPath + File.separator
					+ downloadInfo.downloadId + File.separator
					+ downloadInfo.downloadId + "_" + segment;
		}
	}

	/**
	 * Connects with 6-second timeouts and, on 301 or 302, recurses on the Location header, so the
	 * result is the connection for the final URL. Other codes return the connection unchanged. On
	 * an IOException the trace is printed and the connection opened so far is returned, or null if
	 * none was opened.
	 */
	private HttpURLConnection openConnection2(String path) {
		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setReadTimeout(6 * 1000);
			conn.setUseCaches(false);
			conn.connect();

			int rspCode = conn.getResponseCode();
			// HttpURLConnection reports -1 when no valid HTTP status line can be read.
			if (rspCode == -1) {
				throw new IOException(
						"Could not retrieve response code from HttpUrlConnection.");
			}
			if (rspCode == HttpURLConnection.HTTP_OK) {
			} else {
				if (rspCode == HttpURLConnection.HTTP_MOVED_PERM
						|| rspCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					String location = conn.getHeaderField("Location");
					conn = openConnection2(location);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Both constructors call this after downloadInfo is set, because segmentInfo copies its
	 * downloadId.
	 */
	private void initialize() {
		videoDao = VideoDownloadMaster.getInstance().getVideoDao();
		segmentInfo = new DownloadInfo();
		segmentInfo.downloadId = downloadInfo.downloadId;
	}

	/**
	 * Writes the parent row's ids, sizes and any non-empty text fields, so blank fields never
	 * overwrite stored ones. A newStatue of -2 or lower leaves the status column alone;
	 * progress-only writes use -10 for this.
	 */
	private void updateRecord(int newStatue, String other) {
		// update process and filePath and statue
		ContentValues cv = new ContentValues();
		cv.put(VideoEnum.DB_ID.str, downloadInfo.dbId);
		cv.put(VideoEnum.VIDEO_ID.str, downloadInfo.downloadId);
		if (!TextUtils.isEmpty(downloadInfo.url)) {
			cv.put(VideoEnum.URL.str, downloadInfo.url);
		}
		if (!TextUtils.isEmpty(downloadInfo.title)) {
			cv.put(VideoEnum.TITLE.str, downloadInfo.title);
		}
		if (!TextUtils.isEmpty(downloadInfo.des)) {
			cv.put(VideoEnum.DES.str, downloadInfo.des);
		}
		if (!TextUtils.isEmpty(downloadInfo.pic)) {
			cv.put(VideoEnum.PIC_URL.str, downloadInfo.pic);
		}
		if (!TextUtils.isEmpty(downloadInfo.filePath)) {
			cv.put(VideoEnum.FILE_PATH.str, downloadInfo.filePath);
		}
		cv.put(VideoEnum.DOWNLOADED_SIZE.str, downloadInfo.downloadSize);
		cv.put(VideoEnum.TOTAL_SIZE.str, downloadInfo.totalSize);
		if (newStatue > -2) {
			cv.put(VideoEnum.STATUE.str, newStatue);
		}
		if (!TextUtils.isEmpty(other)) {
			cv.put(VideoEnum.OTHER.str, other);
		}
		videoDao.update(cv);
	}

	/**
	 * Handles one segment per pass; downloadTimes counts passes and is stored in the parent's
	 * other column when the loop ends.
	 */
	private void downloadSegments() {
		int downloadTimes = 0;
		while (true) {
			boolean findSegment = false;
			// findSegment stays false here, so a stopped task marks the parent 3 and leaves the
			// loop below.
			if (stopped) {
				updateRecord(3, String.valueOf(downloadTimes));
			} else {
				// Takes the first segment row of this download whose status is not 2, so rows left
				// at 0 or 3 are picked again on later passes.
				Cursor cursor = videoDao.queryAllColumns(
						VideoEnum.VIDEO_ID.str + "=?" + " AND "
								+ VideoEnum.TITLE.str + "=?" + " AND "
								+ VideoEnum.STATUE.str + "!=?",
						new String[] {
								String.valueOf(downloadInfo.downloadId),
								"segment", "2" });
				if (cursor.moveToFirst()) {
					findSegment = true;
					segmentInfo.dbId = cursor.getInt(cursor
							.getColumnIndex(VideoEnum.DB_ID.str));
					segmentInfo.downloadId = cursor.getInt(cursor
							.getColumnIndex(VideoEnum.VIDEO_ID.str));
					segmentInfo.url = cursor.getString(cursor
							.getColumnIndex(VideoEnum.URL.str));
					segmentInfo.filePath = cursor.getString(cursor
							.getColumnIndex(VideoEnum.FILE_PATH.str));
					segmentInfo.other = cursor.getString(cursor
							.getColumnIndex(VideoEnum.OTHER.str));
					segmentInfo.des = cursor.getString(cursor
							.getColumnIndex(VideoEnum.DES.str));

					// Parent goes to status 1, with other set to the segment index that
					// insertSegments stored in des.
					updateRecord(1, segmentInfo.des);
				} else {
					// No unfinished segment is left, so the parent is marked 2 and the master
					// drops this task.
					updateRecord(2, String.valueOf(downloadTimes));
					VideoDownloadMaster.getInstance().removeSuccessThread(
							downloadInfo.downloadId);
					findSegment = false;
				}
				cursor.close();
			}

			if (findSegment == false) {
				break;
			}
			HttpURLConnection conn;
			try {
				File downloadFile = new File(
						URI.create(segmentInfo.filePath));
				if (downloadFile.exists() && downloadFile.isFile()) {
					downloadFile.delete();

				}
				downloadInfo.statue = 3;
				URL url = new URL(segmentInfo.url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6 * 1000);
				conn.setReadTimeout(6 * 1000);
				conn.setUseCaches(false);
				conn.setRequestProperty("Connection", "Keep-Alive");
				// getContentLength connects implicitly and returns -1 when the length is unknown;
				// that value becomes totalSize.
				long contentLength = conn.getContentLength();
				int rspCode = conn.getResponseCode();
				if (rspCode == -1) {
					downloadInfo.statue = 3;
					segmentInfo.statue = 3;
				} else {
					// Unlike openConnection2, redirects are not followed here; they and any
					// non-2xx code leave the segment at 3, so a later pass retries it.
					if (rspCode == HttpURLConnection.HTTP_MOVED_PERM
							|| rspCode == HttpURLConnection.HTTP_MOVED_TEMP) {
						downloadInfo.statue = 3;
						segmentInfo.statue = 3;
					} else if (rspCode < 200 || rspCode >= 300) {
						downloadInfo.statue = 3;
						segmentInfo.statue = 3;
					} else {
						FileOutputStream fos = new FileOutputStream(
								downloadFile);
						try {
							// 50 * 1024 * 2 = 102400 bytes per read.
							byte[] buffer = new byte[50 * 1024 * 2];
							int len = 0;
							InputStream is;
							is = conn.getInputStream();
							downloadInfo.totalSize = contentLength;
							downloadInfo.downloadSize = 0;
							// The parent's sizes describe only the current segment, reset here on
							// each pass; -10 writes them without touching status, once before
							// reading and once per buffer.
							updateRecord(-10, null);
							while ((len = is.read(buffer)) != -1) {
								if (stopped) {
									break;
								}
								fos.write(buffer, 0, len);
								downloadInfo.downloadSize += len;
								updateRecord(-10, null);
							}
							is.close();
						} finally {
							fos.close();
						}
					}
				}
				// A stop during the read leaves the file partial, so the segment is kept at 3
				// rather than 2.
				if (stopped) {
					downloadInfo.statue = 3;
					segmentInfo.statue = 3;
				} else {
					segmentInfo.statue = 2;
				}

				String file = "updateSegmentDB()--" + segmentInfo.other + "--"
						+ segmentInfo.downloadSize + "/"
						+ segmentInfo.totalSize;
				// Only the status of the segment row is written, passed with its dbId and
				// downloadId.
				ContentValues cv = new ContentValues();
				cv.put(VideoEnum.DB_ID.str, segmentInfo.dbId);
				cv.put(VideoEnum.VIDEO_ID.str, segmentInfo.downloadId);
				cv.put(VideoEnum.STATUE.str, segmentInfo.statue);
				videoDao.update(cv);
				updateRecord(downloadInfo.statue, null);

				if (stopped) {
					break;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				// -1 leaves the parent status unchanged; the segment row was not set to 2, so the
				// next pass picks it again.
				updateRecord(-1, null);
			}
			downloadTimes++;
		}
	}

	/**
	 * Inserts a status-0 row per parsed segment, with des holding its index and other
	 * "segment<i>". The shared ContentValues is cleared after each insert so no keys carry over.
	 */
	private void insertSegments() {
		segmentUrls.trimToSize();
		int len = segmentUrls.size();
		ContentValues cv = new ContentValues();
		for (int i = 0; i < len; i++) {
			String url = segmentUrls.get(i);
			String filePath = segmentPaths.get(i);
			cv.put(VideoEnum.VIDEO_ID.str, downloadInfo.downloadId);
			cv.put(VideoEnum.URL.str, url);
			cv.put(VideoEnum.TITLE.str, "segment");
			cv.put(VideoEnum.DES.str, String.valueOf(i));
			cv.put(VideoEnum.PIC_URL.str, downloadInfo.pic);
			cv.put(VideoEnum.FILE_PATH.str, filePath);
			cv.put(VideoEnum.STATUE.str, 0);
			cv.put(VideoEnum.OTHER.str, "segment" + i + "");
			videoDao.insert(cv);
			cv.clear();
		}
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	/**
	 * The IS NULL test is needed because a NULL title never satisfies != in SQL. When no
	 * unfinished parent row exists, downloadInfo becomes null and no segments are downloaded.
	 */
	public void restart() {
		String videoId = String.valueOf(downloadInfo.downloadId);
		Cursor cursor = videoDao.queryAllColumns(VideoEnum.VIDEO_ID.str
				+ "=?" + " AND (" + VideoEnum.TITLE.str + " IS NULL OR "
				+ VideoEnum.TITLE.str + "!=?)" + " AND "
				+ VideoEnum.STATUE.str + "!=?", new String[] { videoId,
				"segment", "2" });
		if (cursor.moveToFirst()) {
			downloadInfo.dbId = cursor.getInt(cursor
					.getColumnIndex(VideoEnum.DB_ID.str));
			downloadInfo.downloadId = cursor.getInt(cursor
					.getColumnIndex(VideoEnum.VIDEO_ID.str));
			downloadInfo.url = cursor.getString(cursor
					.getColumnIndex(VideoEnum.URL.str));
			downloadInfo.filePath = cursor.getString(cursor
					.getColumnIndex(VideoEnum.FILE_PATH.str));
			downloadInfo.other = cursor.getString(cursor
					.getColumnIndex(VideoEnum.OTHER.str));
			downloadInfo.des = cursor.getString(cursor
					.getColumnIndex(VideoEnum.DES.str));
			downloadInfo.statue = cursor.getInt(cursor
					.getColumnIndex(VideoEnum.STATUE.str));
		} else {
			downloadInfo = null;
		}
		if (downloadInfo != null) {
			// continue with the segments not yet downloaded
			segmentInfo.downloadId = downloadInfo.downloadId;
			downloadSegments();
		}
	}

	/**
	 * A URL of "restart" resumes stored work and any other non-empty URL is fetched as a playlist;
	 * an empty URL or a null connection does nothing.
	 */
	public void start() {
		if (!TextUtils.isEmpty(downloadInfo.url)) {
			if (TextUtils.equals("restart", downloadInfo.url)) {
				restart();
			} else {
				HttpURLConnection conn = openConnection2(downloadInfo.url);
				if (conn != null) {
					try {
						// m3u8File,records the content of urlConnection and
						// should be parsed
						File m3u8_file = new File(getFilePath(-1));
						// make sure the parent directory of the m3u8 file exists
						if (m3u8_file.exists() && m3u8_file.isFile()) {
							m3u8_file.getParentFile().mkdirs();
							m3u8_file.delete();
						}
						// FileOutputStream cannot create the file unless its parent directory
						// exists.
						if (!(m3u8_file.exists() && m3u8_file.isFile())) {
							m3u8_file.getParentFile().mkdirs();
						}
						InputStream inputStream = conn.getInputStream();
						if (inputStream != null) {
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(inputStream));

							downloadInfo.filePath = Uri.fromFile(m3u8_file)
									.toString();
							FileOutputStream fos = new FileOutputStream(
									m3u8_file);

							String line = null;
							while (true) {
								line = reader.readLine();
								if (line == null) {
									break;
								}

								// segment urls are replaced by local file uris
								if (line.startsWith("http")) {
									// The current list size becomes the file index, so the first
									// URL maps to _0 and the second to _1, keeping segmentPaths
									// and segmentUrls aligned.
									int fileNameNum = segmentUrls.size();
									String filePath = getFilePath(fileNameNum);
									filePath = Uri.fromFile(new File(filePath))
											.toString();
									segmentPaths.add(filePath);
									filePath = filePath + "\n";
									fos.write(filePath.getBytes());
									line = line + "";
									segmentUrls.add(line);
								} else {
									line = line + "\n";
									fos.write(line.getBytes());
								}
							}

							reader.close();
							fos.close();
							inputStream.close();

							// The parent row stores the playlist URL, the local copy's URI, status
							// 0 and the segment count. Its returned id becomes the dbId that
							// updateRecord writes with.
							ContentValues cv = new ContentValues();
							cv.put(VideoEnum.VIDEO_ID.str,
									downloadInfo.downloadId);
							cv.put(VideoEnum.URL.str, downloadInfo.url);
							cv.put(VideoEnum.TITLE.str, downloadInfo.title);
							cv.put(VideoEnum.DES.str, downloadInfo.des);
							cv.put(VideoEnum.PIC_URL.str, downloadInfo.pic);
							cv.put(VideoEnum.FILE_PATH.str,
									downloadInfo.filePath);
							cv.put(VideoEnum.STATUE.str, 0);
							cv.put(VideoEnum.OTHER.str, "0");
							if (segmentUrls != null) {
								cv.put(VideoEnum.SEGMENT_NUM.str,
										segmentUrls.size());
							}
							// the id of just inserted row
							downloadInfo.dbId = videoDao.insert(cv);

							// start to deal with segments
							insertSegments();
							downloadSegments();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Marks the parent 3 at once; the loop sees the flag at its next check.
	 */
	public void stop() {
		this.stopped = true;
		updateRecord(3, null);
	}
}
