package com.garridex.sam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Field formatting and reply parsing for the SAM record protocol.
 * <p>
 * A reply is at least 123 characters: the first 123 characters of the request echoed back
 * (service code at [62,64), widget id at [106,109)), with the result code at [110,112) and a
 * 3-character message at [112,115) ("   " = none). The reply key is the widget id. A "99" reply
 * is 158 characters and carries the auth key at [146,152) and the return code at [152,158).
 */
class SamUtils {

	private static final String LOG_TAG = "SAM";

	/** The fields of the last reply parsed on the current thread (each send runs on its own). */
	private static final ThreadLocal<String[]> lastReply = new ThreadLocal<String[]>();

	/** Right-pads with spaces and cuts to exactly {@code length} characters; null counts as "". */
	static String pad(String value, int length) {
		StringBuilder sb = new StringBuilder(value == null ? "" : value);
		while (sb.length() < length) {
			sb.append(' ');
		}
		return sb.substring(0, length);
	}

	/** Left-pads with zeros, e.g. pad(146, 3) = "146", pad(7, 4) = "0007". */
	static String pad(int value, int length) {
		StringBuilder sb = new StringBuilder(Integer.toString(value));
		while (sb.length() < length) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** 2 (verbose) when "adb shell setprop log.tag.SAM VERBOSE" is set, otherwise 1 (important only). */
	static int getLevel() {
		try {
			return Log.isLoggable(LOG_TAG, Log.VERBOSE) ? Log.VERBOSE : 1;
		} catch (RuntimeException e) {
			return 1;
		}
	}

	/** Now as yyyyMMddHHmmssSSS (17 characters). */
	static String getCurrentTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The service code [62,64) of a built message; null for anything shorter. */
	static String extractTrackingId(String message) {
		if (message == null || message.length() < 64) {
			return null;
		}
		return message.substring(62, 64);
	}

	/** The reply as the logs show it: the auth key at [146,152) of a "99" reply masked. */
	static String maskAuthKey(String reply) {
		return reply.length() < 152 ? reply : reply.substring(0, 146) + "******" + reply.substring(152);
	}

	/**
	 * Parses a reply, keeps its key and message for {@link #getStoredResult} and
	 * {@link #getStoredMessage}, and returns its result code (null when the field is blank).
	 */
	static String convertResponse(String reply) {
		if (reply == null || reply.length() < 115) {
			lastReply.set(null);
			return null;
		}
		String code = reply.substring(110, 112).trim();
		String key = reply.substring(106, 109).trim();
		String message = reply.substring(112, 115);
		lastReply.set(new String[] { code, key, message });
		return code.length() == 0 ? null : code;
	}

	/** The key of the last reply (the argument is not used). */
	static String getStoredResult(String unused) {
		String[] reply = lastReply.get();
		return reply == null ? null : reply[1];
	}

	/** The message of the last reply (the argument is not used). */
	static String getStoredMessage(String unused) {
		String[] reply = lastReply.get();
		return reply == null ? null : reply[2];
	}
}
