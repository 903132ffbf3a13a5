package com.garridex.sam;

/**
 * Log tags and fixed log texts, read through {@link CharDecoder#decode(char[])}.
 */
class LogTags {
	static final char[] defaultTag = "SAM".toCharArray();
	static final char[] mainTag = "SAM_LIST".toCharArray();
	static final char[] requestTag = "SAM_REQUEST".toCharArray();
	static final char[] osTag = "SAM_OS".toCharArray();
	static final char[] sendPrefix = ">>".toCharArray();
	static final char[] sentMessage = "message sent".toCharArray();
}
