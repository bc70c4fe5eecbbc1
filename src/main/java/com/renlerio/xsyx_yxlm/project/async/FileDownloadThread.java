/*
 * A plain Thread subclass built with no Runnable; its run only defers to Thread.run.
 */
package com.renlerio.xsyx_yxlm.project.async;

/*******************************************************************************
 * 使用线程下载文件
 * 
 *
 ******************************************************************************/
public class FileDownloadThread extends Thread {

	public FileDownloadThread() {
		super();
	}

	@Override
	public void run() {
		super.run();
	}
}
