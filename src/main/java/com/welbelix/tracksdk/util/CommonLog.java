/*
 * Sends log lines to android.util.Log under a single tag, dropping each call below the logLevel
 * stored in the saved InitParams.
 */
package com.welbelix.tracksdk.util;

import android.util.Log;

import com.welbelix.tracksdk.helper.ComLocalSaveHelper;

public class CommonLog {
	private static String TAG = "mk.track.sdk";

	public static final int LV_NOLOG = 0x00;

	public static final int LV_DEBUG = 0x01;

	public static final int LV_INFO = 0x02;

	public static final int LV_WARN = 0x03;

	public static final int LV_ERROR = 0x04;

	/**
	 * A call logs only when logLevel is above LV_NOLOG and the call's level is at least logLevel.
	 * For example, logLevel 3 lets w and e through but drops d and i, and logLevel 0 drops
	 * everything.
	 */
	private static boolean checkLogLevel(int funLv) {
		// The level is read again on every call, not cached.
		int logLevel = ComLocalSaveHelper.getInstance().getInitParams().logLevel;
		return ((logLevel > LV_NOLOG) && (funLv >= logLevel));
	}

	/**
	 * 打印调试级的日志
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		if (checkLogLevel(LV_DEBUG)) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 打印调试级的日志
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void d(String msg, Throwable tr) {
		if (checkLogLevel(LV_DEBUG)) {
			Log.d(TAG, msg, tr);
		}
	}

	/**
	 * 打印信息级的日志
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if (checkLogLevel(LV_INFO)) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 打印信息级的日志
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void i(String msg, Throwable tr) {
		if (checkLogLevel(LV_INFO)) {
			Log.i(TAG, msg, tr);
		}
	}

	/**
	 * 打印警告级的日志
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		if (checkLogLevel(LV_WARN)) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * 打印警告级的日志
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void w(String msg, Throwable tr) {
		if (checkLogLevel(LV_WARN)) {
			Log.w(TAG, msg, tr);
		}
	}

	/**
	 * 打印错误级的日志
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		if (checkLogLevel(LV_ERROR)) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * 打印错误级的日志
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void e(String msg, Throwable tr) {
		if (checkLogLevel(LV_ERROR)) {
			Log.e(TAG, msg, tr);
		}
	}
	
	/**
	 * Logs the current call stack at error level by building a Throwable that is never thrown.
	 */
	public static void printStackTrace() {
		if (checkLogLevel(LV_ERROR)) {
			Log.e(TAG, Log.getStackTraceString(new Throwable()));
		}
	}
}
