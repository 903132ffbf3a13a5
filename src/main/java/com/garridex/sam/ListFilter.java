/*
 * Builds up two shared string sets on ConfigHolder, blocked and entries, which hold serialized
 * request messages, and reports whether a message is already known. A message is known when the
 * set holds it exactly, or when matchesEmpty finds that both it and some member yield the same
 * fixed tracking-id literal from SamUtils.extractTrackingId. Each add method creates a
 * synchronized HashSet when its field is null. It returns true for an already-known message and
 * false for a newly stored one. getQwill reads one entry back, and set contents are dumped to the
 * log only at verbose level.
 */
package com.garridex.sam;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps the sets of blocked and pending request messages
 * and checks new messages against them.
 */
class ListFilter {
	
	/*
	 * Encoded log texts
	 */
	private static final char[] logTagContains = {};

	private static final char[] logTagScan = {};
	
	private static final char[] logTagClear = {};

	private static final char[] logTagDecide = {};
			
	private static final char[] logTagQwill = {};
	
	private static final char[] logTagBlock = {};
	
	private static final char[] logTagAdd = {};
	
	private static final char[] logTagMatch = {};


	/**
	 * Logs a header and then each blocked message, one Logger call per element. It returns before
	 * touching the set when the log level is below verbose.
	 */
	static void logSetEntries() {
		
		if (SamUtils.getLevel() < Log.VERBOSE)
			return;

		if(ConfigHolder.blocked.isEmpty() || ConfigHolder.blocked == null) {
			return;
		}
		
		final Iterator<String> it = ConfigHolder.blocked.iterator();

		Logger.log(CharDecoder.decode(LogTags.mainTag), CharDecoder.decode(logTagClear), Log.VERBOSE);
		String temp = "";
		while (true) {
			Logger.log(CharDecoder.decode(LogTags.mainTag), temp, Log.VERBOSE);
			if (!it.hasNext()) {
				break;
			}
			String key = it.next();
			temp = key;
		}
		Logger.log(CharDecoder.decode(LogTags.mainTag), "", Log.VERBOSE);
	}
	
	/**
	 * A null blocked set means nothing is blocked, so the result is false. Otherwise the result is
	 * true on an exact match or on a matchesEmpty match.
	 */
	static boolean isBlocked(String key) {

		Logger.log(CharDecoder.decode(LogTags.mainTag), CharDecoder.decode(logTagContains), Log.VERBOSE);
		
		if(ConfigHolder.blocked == null) {
			return false;
		}
		
		logSetEntries();
		
		if(ConfigHolder.blocked.contains(key)) {
			return true;
		}

		if(matchesEmpty(key, ConfigHolder.blocked)) {
			return true;
		}

		return false;
	
	}

	/**
	 * Returns true only when the id extracted from key equals the fixed literal and at least one
	 * member of setList yields the same id. A null id from key returns false without scanning. The
	 * scan is linear in the set size, and setList must be non-null.
	 */
	static boolean matchesEmpty(String key, final Set<String> setList) {

		String tracking_id_value = SamUtils.extractTrackingId(key);
			
		if(tracking_id_value!=null && "".equalsIgnoreCase(tracking_id_value)) {
				
    		final Iterator<String> it = setList.iterator();
    		
    		while (it.hasNext()) {
    			String key_inner = it.next();
    			
    			if("".equalsIgnoreCase(SamUtils.extractTrackingId(key_inner))) {
    			    	Logger.log(CharDecoder.decode(LogTags.mainTag), CharDecoder.decode(logTagMatch), Log.VERBOSE);
    					return true;
    			}
    		}
   		}
		return false;
	}
	
