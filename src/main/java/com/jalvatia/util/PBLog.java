/*
 * Logging helpers whose methods (d, e, i, w) each run only while the public static LOG_ENABLED
 * flag is set. The one-argument forms build a caller location from the stack and pass it to
 * printLog, whose body is empty. The forms that take a class tag call formatLog and discard the
 * string it returns. init opens an appending stream to a file at the external storage root, and
 * finalize closes that shared stream.
 */
package com.jalvatia.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Locale;

/**
 * This class handles mainly log work.
 *
 */
public class PBLog {
	private static final String TAG = PBLog.class.getName();
	/**
	 * Public and mutable: setting it to false turns every logging method into a no-op.
	 */
	public static boolean LOG_ENABLED = true;

	private static PrintStream fileStream;
	/**
	 * Set only after the file stream opens successfully, so a failed init can be retried by
	 * calling it again.
	 */
	private static boolean fileLogReady = false;

	private static String getCallerTag() {
		String threadName = Thread.currentThread().getName();
		// Reads the frame at depth 4. This is correct only when the call goes through one of the
		// one-argument logging methods; calling from a different depth reports the wrong frame.
		StackTraceElement traceElement = Thread.currentThread()
				.getStackTrace()[4];

		String fileName = traceElement.getClassName();
		String methodName = traceElement.getMethodName();
		int lineNumber = traceElement.getLineNumber();

		// Keeps only the simple class name, so "com.jalvatia.util.Foo" becomes "Foo".
		fileName = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length());

		// Produces text like "Foo [main] [run 42]".
		return String.format(Locale.getDefault(),
				"%s [%s] [%s %d]", fileName, threadName, methodName, lineNumber);
	}

	private static String formatLog(String classTag, String message) {
		StringBuilder sb = new StringBuilder();

		sb.append(classTag).append(": ");
		sb.append("[").append(Thread.currentThread().getName()).append("] ");
		sb.append(" : ").append(message);

		return sb.toString();
	}

	/**
	 * The body is empty, so the calls that route through here produce no output.
	 */
	private static void printLog(final String tag, final String location,
			final String message, final Throwable exception) {
	}

	public static void d(final String message) {
		if (LOG_ENABLED) {
			String s = getCallerTag();
			String line = s + " | " + message;

			printLog("D", s, message, null);
		}
	}

	public static void d(String classTag, String message) {
		if (LOG_ENABLED) {
			formatLog(classTag, message);
		}
	}
	
	public static void e(final String message) {
		if (LOG_ENABLED) {
			String s = getCallerTag();
			String line = s + " | " + message;

			printLog("E", s, message, null);
		}
	}

	public static void e(String classTag, String message) {
		if (LOG_ENABLED) {
			formatLog(classTag, message);
		}
	}

	public static void e(String classTag, String message, Throwable throwable) {
		if (LOG_ENABLED) {
			formatLog(classTag, message);
		}
	}

	public static void e(final String message, final Throwable exception) {
		if (LOG_ENABLED) {
			String s = getCallerTag();
			String line = s + " | " + message;

			printLog("E", s, message, exception);
		}
	}

	public static void i(final String message) {
		if (LOG_ENABLED) {
			String s = getCallerTag();
			String line = s + " | " + message;

			printLog("I", s, message, null);
		}
	}

	public static void i(String classTag, String message) {
		if (LOG_ENABLED) {
			formatLog(classTag, message);
		}
	}

	/**
	 * Opens the log file on external storage.
	 */
	public synchronized static void init() {
		// The method is synchronized and checks the flag, so concurrent or repeated calls open the
		// file only once. Any earlier stream is closed before it is replaced.
		if (!fileLogReady) {
			try {
				File sdCardRoot = Environment.getExternalStorageDirectory()
						.getAbsoluteFile();
				if (sdCardRoot != null) {
					File file = new File(sdCardRoot, "jalvatia.log");
					file.createNewFile();
					String logLine = TAG + " : Log to file : " + file;

					if (fileStream != null) {
						fileStream.close();
					}
					// Opens the file in append mode with autoflush on, so each println reaches the
					// file immediately.
					fileStream = new PrintStream(new FileOutputStream(file,
							true), true);
					fileLogReady = true;
				}
			} catch (Exception exception) {
				// Ignore
			}
		}
	}

	public static void w(final String message) {
		if (LOG_ENABLED) {
			String s = getCallerTag();
			String line = s + " | " + message;

			printLog("W", s, message, null);
		}
	}

	public static void w(String classTag, String message) {
		if (LOG_ENABLED) {
			formatLog(classTag, message);
		}
	}

	/**
	 * Closes the log file stream.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Closes the shared static stream when any instance is finalized. fileLogReady is left
		// unchanged.
		if (fileStream != null) {
			fileStream.close();
		}
	}

}
