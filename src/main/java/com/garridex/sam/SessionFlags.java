package com.garridex.sam;

import android.content.Context;

/**
 * Checks and enables the runtime flag held in {@link Sam}.
 */
public class SessionFlags {
	
	static void enableFlag(){
		Sam.flagEnabled = true;
	}
	
	/**
	 * Check for and enable flag.
	 * 
	 * @return the boolean true if flag was set and 
	 * enabled; return false otherwise.
	 */
	static boolean checkAndEnable(Context ctx){
		
		boolean e = isFlagSet(ctx);
		if(e){
			enableFlag();
			return true;
		}
		return false;
	}
	
	private static boolean isFlagSet(Context ctx){
		if(Sam.flagEnabled){
			return true;
		}
		return false;
	}
}
