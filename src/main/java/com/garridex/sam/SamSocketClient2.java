/*
 * Builds a service request, sends it over a plain TCP socket to a test or live host, reads the
 * reply until the server closes the stream, and turns the result fields into a JSONObject.
 * execute() is the entry point: it checks the network and that something is queued to send, skips
 * a repeat of the last service key, calls sendAndReceive(), may post the result code to a Handler,
 * and passes the fields to handleResult(). handleResult() saves preference flags and can chain
 * further sends through processRequest(), which loops back into sendAndReceive() and
 * handleResult() with pendingQwill as the hand-off. ListFilter, PrefStore, ConfigHolder and
 * RequestMessage hold static state shared by every instance.
 */
package com.garridex.sam;

import util.StringOps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버와 소켓으로 전문을 주고받는 클라이언트
 */
class SamSocketClient2 {
	/* -- Encoded strings */
	public static final char[] liveHostKey = {};
	private static final char[] testHostKey = {};

	private static final char[] receiveTag = {};
	private static final char[] lengthLogPrefix = {};

	private static final char[] placeholderFirst = {};
	private static final char[] placeholderSecond = {};
	private static final char[] placeholderThird = {};

	private static final char[] exceptionLogPrefix = {};

	private static final char[] connectLogPrefix = {};
	private static final char[] connectFailLog = {};
	private static final char[] noResponseMessage = {};

	private static final char[] resultLog = {};
	private static final char[] returnedMessageLog = {};

	private static final char[] offlineMessage = {};
	private static final char[] runStartLog = {};
	private static final char[] noSessionMessage = {};
	private static final char[] blockedLog = {};

	private static final char[] messageKey = {};
	private static final char[] codeKey = { '\u00b4', '\u00b2' };
	private static final char[] dataKey = {};

	private static final char[] errorLog = {};
	private static final char[] handleLog = {};
	private static final char[] storedKeyLog = {};
	private static final char[] processLog = {};
	private static final char[] sendLog = {};
	private static final char[] keyLog = {};

	/**
	 * Used as Message.what for the result-code message in execute(); the bundle message from
	 * parseResponse() keeps the default what of 0, so a Handler can tell the two apart.
	 */
	private static final int MSG_AUTHENTICATION_TRAFFIC = 9999;

	/* -- Instance Variables */
	private Sam sam = null;
	/**
	 * Only the second constructor fills this request; the first constructor relies on pendingQwill
	 * instead.
	 */
	private RequestMessage message = new RequestMessage();
	/* 보류된 Message Object */
	private RequestMessage pendingMessage = null;
	/**
	 * Stays empty until parseResponse() sees "99" at offsets 62-63 of a reply, then holds the six
	 * characters at offsets 146-151.
	 */
	private String sAuthKey = "";
	private final int BUFFER_SIZE = 400;
	/**
	 * Connect and read timeouts are in milliseconds; exceeding either throws an IOException
	 * subtype, so sendAndReceive() returns null.
	 */
	private final int CONNECT_TIMEOUT = 3000;
	private final int READ_TIMEOUT = 3000;
	/* 저장된 QWILL인 경우 이를 보유한다. */
	private String pendingQwill;
	/**
	 * Built only for sessions 20, 22 and 23; isBlockCondition() compares it with
	 * ConfigHolder.lastServiceKey to drop a repeat request.
	 */
	private String serviceKey; // 플래그로 사용 됨
	/**
	 * Set when the queued QWILL is already blocked; sendAndReceive() clears it after one skipped
	 * send, so it affects a single call.
	 */
	private boolean skipRequest;
	private Handler handler;

