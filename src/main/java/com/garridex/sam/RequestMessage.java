/*
 * Holds one outgoing request and serializes it into a fixed-field string with a length prefix.
 * Device and app details live in static fields that the static setters fill, and every message
 * shares them. Service code, ids, times and sequence number belong to each instance and are set by
 * PrefStore.createRequest before buildMessage runs. invokedTime is static too, so each message
 * built after a code-10 request carries that request's time.
 */
package com.garridex.sam;

class RequestMessage {
	/**
	 * Read by PrefStore.createRequest. When true, a code-10 request is sent with service code "00"
	 * and saved under the "00" key.
	 */
	protected static boolean useFullMode 		= true;
	
	private static String invokedTime 			= null;
	private static String appCode 				= null;
	private static String deviceId 				= null;
	private static String appVersion 			= null;
	private static String libVersion 			= null;
	private static String model 				= null;
	private static String osCode 				= null;
	private static String osVersion 			= null;
	private static String marketCode 			= null;
	private static String operatorCode 			= null;
	
	private static String port 					= null;
	private static boolean testBed 				= false;
	
	/**
	 * Written only by buildMessage. It holds the length of the last built string, including its
	 * three-digit prefix.
	 */
	private int messageLength 					= 0;
	
	private String serviceCode 					= null;
	private String extra 						= null;
	private String menuId 						= null;
	private String errMsg 						= null;
	private String currentTime 					= null;
	private String seqnumber 					= null;
	private String widgetId 					= null;
	
	static void setDeviceId(String value) {
		RequestMessage.deviceId = value;
	}
	
	static String getAppCode() {
		return appCode;
	}
	
	public static String getAppVersion() {
		return appVersion;
	}
	
	static boolean getIsTestBed() {
		return testBed;
	}
	
	public static String getOsVersion() {
		return osVersion;
	}
	
	static String getPort() {
		return port;
	}
	
	static void setAppCode(String value) {
		RequestMessage.appCode = value;
	}
	
	static void setAppVersion(String value) {
		RequestMessage.appVersion = value;
	}
	
	static void setInvokedTime(String value) {
		RequestMessage.invokedTime = value;;
	}
	
	static void setLibversion(String value) {
		RequestMessage.libVersion = value;
	}
	
	static void setMarketCode(String value) {
		RequestMessage.marketCode = value;
	}
	
	static void setModel(String value) {
		RequestMessage.model = value;
	}
	
	static void setOperatorCode(String value) {
		RequestMessage.operatorCode = value;
	}
	
	static void setOsCode(String value) {
		RequestMessage.osCode = value;
	}
	
	static void setOsVersion(String value) {
		RequestMessage.osVersion = value;
	}
	
	static void setPort(String value) {
		RequestMessage.port = value;
	}

	static void setTestBed(boolean value) {
		RequestMessage.testBed = value;
	}
	
	String getExtra() {
		return extra;
	}
	
	void setExtra(String extra) {
		this.extra = extra;
	}
	
	/**
	 * Builds the fixed-width <code>String</code> representation of this
	 * message, prefixed with its total length.
	 */
	String buildMessage() {
	
		StringBuilder sb = new StringBuilder(200);
		
		sb.append(SamUtils.pad("02",2));
		sb.append(SamUtils.pad(deviceId, 36));
        sb.append(SamUtils.pad(appCode, 10));
        sb.append(SamUtils.pad(appVersion,11));        
        sb.append(SamUtils.pad(serviceCode,2));
        sb.append(SamUtils.pad(invokedTime,17));
        sb.append(SamUtils.pad(currentTime,17));
        sb.append(SamUtils.pad(libVersion,4));
        sb.append(SamUtils.pad(seqnumber,4));
        sb.append(SamUtils.pad(widgetId,3));
        sb.append(SamUtils.pad(extra, 1));
        sb.append(SamUtils.pad("",13));
        sb.append(SamUtils.pad(osCode,1));
        sb.append(SamUtils.pad(osVersion,10));
        sb.append(SamUtils.pad(model,10));
        sb.append(SamUtils.pad(marketCode,1));
        sb.append(SamUtils.pad(operatorCode,1));
        // Menu id is appended only for codes 20 and 21, so those messages have one more field than
        // the rest.
        if("20".equals(serviceCode) || "21".equals(serviceCode)) {
        	sb.append(SamUtils.pad(menuId,3));
        }

        // The prefix counts its own three digits. If every pad yields exactly its width, the body
        // is 143 characters, or 146 with the menu id, and the prefix value is 146 or 149.
        messageLength = 3 + sb.length();
        
		return SamUtils.pad(messageLength, 3) + sb.toString();
	}
	
	String getCurrentTime() {
		return currentTime;
	}
	
	String getMenuId() {
		return menuId;
	}
	
	String getServieCode() {
		return serviceCode;
	}
	
	String getWidgetId() {
		return widgetId;
	}
	
	/**
	 * False when createRequest met an unknown service code and left the code unset.
	 */
	boolean isSet() {
		return (serviceCode != null && serviceCode.length() > 0);
	}
	
	void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	
	void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
	void setMenuId(String menuId) {
        this.menuId = menuId;
	}
	
	void setSeqnumber(String seqnumber) {
        this.seqnumber = seqnumber;
	}
	
	void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
	}
	
	void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

}
