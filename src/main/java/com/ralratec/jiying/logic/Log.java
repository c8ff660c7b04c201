package com.ralratec.jiying.logic;

public class Log {

	public static void i(String tag, String msg) {
		if (Constant.logable)
			android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (Constant.logable)
			android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (Constant.logable)
			android.util.Log.e(tag, msg, tr);
	}
}
