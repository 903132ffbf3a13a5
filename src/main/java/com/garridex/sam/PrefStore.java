/*
 * Builds request messages and routes them either into SharedPreferences or into the ListFilter
 * sets, then hands stored ones back for sending. createRequest fills a RequestMessage from its
 * arguments and service code, serializes it with buildMessage, and then saves the string under a
 * key made from the code and the widget and menu ids, or offers it to ListFilter. findStoredValue
 * reads in a fixed priority order and deletes whatever it returns, so each stored message is given
 * out once. All storage uses one private preferences file named by decoding ConfigHolder.prefName,
 * opened with Sam.getContext() everywhere except readPref, which takes a context.
 */
package com.garridex.sam;

import util.StringOps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

/**
 * This is for manipulating preferences. SharedPreferences
 * is used internally for persistence storage. Main functions
 * of this class are for generating of Request and for storing it.
 */
class PrefStore {
	
	/**
	 * Created lazily by getInstance. Every other member is static, so the instance itself carries
	 * no state.
	 */
	private static PrefStore instance = null;
	
	static Context appContext = null;
	
	/*
	 * Encoded log texts
	 * */
	private static final char[] logTagGet = { 
		};

	private static final char[] logTagFind = { 
		};
	
	private static final char[] logTagRead = {
		};
    
	private static final char[] logTagSave = { 
		};
	
	private static final char[] logTagInit = {
		};
	
	private static final char[] logTagCreate = { 
			};
		
	private static final char[] logTagRemove = { 
		};
	
	/**
	 * Generate the request message, based on input attributes. 
	 * @param serviceCode
	 * @param menuId
	 * @param widgetId
	 * @param errMsg
	 * @param save 1 stores the message in shared preferences; 2 adds it to the
	 * blocked set; 3 adds it to the entry set. For 2 and 3, null is returned
	 * if the message is already known.
	 */
	static RequestMessage createRequest(int serviceCode, String menuId, String widgetId, String errMsg, int save) {
		
		RequestMessage msg = null;
		
		Logger.log(CharDecoder.decode(LogTags.requestTag), CharDecoder.decode(logTagCreate), Log.VERBOSE);
		
		Logger.log(CharDecoder.decode(LogTags.requestTag), serviceCode +"", Log.VERBOSE);
		
        msg = new RequestMessage();
        
        msg.setMenuId(menuId);
        msg.setErrMsg(errMsg);
        msg.setCurrentTime(SamUtils.getCurrentTimeString());
        
        // The extra field is set only while ConfigHolder.extraEnabled is on; otherwise it stays
        // null when buildMessage pads it.
        if(ConfigHolder.extraEnabled)
        	msg.setExtra("");
		
        // Each listed code sets a two-digit service code and a sequence number. An unknown code
        // leaves both unset, so isSet() on the result returns false, and the storage key still
        // starts with that number.
        switch (serviceCode) {

            // In full mode the local serviceCode is also zeroed, which makes the storage key below
            // the constant "00". In both modes this message sets the static invoked time used by
            // every later message and starts the sequence with Sam.initialSeqNumber().
            case 10:
	            	if(RequestMessage.useFullMode) {
	            		serviceCode = 0;
	            		msg.setServiceCode("00");
	            	} else
            			msg.setServiceCode("10");
	            	RequestMessage.setInvokedTime(msg.getCurrentTime());
                	msg.setSeqnumber(Sam.initialSeqNumber());
                	break;
                
            // Only here is the widget id guarded against null. Codes 22 and 23 set it as given,
            // and menu id is serialized only for 20 and 21.
            case 20:
                    msg.setServiceCode("20");
                    msg.setSeqnumber(Sam.nextSeqNumber());
                    if(widgetId!=null) {
                        msg.setWidgetId(widgetId);
                    }
                    break;
                    
            case 21:
            		msg.setServiceCode("21");
                    msg.setSeqnumber(Sam.nextSeqNumber());             
                    break;
            
            case 22:
             		msg.setServiceCode("22");
                    msg.setSeqnumber(Sam.nextSeqNumber());
                    msg.setWidgetId(widgetId);
                    break;
                    
            case 23:
            		msg.setServiceCode("23");
                    msg.setSeqnumber(Sam.nextSeqNumber());
                    msg.setWidgetId(widgetId);
                    break;
                    
            case 30:
             
	            	msg.setServiceCode("30");
	                msg.setSeqnumber(Sam.nextSeqNumber());
                
                    break;

            case 80:
		            	msg.setServiceCode("80");
		                msg.setSeqnumber(Sam.nextSeqNumber());
		                break;
		              
            case 99:
           	
		            	msg.setServiceCode("99");
		                msg.setSeqnumber(Sam.nextSeqNumber());
		                break;
                    
            default:
                break;
        }
                                
        // For example, code 22 with widget "W1" and menu "M" gives "22W1M". A null id enters the
        // key as the text "null" through string concatenation.
        String toq = "00";
        
    	if(serviceCode != 0) {
   			toq = Integer.toString(serviceCode) + widgetId + menuId;
   		}
        
    	String msg_s = msg.buildMessage();
    	 
    	String toq_n = "";

		Logger.log(CharDecoder.decode(LogTags.requestTag), toq_n+toq+ toq_n+msg_s, Log.VERBOSE);

    	// savePref overwrites any earlier message saved under the same key. A save value other
    	// than 1, 2 or 3 neither stores nor filters, and the message is returned.
    	if(save==1)
     		savePref(toq, msg_s);
     	else if (save==3) {
     		if(ListFilter.addEntry(msg_s)) {
     			msg = null;
     		}
     	} else if (save==2) {
     		if(ListFilter.addBlocked(msg_s)) {
     			msg = null;
     		}
     	}
                
       return msg;
	}

