package com.garridex.sam;

/**
 * Turns the char-array constants of this package into strings. The arrays are taken as they are:
 * nothing is decoded. An empty host array (the server host is not in the code) stands for the
 * configured server host, see {@link ConfigHolder#serverHost()}.
 */
class CharDecoder {

	static String decode(char[] chars) {
		return chars == null ? "" : new String(chars);
	}

	/** The host to connect to; null when no server host is configured. */
	static String decodeHost(char[] chars) {
		if (chars == null || chars.length == 0) {
			return ConfigHolder.serverHost();
		}
		return new String(chars);
	}
}
