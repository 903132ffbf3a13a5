package com.garridex.sam;

import android.util.Log;

/**
 * Logging of this package. Level 1 marks important lines, 2 ({@link Log#VERBOSE}) detail lines;
 * a line is written when its level is at most {@link SamUtils#getLevel()}.
 */
class Logger {

	static void log(String tag, String message, int level) {
		log(tag, message, level, null);
	}

	static void log(String tag, String message, int level, Throwable t) {
		if (level > SamUtils.getLevel()) {
			return;
		}
		if (t == null) {
			Log.d(tag, String.valueOf(message));
		} else {
			Log.d(tag, String.valueOf(message), t);
		}
	}

	static void logError(String tag, String message, int level) {
		logError(tag, message, level, null);
	}

	static void logError(String tag, String message, int level, Throwable t) {
		if (level > SamUtils.getLevel()) {
			return;
		}
		if (t == null) {
			Log.e(tag, String.valueOf(message));
		} else {
			Log.e(tag, String.valueOf(message), t);
		}
	}
}