	/**
     * Return the singleton instance of the <code>PrefStore</code>
     *
     * @return instance of the <code>PrefStore</code>.
     */
    static synchronized PrefStore getInstance() {
        if (instance == null)
            instance = new PrefStore();

        return instance;
    }

    /**
     * Basic method to read value from the shared preferences.
     *
     * @param c Context.
     * @param key key of data.
     * @return data to the key.
     */
   static String readPref(Context c, String key) {

	   // A null context makes getSharedPreferences throw NullPointerException, which is caught
	   // here, so the method returns null.
	   Logger.log(CharDecoder.decode(LogTags.requestTag), CharDecoder.decode(logTagGet), Log.VERBOSE);
	   
	   Logger.log(CharDecoder.decode(LogTags.requestTag), "" + c + "" + key, Log.VERBOSE);
		
		SharedPreferences pref;
		String s = null;

		try {
			pref = c.getSharedPreferences(CharDecoder.decode(ConfigHolder.prefName), Context.MODE_PRIVATE);
			s = pref.getString(key, null);
		} catch(NullPointerException ne) {
			//ignore
		}

        return s;
    }
	
	/**
	 * Tries the "00" key first, then "22"+toq, then any remaining entry. It removes and returns
	 * the first value longer than two characters, or returns null when none qualifies.
	 */
	static String findStoredValue(String toq) {
		
		Logger.log(CharDecoder.decode(LogTags.requestTag), CharDecoder.decode(logTagFind), Log.VERBOSE);
			
		String toq_n = "";
		String result_value = toq_n;
		String result = null;
		boolean success = false;
		
		Context ctx = Sam.getContext();

		SharedPreferences pref = ctx.getSharedPreferences(CharDecoder.decode(ConfigHolder.prefName), Context.MODE_PRIVATE);
		result = pref.getString("00", null);
		
		// Values of two characters or fewer are skipped. The "00" marker that hasInitCode looks
		// for is one such value, so it survives this call.
		if(result != null && result.length() > 2) {
			success = true;
		}
		
		if(success) {
			result_value = result;
			removePref("00"); // taken for replay: removed, or every ack would resend it
			return result_value;
		}
		
		// A null toq skips this lookup and goes straight to the full scan.
		if(toq!=null) {
			result = pref.getString("22"+toq, null);
			
			if(result != null && result.length() > 2) {
				success = true;
			}
			
			if(success) {
				result_value = result;
				removePref("22"+toq);
				return result_value;
			}
		}
		
        // Fallback scan over every stored pair. The Map contract does not fix iteration order, so
        // which remaining message comes back is not determined. Non-string values are turned into
        // text with toString().
        Map<String,?> keys = pref.getAll();
        
        if(keys!=null) {

			int level = SamUtils.getLevel();
			if (level >= Log.VERBOSE) {
		        int ind = 0;
		        for (Map.Entry<String, ?> entry : keys.entrySet()) {
		                String key = entry.getKey();
		                result_value = entry.getValue().toString();
		                Logger.log(CharDecoder.decode(LogTags.requestTag), ">> "+ind+
		                			toq_n+key+toq_n+result_value, Log.VERBOSE);
		                ind = ind+1;
		        }
			}

    		for (Map.Entry<String, ?> entry : keys.entrySet()) {
    				result_value = entry.getValue().toString();
    				if (result_value!= null && result_value.length() > 2) {
    						removePref(entry.getKey());
    						return result_value;
    				}
    		}
		}
		return null;
	}
	
