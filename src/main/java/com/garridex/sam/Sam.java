package com.garridex.sam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Entry point of the usage statistics client: app start ("00" on the first start of a device,
 * "10" later), menu open/close ("20"/"21" with the menu id) and app end ("30").
 * Each call sends one record on a worker thread; only {@link #end()} waits (at most 2 s), because
 * the app closes right after it. Offline, the record is queued in memory and sent after the next
 * acknowledged request.
 * <p>
 * The server is a setting: see {@link ConfigHolder} (system properties "sam.server.host" and
 * "sam.server.port").
 */
public class Sam {
	private static final String LIB_VERSION = "0100";	// 4 characters
	private static final String OS_CODE = "A";			// 1 character: Android
	private static final String OPERATOR_CODE = "0";	// 1 character: not reported
	// The device id lives outside the SAM message store, whose every long value counts as a
	// stored message to resend.
	private static final String DEVICE_PREF_NAME = "sam_device";
	private static final String DEVICE_UUID_KEY = "device_uuid";

	static boolean flagEnabled = false;

	@SuppressLint("StaticFieldLeak")	// the application context only
	private static Context context = null;
	private static Sam instance = null;
	private static int seqNumber = 0;

	private final String cpCode;	// kept; the record has no field for it

	private Sam(String cpCode) {
		this.cpCode = cpCode;
	}

	/**
	 * Sets up the client once per process; later calls return the same instance.
	 *
	 * @param appId      app code (10 characters in the record)
	 * @param appVersion app version (11 characters)
	 * @param marketCode market code (1 character)
	 * @param testBed    true to use the test server (the same setting here)
	 */
	public static synchronized Sam getInstance(Context ctx, String appId, String appVersion, String marketCode,
			String cpCode, boolean testBed) {
		if (instance != null) {
			return instance;
		}
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		RequestMessage.setDeviceId(getUUID(context));
		RequestMessage.setAppCode(appId);
		RequestMessage.setAppVersion(appVersion);
		RequestMessage.setLibversion(LIB_VERSION);
		RequestMessage.setModel(Build.MODEL);
		RequestMessage.setOsCode(OS_CODE);
		RequestMessage.setOsVersion(Build.VERSION.RELEASE);
		RequestMessage.setMarketCode(marketCode);
		RequestMessage.setOperatorCode(OPERATOR_CODE);
		RequestMessage.setPort(ConfigHolder.serverPort());
		RequestMessage.setTestBed(testBed);
		if (PrefStore.hasInitCode(context)) {
			RequestMessage.useFullMode = false;
		}
		instance = new Sam(cpCode);
		return instance;
	}

	/** App start. */
	public void start() {
		send(10, null, false);
	}

	/** A menu (3-character id) was entered. */
	public void openMenu(String menuId) {
		send(20, menuId, false);
	}

	/** A menu was left. */
	public void closeMenu(String menuId) {
		send(21, menuId, false);
	}

	/** App end; waits up to 2 s for the record to go out. */
	public void end() {
		send(30, null, true);
	}

	private void send(int serviceCode, String menuId, boolean wait) {
		if (!SamUtils.isNetworkAvailable(context)) {
			PrefStore.createRequest(serviceCode, menuId, null, null, 3);
			return;
		}
		new SamSocketClient(this, serviceCode, menuId, null, null, null).start(wait);
	}

	static Context getContext() {
		return context;
	}

	/** Sequence number of an app start: the count starts again at 0001. */
	static synchronized String initialSeqNumber() {
		seqNumber = 1;
		return SamUtils.pad(seqNumber, 4);
	}

	/** The next sequence number (0001..9999, then 0001 again). */
	static synchronized String nextSeqNumber() {
		seqNumber = seqNumber >= 9999 ? 1 : seqNumber + 1;
		return SamUtils.pad(seqNumber, 4);
	}

	/** A random 36-character device id, created once and kept in its own preferences file. */
	static synchronized String getUUID(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(DEVICE_PREF_NAME, Context.MODE_PRIVATE);
		String uuid = pref.getString(DEVICE_UUID_KEY, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			pref.edit().putString(DEVICE_UUID_KEY, uuid).apply();
		}
		return uuid;
	}
}
