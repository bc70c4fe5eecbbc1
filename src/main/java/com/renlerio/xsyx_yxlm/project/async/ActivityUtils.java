/*
 * Runs work off the UI thread behind a progress dialog and delivers either the result or an
 * Exception to a Callback. There are three paths. An AsyncCallable runs its own asynchronous work,
 * and wrapped callbacks dismiss the dialog. A Callable runs in a CallableTask with an optional
 * cancellable dialog. A ProgressCallable runs in a ProgressTask whose horizontal dialog it fills
 * through a listener. The shorter overloads default errorCallback to null and cancelable to false,
 * and turn resource ids into strings.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Callable;

public class ActivityUtils {

	/**
	 * Given to the error callback when the user cancels or the task is found cancelled.
	 */
	public static class CancelledException extends Exception {
	}

	/**
	 * The dialog is shown at once and the callable runs on its own. The dialog is dismissed when
	 * the success callback or a non-null errorCallback runs.
	 */
	public static <T> void doAsync(Context context, int title, int message,
			AsyncCallable<T> callable, Callback<T> callback,
			Callback<Exception> errorCallback) {
		ProgressDialog progressDialog = ProgressDialog.show(context,
				context.getString(title), context.getString(message));
		// A null errorCallback is passed on unwrapped, so the callable must accept a null error
		// callback.
		callable.call(new DismissingCallback<T>(progressDialog, callback),
				errorCallback == null ? null
						: new DismissingCallback<Exception>(progressDialog, errorCallback));
	}

	public static <T> void doAsync(Context context, int title, int message,
			Callable<T> callable, Callback<T> callback) {
		doAsync(context, title, message, callable, callback, null, false);
	}

	public static <T> void doAsync(Context context, int title, int message,
			Callable<T> callable, Callback<T> callback,
			Callback<Exception> errorCallback) {
		doAsync(context, title, message, callable, callback, errorCallback,
				false);
	}

	public static <T> void doAsync(Context context, int title, int message,
			Callable<T> callable, Callback<T> callback,
			Callback<Exception> errorCallback, boolean cancelable) {
		// Resource ids are resolved here, so every Callable overload ends in the CharSequence
		// version.
		doAsync(context, context.getString(title),
				context.getString(message), callable, callback, errorCallback,
				cancelable);
	}

	public static <T> void doAsync(Context context, int title, int message,
			Callable<T> callable, Callback<T> callback, boolean cancelable) {
		doAsync(context, title, message, callable, callback, null, cancelable);
	}

	public static <T> void doAsync(Context context, CharSequence title,
			CharSequence message, Callable<T> callable, Callback<T> callback) {
		doAsync(context, title, message, callable, callback, null, false);
	}

	public static <T> void doAsync(Context context, CharSequence title,
			CharSequence message, Callable<T> callable, Callback<T> callback,
			Callback<Exception> errorCallback) {
		doAsync(context, title, message, callable, callback, errorCallback,
				false);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void doAsync(Context context, CharSequence title,
			CharSequence message, Callable<T> callable, Callback<T> callback,
			Callback<Exception> errorCallback, boolean cancelable) {
		AsyncTask<Void, Void, T> task = new CallableTask<T>(title, message,
				context, cancelable, callable, callback, errorCallback);
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets
		// several of these tasks run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					(Void[]) null);
		else
			task.execute((Void[]) null);

	}

	public static <T> void doAsync(Context context, CharSequence title,
			CharSequence message, Callable<T> callable, Callback<T> callback,
			boolean cancelable) {
		doAsync(context, title, message, callable, callback, null, cancelable);
	}

	public static <T> void doProgressAsync(Context context, int title,
			ProgressCallable<T> callable, Callback<T> callback) {
		doProgressAsync(context, title, callable, callback, null);
	}

	public static <T> void doProgressAsync(Context context, int title,
			ProgressCallable<T> callable, Callback<T> callback,
			Callback<Exception> errorCallback) {

		ProgressTask<T> task = new ProgressTask<T>(context, title, callable,
				callback, errorCallback);
		// Uses plain execute, so from Honeycomb on these tasks share the default serial executor.
		task.execute();
	}

	/**
	 * Runs the Callable in doInBackground and keeps any exception in the error field.
	 * onPostExecute later reports the outcome on the UI thread.
	 */
	static class CallableTask<T> extends AsyncTask<Void, Void, T> {
		private final Context context;
		private final boolean cancelable;
		private final Callable<T> callable;
		private final Callback<T> callback;
		private final Callback<Exception> errorCallback;
		private ProgressDialog progressDialog;
		private Exception error;
		private final CharSequence title, message;

		/**
		 * Reports the cancellation before dismissing the dialog. When a task is given it is
		 * cancelled too, so onPostExecute does not fire later.
		 */
		static class CancelListener implements DialogInterface.OnCancelListener {
			private final Callback<Exception> callback;
			private final AsyncTask<?, ?, ?> task;

			CancelListener(final Callback<Exception> callback,
					final AsyncTask<?, ?, ?> task) {
				this.callback = callback;
				this.task = task;
			}

			@Override
			public void onCancel(final DialogInterface dialog) {
				if (task != null) {
					task.cancel(true);
				}
				if (callback != null) {
					callback.onCallback(new CancelledException());
				}
				dialog.dismiss();
			}
		}

		CallableTask(CharSequence title, CharSequence message, Context context,
				boolean cancelable, Callable<T> callable, Callback<T> callback,
				Callback<Exception> errorCallback) {
			this.error = null;
			this.title = title;
			this.message = message;
			this.context = context;
			this.cancelable = cancelable;
			this.callable = callable;
			this.callback = callback;
			this.errorCallback = errorCallback;
		}

		/**
		 * A failure is recorded in error and null is returned. Success is judged by error, not by
		 * the result, so a callable may return null legitimately.
		 */
		private T runCallable() {
			try {
				return callable.call();
			} catch (Exception error) {
				this.error = error;
				return null;
			}
		}

		@Override
		public T doInBackground(Void... params) {
			return runCallable();
		}

		@Override
		public void onPreExecute() {
			// The dialog is shown only when a title or message is given. Otherwise the task runs
			// with no UI and progressDialog stays null.
			if (title != null || message != null) {
				progressDialog = ProgressDialog.show(context, title, message,
						true, cancelable);
				// These calls let back and outside touches cancel the dialog whatever the flag
				// says. Only with cancelable set does cancelling also stop the task and report
				// CancelledException; otherwise it just closes the dialog while the task runs on.
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.setCancelable(true);
				if (cancelable)
					progressDialog
							.setOnCancelListener(new CancelListener(errorCallback, this));
				super.onPreExecute();
			} else {
				super.onPreExecute();
			}

		}

		@Override
		public void onPostExecute(final T result) {
			try {
				// A null dialog means onPreExecute showed none.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (final Exception e) {
				e.toString();
			}
			if (isCancelled()) {
				error = new CancelledException();
			}
			// With no error the success callback runs, so callback must not be null. A failure
			// with no errorCallback is not reported anywhere.
			if (error == null) {
				callback.onCallback(result);
			} else {
				if (errorCallback == null) {
					if (error != null) {
						error.toString();
					}
				} else {
					errorCallback.onCallback(error);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Wraps a callback so the shared dialog is dismissed first. Any exception from dismiss is
	 * swallowed, so the wrapped callback still runs.
	 */
	static class DismissingCallback<T> implements Callback<T> {

		private final Callback<T> callback;

		private final ProgressDialog progressDialog;

		DismissingCallback(final ProgressDialog progressDialog,
				final Callback<T> callback) {
			this.progressDialog = progressDialog;
			this.callback = callback;
		}

		@Override
		public void onCallback(T result) {
			try {
				progressDialog.dismiss();
			} catch (final Exception e) {
				e.getLocalizedMessage();
			}
			callback.onCallback(result);
		}

	}

	/**
	 * Like CallableTask, but the callable gets a progress listener and the dialog is a determinate
	 * horizontal bar.
	 */
	static class ProgressTask<T> extends AsyncTask<Void, Integer, T> {
		private final Context context;
		private final ProgressCallable<T> callable;
		private final Callback<T> callback;
		private final Callback<Exception> errorCallback;
		private ProgressDialog progressDialog;
		private Exception error;
		private final int title;

		static class ProgressListener implements IProgressListener {

			final ProgressTask<?> outer;

			ProgressListener(ProgressTask<?> outer) {
				this.outer = outer;
			}

			@Override
			public void onProgressChanged(int newProgress) {
				// This calls updateProgress directly on whatever thread the callable reports from,
				// without passing through publishProgress.
				outer.updateProgress(Integer.valueOf(newProgress));
			}

		}

		ProgressTask(Context context, int title,
				ProgressCallable<T> callable, Callback<T> callback,
				Callback<Exception> errorCallback) {
			error = null;
			this.context = context;
			this.title = title;
			this.callable = callable;
			this.callback = callback;
			this.errorCallback = errorCallback;
		}

		private T runCallable() {
			try {
				return callable
						.call(new ProgressListener(ProgressTask.this));
			} catch (Exception error) {
				this.error = error;
				return null;
			}
		}

		@Override
		public void onProgressUpdate(final Integer... values) {
			this.updateProgress(values);
		}

		private void updateProgress(final Integer... values) {
			// Only the first value is used. The dialog is created in onPreExecute, which runs
			// before doInBackground.
			progressDialog.setProgress(values[0].intValue());
		}

		@Override
		public T doInBackground(Void... params) {
			return runCallable();
		}

		@Override
		public void onPostExecute(T result) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.getLocalizedMessage();
			}
			// If the task is cancelled, that outcome replaces any stored error.
			if (isCancelled()) {
				error = new CancelledException();
			}
			if (error == null) {
				callback.onCallback(result);
			} else {
				if (errorCallback == null) {
					error.getLocalizedMessage();
				} else {
					errorCallback.onCallback(error);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(title);
			progressDialog
					.setIcon(android.R.drawable.ic_menu_save);
			// No maximum is set, so progress values are measured against the dialog's default
			// range.
			progressDialog.setIndeterminate(false);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
			super.onPreExecute();
		}
	}
}