	/**
	 * Returns null for a null appendor. Otherwise it chains StringOps.concat over appendor and
	 * each part that is not null, skipping null parts.
	 */
	static String joinParts(String appendor, String part_1, String part_2) {
		if(appendor == null){
			return null;
		}
		String result = StringOps.concat("", appendor);
		
		if(part_1 != null){
			result = StringOps.concat(result, part_1);
		}
		
		return part_2 != null ? StringOps.concat(result, part_2) : result;
	}
	
	/**
	 * True only when the value stored under "00" is the text "00", ignoring case. The read goes
	 * through getValue, which opens the file with Sam.getContext().
	 */
	static boolean hasInitCode(Context c) {
		String value = null;

		value = getValue("00");
		
		Logger.log(CharDecoder.decode(LogTags.requestTag), StringOps.join(new StringBuilder(), CharDecoder.decode(logTagInit), value), Log.VERBOSE);
		
		if("00".equalsIgnoreCase(value)) {
			return true;
		}
		
        return false;
	}
	
    /**
     * Basic method to save value to the shared preferences map.
     *
     * @param key key to save.
     * @param data data to save.
     */
   static boolean savePref(String key, String data) {

	   Logger.log(CharDecoder.decode(LogTags.requestTag), CharDecoder.decode(logTagSave), Log.VERBOSE);
	   Logger.log(CharDecoder.decode(LogTags.requestTag), "" + key + "" + data, Log.VERBOSE);
	   
       // commit() writes synchronously. Any exception, including one from a null context, is
       // swallowed and true is still returned, so the result does not show whether the write took
       // place.
       Context c = Sam.getContext();
       SharedPreferences pref = null;
       SharedPreferences.Editor editor = null;
        
       try {
	       	   pref = c.getSharedPreferences(CharDecoder.decode(ConfigHolder.prefName), Context.MODE_PRIVATE);
	       	   editor = pref.edit();
	           editor.putString(key, data);
	           editor.commit();
           } catch (Exception e) {
	       	//ignore
       }
        
       return true;
    }
    

    /**
     * Basic method to read value from the shared preferences map.
     *
     * @param key key of data.
     * @return data to the key.
     */
   static String getValue(String key) {
	   Logger.log(CharDecoder.decode(LogTags.requestTag), CharDecoder.decode(logTagRead), Log.VERBOSE);
	   Logger.log(CharDecoder.decode(LogTags.requestTag), StringOps.concat("", key), Log.VERBOSE);
	   String value;
       Context ctx = Sam.getContext();
       SharedPreferences pref = ctx.getSharedPreferences(CharDecoder.decode(ConfigHolder.prefName), Context.MODE_PRIVATE);
       
       // Reads the key twice and returns null when it is absent. Unlike readPref, an exception
       // from a null context is not caught here.
       if(pref.getString(key, null)!=null) {
       	value = pref.getString(key, null);
       	   Logger.log(CharDecoder.decode(LogTags.requestTag), StringOps.concat("", value), Log.VERBOSE);
       	return value;
       }
       return null;
    }

	/**
	 * Basic method to remove value from shared preferences map.
	 * 
	 * @param key
	 * @return always true.
	 */
	static boolean removePref(String key) {
		
		Logger.log(CharDecoder.decode(LogTags.requestTag), CharDecoder.decode(logTagRemove), Log.VERBOSE);
		Logger.log(CharDecoder.decode(LogTags.requestTag), StringOps.concat("", key), Log.VERBOSE);
		
		Context c = Sam.getContext();
		SharedPreferences pref = null;
		SharedPreferences.Editor editor = null;

		// Exceptions are swallowed as in savePref. Removing a key that is not stored leaves the
		// file's contents as they were.
		try {
			pref = c.getSharedPreferences(CharDecoder.decode(ConfigHolder.prefName),
					Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			//ignore
		}

		return true;
	}
}
