package com.garridex.sam;

/**
 * Keys of the JSON object in which a socket client hands one reply from its send method to its
 * reply handling: the result code, the key of the reply and its message.
 */
final class SamKeys {
	static final String CODE = "code";
	static final String KEY = "key";
	static final String MESSAGE = "message";

	private SamKeys() {
	}
}