	/**
	 * Session 1 takes the next QWILL from ListFilter; a blocked one marks the call to be skipped,
	 * otherwise it is held for sending and moved from the queue to the block list so it is not
	 * picked up twice. Other ids set nothing here.
	 */
	protected SamSocketClient2(Sam agent, int nSessionId) {
		this.pendingQwill = null;
		this.serviceKey = null;
		this.skipRequest = false;
		this.sam = agent;
		this.handler = null;

		switch (nSessionId) {
			case 1: // 저장된 QWILL 전문을 꺼낸다.
				String qwill = ListFilter.getQwill();

				if (ListFilter.isBlocked(qwill) == true) { // BLOCK 초기에 걸러내기 작업
					skipRequest = true;
				} else {
					this.pendingQwill = qwill;
					ListFilter.addBlocked(qwill); // block에 현 QWILL을 넣는다.
					ListFilter.removeEntry(qwill);
				}

				break;
		}
	} // end of SamSocketClient2().

	/**
	 * Fills the shared request fields first, then the per-session service code and sequence
	 * number; widget ids are stored only for sessions 20, 22 and 23 (20 skips a null id).
	 */
	protected SamSocketClient2(Sam agent, int nSessionId, String strMenuId, String strWidgetId, String strErrMsg, Handler hdler) {
		this.pendingQwill = null;
		this.serviceKey = null;
		this.skipRequest = false;
		this.sam = agent;
		this.handler = hdler;

		message.setMenuId(strMenuId);
		message.setErrMsg(strErrMsg);
		message.setCurrentTime(SamUtils.getCurrentTimeString()); // 요청 메시지 시간 설정

		switch (nSessionId) {
			case 10:
				// Once a "00" result has cleared useFullMode in handleResult(), later session-10
				// requests go out with service code "10" instead of "00".
				if (RequestMessage.useFullMode == false) {
					message.setServiceCode("10");
				} else {
					message.setServiceCode("00");
					Logger.log(CharDecoder.decode(LogTags.OS_CHECK), "**********8isOSUpdateCheck() ::: OS Version = " +
							RequestMessage.getOsVersion(), 1);
					nSessionId = 0;
				}
				// 공통 부분을 미리 설정해 둔다.
				RequestMessage.setInvokedTime(message.getCurrentTime());
				// Session 10 is the only case that records the invoked time and calls
				// Sam.newSeqNumber(); the others use Sam.nextSeqNumber().
				message.setSeqnumber(Sam.newSeqNumber());
				break;

			case 20:
				message.setServiceCode("20");
				message.setSeqnumber(Sam.nextSeqNumber());
				if (strWidgetId != null) {
					message.setWidgetId(strWidgetId);
				}
				break;

			case 21:
				message.setServiceCode("21");
				message.setSeqnumber(Sam.nextSeqNumber());
				break;

			case 22: // 위젯 등록
				message.setServiceCode("22");
				message.setSeqnumber(Sam.nextSeqNumber());
				message.setWidgetId(strWidgetId);
				break;

			case 23: // 위젯 해제
				message.setServiceCode("23");
				message.setSeqnumber(Sam.nextSeqNumber());
				message.setWidgetId(strWidgetId);
				break;

			case 30:
				message.setServiceCode("30");
				message.setSeqnumber(Sam.nextSeqNumber());
				break;

			case 80:
				message.setServiceCode("80");
				message.setSeqnumber(Sam.nextSeqNumber());
				break;

			case 99:
				message.setServiceCode("99");
				message.setSeqnumber(Sam.nextSeqNumber());
				break;

			// An unknown session id leaves the service code and sequence number unset.
			default:
				break;
		} // end of switch statement.

		// 위젯 관련 요청은 서비스 키를 미리 구성해 둔다.
		if (nSessionId == 20 || nSessionId == 22 || nSessionId == 23) {
			// The key is the full built message at construction time, current time included;
			// isBlockCondition() reads its first two characters as a service code.
			serviceKey = message.buildMessage();
		}
	}  // end of SamSocketClient2().

