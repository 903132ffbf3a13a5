package com.garridex.sam;

/**
 * Log tags and fixed log texts, read through {@link CharDecoder#decode(char[])}. Blank, as the
 * other hidden texts of this package are.
 */
class LogTags {
	static final char[] defaultTag = {};
	static final char[] mainTag = {};
	static final char[] requestTag = {};
	static final char[] osTag = {};
	static final char[] sendPrefix = {};
	static final char[] sentMessage = {};
}
