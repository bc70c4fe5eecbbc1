/*
 * Task returning a T that reports its progress through the given listener.
 */
package com.renlerio.xsyx_yxlm.project.async;

public interface ProgressCallable<T> {
	public T call(IProgressListener el);
}
