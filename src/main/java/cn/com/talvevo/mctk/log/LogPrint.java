package cn.com.talvevo.mctk.log;

import android.util.Log;

/**
 * Prints one log line to logcat at an Android priority (Log.VERBOSE ... Log.ERROR).
 */
public class LogPrint {

	private LogPrint() {
	}

	public static void println(int priority, String tag, String msg) {
		Log.println(priority, tag, msg == null ? "null" : msg);
	}

	/**
	 * The stack trace of tr follows the message on the next lines.
	 */
	public static void println(int priority, String tag, String msg, Throwable tr) {
		Log.println(priority, tag, (msg == null ? "null" : msg) + '\n' + Log.getStackTraceString(tr));
	}
}
