/*
 * Callbacks for a download task: one receives the finished file, the other progress values.
 */
package com.renlerio.xsyx_yxlm.project.async;

import java.io.File;

public interface OnAsyncListener {
	public void onAsyncOver(File downFile);

	public void onProgress(long... values);
}
