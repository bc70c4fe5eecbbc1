/*
 * A named HandlerThread whose run only defers to HandlerThread, so it prepares and loops its
 * Looper as the base class does.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.os.HandlerThread;

/*******************************************************************************
 * 下载后台线程
 * 
 ******************************************************************************/
public class DownloadThread extends HandlerThread {

	public DownloadThread(String name) {
		super(name);
	
	}

	@Override
	public void run() {
		super.run();
	}
}
