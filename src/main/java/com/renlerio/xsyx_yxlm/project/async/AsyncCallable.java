/*
 * Starts work that reports later through a success callback or an error callback.
 */
package com.renlerio.xsyx_yxlm.project.async;

public interface AsyncCallable<V> {
	void call(Callback<V> callback, Callback<Exception> errorCallback);
}
