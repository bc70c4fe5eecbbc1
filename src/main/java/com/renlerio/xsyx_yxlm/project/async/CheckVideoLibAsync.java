/*
 * Thread subclass whose run only calls Thread.run, adding no work.
 */
package com.renlerio.xsyx_yxlm.project.async;

public class CheckVideoLibAsync extends Thread {

	@Override
	public void run() {
		super.run();
	}
	
}