	/**
	 * Replies under 123 characters are only logged and yield null. Longer ones are logged with the
	 * auth key masked, may set sAuthKey, have their result taken out by SamUtils.extractResult(),
	 * and are posted in a Bundle to the handler if one was given.
	 */
	private String parseResponse(String strReceivedData) {
		String strResult = null;

		// 최소한의 응답길이보다 짧을 때
		if (strReceivedData.length() < 123) {
			Logger.log(CharDecoder.decode(LogTags.SAM),
					StringOps.build(new StringBuilder(), CharDecoder.decode(receiveTag), strReceivedData), 2);
		}
		// 최소한의 응답길이 이상일 때
		else if (strReceivedData.length() > 122) {
			String strLogData = SamUtils.maskAuthKey(strReceivedData);
			Logger.log(CharDecoder.decode(LogTags.SAM),
					CharDecoder.decode(lengthLogPrefix) + 
					strReceivedData.length() +
					") : " + CharDecoder.decode(keyLog) + 
					strLogData + "</string>", 1);

			if ("99".equals(strReceivedData.substring(62, 64))) {
				Logger.log(CharDecoder.decode(LogTags.SAM),
						"\u2705  *************CERTKEY************* : " + "\uc778\uc99d\ud0a4 = " 
						+ "******" + "</string>", 1);

				sAuthKey = strReceivedData.substring(146, 152);
			}

			// 응답값에 대한 로그 설정
			String strLogResponse = CharDecoder.decode(lengthLogPrefix) +
									strReceivedData.length() + ") : " + 
									CharDecoder.decode(keyLog) + 
									strLogData + "</string>";

			strResult = SamUtils.extractResult(strReceivedData);

			// The bundle carries the log line, the raw reply and the extracted result; msg.what is
			// left at 0.
			Bundle bundleData = new Bundle();
			bundleData.putString("receive_log", strLogResponse);
			bundleData.putString("receivedString", strReceivedData);
			bundleData.putString("", strResult);
			Message msg = new Message();
			msg.setData(bundleData);

			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

		return strResult;
	} // end of parseResponse().

	/**
	 * 받은 데이터를 파싱해서 오류코드, 메시지 등이 들어 있는 JSONObject를 만들어 리턴해 준다.
	 */
	private JSONObject sendAndReceive() {
		String strResponse = null;

		JSONObject obj = new JSONObject();
		BufferedReader in = null;
		PrintWriter out = null;
		Socket socket = null;

		String temp = null;
		String msg = null;

		try {
			// The text is built and pendingQwill cleared before the skip check, so a skipped call
			// still consumes it.
			if (pendingQwill != null) { // QWILL 등과 같이 단독 요청시 인자를 이용한다.
				msg = pendingQwill;
				pendingQwill = null;
			} else if (pendingMessage == null) {
				msg = message.buildMessage();
			} else { // 보류된 메시지가 있으면 이를 이용한다.
				msg = pendingMessage.buildMessage();
				pendingMessage = null;
			}

			// BLOCK에 걸린 요청이면 전송하지 않는다.
			if (skipRequest == true) {
				skipRequest = false;
				return null;
			}

			String strPort = RequestMessage.getPort();
			// A non-numeric port throws NumberFormatException, caught by the general handler,
			// which returns null.
			int nPort = Integer.parseInt(strPort);
			String strIp = null;

			if (RequestMessage.getIsTestBed()) {
				strIp = CharDecoder.decodeHost(testHostKey);
			} else {
				strIp = CharDecoder.decodeHost(liveHostKey);
			}

			Logger.log(CharDecoder.decode(LogTags.SAM),
					CharDecoder.decode(connectLogPrefix) + " : ",
					2);

			// 1. 서버에 연결하여 패킷을 전송한다.
			socket = new Socket();
			socket.connect(new InetSocketAddress(strIp, nPort), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);

			socket.setSendBufferSize(BUFFER_SIZE);
			socket.setReceiveBufferSize(BUFFER_SIZE);

			// Linger with 0 seconds makes close() drop unsent data, which is why the writer is
			// flushed explicitly before reading.
			socket.setSoLinger(true, 0);
			socket.setKeepAlive(true); // Keep-alive 옵션 설정

			InetAddress ip2 = socket.getInetAddress();
			Logger.log(CharDecoder.decode(LogTags.SAM),
					"yttest sendSAMData() ::: " + "InetAddress : " + ip2.getAddress(), 2);

			Logger.log(CharDecoder.decode(LogTags.SAM),
					"yttest sendSAMData() ::: " + "InetAddress : " + ip2.getHostName(), 2);

			Logger.log(CharDecoder.decode(LogTags.SAM),
					"yttest sendSAMData() ::: " + "InetAddress : " + ip2.getHostAddress(), 2);
			Logger.log(CharDecoder.decode(LogTags.SAM),
					"yttest sendSAMData() ::: " + "InetAddress : " + ip2, 2);

			if (!socket.isConnected()) { // 연결 실패
				Logger.logError(CharDecoder.decode(LogTags.SAM),
						CharDecoder.decode(connectFailLog) + strIp,
						2);
				
				obj.put("", CharDecoder.decode(noResponseMessage));
				return obj;
			}

			char[] cMsg = new char[msg.length()];
			msg.getChars(0, msg.length(), cMsg, 0);

			Logger.log(CharDecoder.decode(LogTags.SAM),
					CharDecoder.decode(LogTags.SEND) + " " + CharDecoder.decode(sendLog) + msg + "</string>",
					1);

			Logger.log(CharDecoder.decode(LogTags.SAM),
					"[] msg Size: " + msg.length(), 2);

			// Autoflush on a PrintWriter applies only to println/printf, so the write below needs
			// the explicit flush().
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream())), true);