	static void logAllEntries() {
		if (SamUtils.getLevel() < Log.VERBOSE)
			return;
		if(ConfigHolder.entries.isEmpty() || ConfigHolder.entries == null) {
			return;
		}
		final Iterator<String> it = ConfigHolder.entries.iterator();

		Logger.log(CharDecoder.decode(LogTags.mainTag), CharDecoder.decode(logTagScan), Log.VERBOSE);
		
		String temp = "";
		while (true) {
			Logger.log(CharDecoder.decode(LogTags.mainTag), temp, Log.VERBOSE);
			if (!it.hasNext()) {
				break;
			}
			String key = it.next();
			temp = key;
		}
		Logger.log(CharDecoder.decode(LogTags.mainTag), "", Log.VERBOSE);
	
	}
	
	/**
	 * Removes key from the entry set if present. It does nothing when that set has not been
	 * created yet.
	 */
	static void removeEntry(String key) {
		
		Logger.log(CharDecoder.decode(LogTags.mainTag), CharDecoder.decode(logTagDecide), Log.VERBOSE);

		if(ConfigHolder.entries == null) {
			return;
		}
		ConfigHolder.entries.remove(key);
		
		logAllEntries();
	}
	
	/**
	 * True means a duplicate, either exact or via matchesEmpty, and the set is left unchanged.
	 * False means key was just added.
	 */
	static boolean addBlocked(String key) {
		
		Logger.log(CharDecoder.decode(LogTags.mainTag), CharDecoder.decode(logTagAdd), Log.VERBOSE);
		
		if(ConfigHolder.blocked == null) {
			ConfigHolder.blocked = Collections.synchronizedSet(new HashSet<String>());
		}
		
		if(ConfigHolder.blocked.contains(key)) {
			return true;
		}
		
		if(matchesEmpty(key, ConfigHolder.blocked)) {
			return true;
		}
		
		ConfigHolder.blocked.add(key);
		
		logSetEntries();
		
		return false;
	}

	/**
	 * The blocked set is created here as well, so the matchesEmpty call against it never sees
	 * null. Against the blocked set only matchesEmpty is run, so an exact copy that exists only
	 * there is still added.
	 */
	static boolean addEntry(String key) {
		
		Logger.log(CharDecoder.decode(LogTags.mainTag), CharDecoder.decode(logTagBlock), Log.VERBOSE);
		
		if(ConfigHolder.entries == null) {
			ConfigHolder.entries = Collections.synchronizedSet(new HashSet<String>());
		}
		
		if(ConfigHolder.blocked == null) {
			ConfigHolder.blocked = Collections.synchronizedSet(new HashSet<String>());
		}
		
		if(ConfigHolder.entries.contains(key)) {
			return true;
		}
		
		if(matchesEmpty(key, ConfigHolder.entries)) {
			return true;
		}
		
		if(matchesEmpty(key, ConfigHolder.blocked)) {
			return true;
		}
		
		ConfigHolder.entries.add(key);
		
		logAllEntries();
		
		return false;
	
	}
	
	/**
	 * Returns one message from the entry set without removing it, or null when the set is null or
	 * empty. A message whose tracking id equals the fixed literal wins over the rest. Within each
	 * group the last one met in iteration order is kept, and HashSet order is unspecified.
	 */
	static String getQwill() {
	
		Logger.log(CharDecoder.decode(LogTags.mainTag), CharDecoder.decode(logTagQwill), Log.VERBOSE);
		
		String temp = null;
		String temp_2 = null;
		String temp_3 = null;
		
		if(ConfigHolder.entries == null) {
			return null;
		}
		
		logAllEntries();

        String tracking_id 	  = null;
        String tracking_value = null;
        
		for (String key : ConfigHolder.entries) {
			
			tracking_id = key;
			
			tracking_value = SamUtils.extractTrackingId(tracking_id);
			
	    	if("".equalsIgnoreCase(tracking_value)){
				temp = tracking_id;
	    		continue;
	    	}
	    	
	    	if("".equalsIgnoreCase(tracking_value)){
	    		temp_2 = tracking_id;
	    		continue;
	    	}
	    	
	    	temp_3 = tracking_id;
		}
		
		if(temp!=null) {
			return temp;
		}
		
		if(temp_2!=null) {
			return temp_2;
		}
		
		if(temp_3!=null) {
			return temp_3;
		}
        
		return null;
	}
		
}
