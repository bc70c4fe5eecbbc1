/*
 * Callback that receives a new integer progress value each time it changes.
 */
package com.renlerio.xsyx_yxlm.project.async;

public interface IProgressListener {
	public void onProgressChanged(int progress);
}
