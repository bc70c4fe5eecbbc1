/*
 * Single-method receiver for a result or an error value.
 */
package com.renlerio.xsyx_yxlm.project.async;

public interface Callback<T> {
	public void onCallback(T result);
}