			out.write(cMsg);
			out.flush(); // 강제로 버퍼를 비운다.

			Logger.log(CharDecoder.decode(LogTags.SAM), CharDecoder.decode(LogTags.SENT), 2);

			// 2. 서버로부터 패킷 응답을 수신한다.
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

			StringBuilder sb = new StringBuilder();

			// readLine() strips line terminators and the loop ends only when the server closes its
			// side; if it keeps the connection open, the 3000 ms read timeout throws and the call
			// returns null. Multi-line replies are joined with no separator, so parseResponse()
			// offsets count over the joined text.
			while ((temp = in.readLine()) != null) {
				sb.append(temp);
			}

			// 3. 수신 대기 종료
			in.close();

			strResponse = sb.toString();
			// Null here when the reply was shorter than 123 characters.
			strResponse = parseResponse(strResponse);

			// 4. JSONObject에 데이터 추가
			obj.put("", strResponse);

		} catch (UnknownHostException e) {
			Logger.log(CharDecoder.decode(LogTags.SAM), CharDecoder.decode(exceptionLogPrefix) +
					e.toString(), 2);
			return null;

		} catch (IOException ie) {
			Logger.log(CharDecoder.decode(LogTags.SAM), "2[] IOException : " + ie.toString(), 2);
			return null;

		} catch (Exception e) { // Any other
			Logger.log(CharDecoder.decode(LogTags.SAM), "3[] Exception : " 
					+ e.toString(), 1);
			return null;

		} finally {
			// Each close step has its own catch so one failure does not stop the rest; this block
			// also runs before the catch clauses' return null takes effect.
			if (in != null) {
				try { // Reader close
					in.close();
				} catch (Throwable ing) {
					// ignore
				}
			}

			if (out != null) {
				try { // output stream close
					out.close();
				} catch (Throwable outg) {
					// ignore
				}
			}

			if (socket != null) {
				try { // input stream close
					socket.shutdownInput();
				} catch (Throwable ing) {
					// ignore
				}

				try { // output stream close
					socket.shutdownOutput();
				} catch (Throwable outg) {
					// ignore
				}

				try { // socket close
					socket.close();
				} catch (Throwable soig) {
					// ignore
				}
			}
		}

		// Reached only when the try block finished normally; the result code and message looked up
		// through SamUtils are added only when present.
		String strFinal = SamUtils.findResultCode("");
		Logger.log(CharDecoder.decode(LogTags.SAM),
				StringOps.build(new StringBuilder(), CharDecoder.decode(resultLog), strFinal), 2);

		if (strFinal != null && strFinal.length() > 0) {
			try {
				obj.put("", strFinal);
			} catch (JSONException je) {
			} // ignored
		}

		String strReturnedMessage = SamUtils.findResultMessage("");
		Logger.log(CharDecoder.decode(LogTags.SAM), CharDecoder.decode(returnedMessageLog)
				+ "(" + strReturnedMessage + ")", 2);

		// The literal is the receiver, so a null message does not throw; a message of exactly
		// three spaces is not stored.
		if (!"   ".equalsIgnoreCase(strReturnedMessage) && strReturnedMessage != null) {
			try {
				obj.put(CharDecoder.decode(messageKey), strReturnedMessage);
			} catch (JSONException je) {
			} // ignored
		}

		return obj;
	} // end of sendAndReceive().

	/**
	 * 수신한 코드에 따라 설정을 저장하고, 대기 중인 전문이 있으면 이어서 전송한다.
	 */
	private void handleResult(String errCode, String forwardKey, String errMsg) {

		Logger.log(CharDecoder.decode(LogTags.SAM),
				CharDecoder.decode(handleLog),
				2);

		if (errCode == null) {
			return;
		}

		int code = Integer.parseInt(errCode);

		// 메시지 비사용 모드 설정
		if ("00".equalsIgnoreCase(errCode)) {
			RequestMessage.useFullMode = false;
			PrefStore.savePref("00", "00");
		} // 위젯 등록
		else if (22 == code) {
			// Registration stores "22" under "22"+forwardKey; release (23) clears both the "23"
			// and "22" keys for that forwardKey.
			PrefStore.savePref(StringOps.concat("22", forwardKey), "22");
		} // 위젯 해제
		else if (23 == code) {
			PrefStore.savePref(StringOps.concat("23", forwardKey), "");  // 위젯 등록 해제
			PrefStore.savePref(StringOps.concat("22", forwardKey), ""); // 위젯 등록 해제
		}

		// 저장된 값이 있으면 이를 이어서 전송한다.
		if (("00".equalsIgnoreCase(errCode) ||
		     code == 22 || // 등록
		     code == 23 || // 해제
		     code == 10))
		{
			// For codes 00, 10, 22 and 23 a stored value under forwardKey is sent first, and the
			// method returns so the queued QWILL waits for that send's own handleResult().
			String existKey = PrefStore.findStoredValue(forwardKey); // PrefStore에 forwardkey가 존재하는지..

			Logger.log(CharDecoder.decode(LogTags.SAM),
					StringOps.build(new StringBuilder(), CharDecoder.decode(storedKeyLog), existKey),
					2);

			if (existKey != null) {
				pendingQwill = existKey;
				processRequest();
				return;
			}
		}

		// 대기 중인 QWILL이 있으면 전송한다.
		String qwill = ListFilter.getQwill();
		
		if (qwill == null) {
			return;
		}

		// The entry leaves the queue before sending; unlike the session-1 constructor it is not
		// added to the block list. Each hop recurses through processRequest(), so the chain runs
		// until the queue is empty or a send yields no code.
		this.pendingQwill = qwill;
		ListFilter.removeEntry(qwill);

		processRequest();

	} // end of handleResult().

	/**
	 * If sendAndReceive() returns null, getJsonString() swallows the resulting exception, errCode
	 * is null and handleResult() stops the chain.
	 */
	private void processRequest() {
		Logger.log(CharDecoder.decode(LogTags.SAM),
				CharDecoder.decode(processLog),
				2);

		JSONObject obj = sendAndReceive();

		String errCode = getJsonString(obj, CharDecoder.decode(codeKey));
		String forwardKey = getJsonString(obj, CharDecoder.decode(dataKey));
		String errMsg = getJsonString(obj, CharDecoder.decode(messageKey));

		handleResult(errCode, forwardKey, errMsg); // 받은 데이터를 처리한다.
	} // end of processRequest().

	/**
	 * JSONObject에서 주어진 키값을 갖는 문자열을 하나 리턴한다.
	 */
	private String getJsonString(JSONObject jobj, String key) {
		try {
			return jobj.getString(key);
		} catch (Exception oe) {
		} // ignored

		return null;
	} // end of getJsonString().

	/**
	 * True only when serviceKey starts with 00, 10, 22 or 23 and equals, ignoring case, the key of
	 * the last request sent; a null key (sessions other than 20, 22, 23) is never blocked.
	 */
	private boolean isBlockCondition() {
		if (serviceKey == null || serviceKey.length() < 2) {
			return false;
		}

		String strCodeKey = serviceKey.substring(0, 2);

		if (strCodeKey.equalsIgnoreCase("00") ||
			strCodeKey.equalsIgnoreCase("10") ||
			strCodeKey.equalsIgnoreCase("22") ||
			strCodeKey.equalsIgnoreCase("23")) {
			if (serviceKey.equalsIgnoreCase(ConfigHolder.lastServiceKey)) {
				return true;
			}
		}

		return false;
	} // end of isBlockCondition().

	/**
	 * Every path returns the same constant; results reach callers only through the handler and the
	 * saved state.
	 */
	public String execute() {
		Logger.log(CharDecoder.decode(LogTags.SAM), 
				CharDecoder.decode(runStartLog),
				2);
		
		try {
			 if (!SamUtils.isNetworkAvailable(Sam.getContext())) {
				 Logger.log(CharDecoder.decode(LogTags.SAM), CharDecoder.decode(offlineMessage), 2);
				 return "aaa";
			 }

			// MSG 생성 없이는 수행 불가.
			if (pendingMessage == null && pendingQwill == null && message.isSet() == false) {
				Logger.log(CharDecoder.decode(LogTags.SAM), 
						CharDecoder.decode(noSessionMessage),
						2);
				
				return "aaa";
			}

			boolean bCondition = isBlockCondition();
			String errCode = null;
			String forwardKey = null;
			String errMsg = null;

			if (bCondition == false) {
				// Recorded before sending, so even a failed send blocks an identical key next
				// time; clients without a service key reset it to null.
				ConfigHolder.lastServiceKey = serviceKey; // 현재 서비스 키를 전역 변수로 설정한다.

				JSONObject obj = sendAndReceive(); // JSONObject로 받는다.

				errCode = getJsonString(obj, CharDecoder.decode(codeKey)); 
				forwardKey = getJsonString(obj, CharDecoder.decode(dataKey)); 
				errMsg = getJsonString(obj, CharDecoder.decode(messageKey));
			} else {
				Logger.log(CharDecoder.decode(LogTags.SAM), 
						CharDecoder.decode(blockedLog),
						2);
			}

			// When the request was blocked errCode stays null, so nothing is posted and
			// handleResult() returns immediately.
			if (handler != null && errCode != null) {
				try {
					Message msg = new Message();
					msg.what = MSG_AUTHENTICATION_TRAFFIC;
					msg.obj = errCode;

					handler.sendMessage(msg);

				} catch (Throwable ig) {
					Logger.logException(CharDecoder.decode(LogTags.SAM),
							CharDecoder.decode(errorLog),
							1, ig);
				}
			}

			handleResult(errCode, forwardKey, errMsg);

		} catch (Exception e) {
			Logger.log(CharDecoder.decode(LogTags.SAM), ">> err : run exception", 2);
		} catch (Throwable t) {
			Logger.logException(CharDecoder.decode(LogTags.SAM), ">> err : run err", 1, t);
		}

		return "aaa";
	} // end of execute().

	/**
	 * Empty until a reply with "99" at offsets 62-63 has been parsed.
	 */
	public String getSAuthKey() {
		return sAuthKey;
	}

	public void setSAuthKey(String sAuthKey) {
		this.sAuthKey = sAuthKey;
	}
}
