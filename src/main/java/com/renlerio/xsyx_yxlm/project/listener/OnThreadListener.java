/*
 * Callback through which a thread hands an Android Message back to its listener.
 */
package com.renlerio.xsyx_yxlm.project.listener;

import android.os.Message;

public interface OnThreadListener {

	/***
	 * @param message
	 *            传递的数据
	 */
	public void onThreadListener(Message message);

}
