package com.garridex.sam;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared state of the socket clients and the server setting.
 * <p>
 * The SAM server is not in the code: its host and port are read from the system properties
 * {@value #HOST_PROPERTY} and {@value #PORT_PROPERTY} (set them before {@link Sam#getInstance}).
 * Without them nothing is sent.
 */
class ConfigHolder {
	static final String HOST_PROPERTY = "sam.server.host";
	static final String PORT_PROPERTY = "sam.server.port";

	/** Messages already taken from the queue (not to be queued or sent again). */
	static Set<String> blocked = Collections.synchronizedSet(new HashSet<String>());
	/** Messages queued while offline; sent after the next acknowledged request. */
	static Set<String> entries = Collections.synchronizedSet(new HashSet<String>());
	/** The last menu/widget message sent, to skip an identical one. */
	static String lastMessage = null;
	/** When set, requests carry the extra field. */
	static boolean extraEnabled = false;
	/**
	 * SharedPreferences file holding only the "00"/"22"/"23" flags and stored messages. Its name is
	 * blank, as the other hidden texts of this package are.
	 */
	static final char[] prefName = {};

	static String serverHost() {
		String host = System.getProperty(HOST_PROPERTY);
		return (host == null || host.trim().length() == 0) ? null : host.trim();
	}

	static String serverPort() {
		String port = System.getProperty(PORT_PROPERTY);
		return port == null ? null : port.trim();
	}
}
