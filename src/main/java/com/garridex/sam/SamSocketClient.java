/*
 * Builds one request per instance for a remote service, sends it over a plain TCP socket on one
 * background thread, and turns the reply into a small JSONObject of code, key and message values.
 * One constructor takes a queued string from ListFilter; the other fills a RequestMessage by
 * service type. start runs run() on an executor, and run checks the network and the duplicate-send
 * guard, calls sendSamData, reports the code to the Handler, then calls handleResponse.
 * handleResponse can chain more sends through processResponse by setting pendingMessage, so
 * requestData, pendingMessage and pendingData decide what each send carries.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class SamSocketClient implements Runnable {
    /**
     * Passed to CharDecoder.decodeHost by sendSamData when RequestMessage.getIsTestBed() is false.
     */
    public static final char[] prodHost = {};
    /**
     * Passed to CharDecoder.decodeHost by sendSamData when RequestMessage.getIsTestBed() is true.
     */
    private static final char[] testHost = {};
    private static final char[] prefixLog = {};
    private static final char[] logTag = {};
    private static final char[] spareA = {};
    private static final char[] spareB = {};
    private static final char[] startErrorLog = {};
    private static final char[] unknownHostLog = {};
    private static final char[] connectLog = {};
    private static final char[] notConnectedLog = {};
    private static final char[] emptyResponseLog = {};
    private static final char[] closeLog = {};
    private static final char[] resultLog = {};
    private static final char[] noNetworkLog = {};
    private static final char[] runStartLog = {};
    private static final char[] noStateLog = {};
    private static final char[] blockedLog = {};
    private static final char[] messageKey = {};
    /**
     * sendSamData stores the parsed reply under this decoded key and run and processResponse read
     * the code back from it, so writing and reading rely on the same decoded text.
     */
    private static final char[] codeKey = {'\u00b4', '\u00b2'};
    /**
     * Read back from the reply object by run and processResponse; getJsonString yields null when
     * no entry has this key.
     */
    private static final char[] authKeyField = {};
    private static final char[] runErrorLog = {};
    private static final char[] responseLog = {};
    private static final char[] resultPrefixLog = {};
    private static final char[] updateLog = {};
    private static final char[] messageLog = {};
    private static final char[] certLog = {};
    private Sam sam = null;
    private Handler handler;
    /**
     * Built and sent by sendSamData only when pendingMessage and pendingData are both null.
     */
    private RequestMessage requestData = new RequestMessage();
    private RequestMessage pendingData = null; // 다음에 보낼 요청 메시지
    /**
     * Used for both the socket's send and receive buffer sizes.
     */
    private final int sendBufferSize = 400;
    /**
     * Connect timeout in milliseconds.
     */
    private final int connectTimeout = 4000;
    /**
     * Read timeout in milliseconds; a silent server makes readLine throw after 30 s, which
     * sendSamData catches as an IOException and turns into a null result.
     */
    private final int readTimeout = 30000;
    private String pendingMessage = null; // 다음에 보낼 메시지 문자열
    private String sAuthKey = ""; // 응답에서 받은 인증키
    private String serviceCode = null; // 미리 만들어 둔 요청 메시지 문자열
    /**
     * Set when the queued string was already blocked; sendSamData clears it on the next call and
     * returns null without connecting.
     */
    private boolean skipSend = false;

    /**
     * In mode 1 the queued string is marked blocked and removed from the queue before any send, so
     * a later client built for the same string gets skipSend. Any other mode leaves pendingMessage
     * null and sets nothing on requestData here.
     */
    protected SamSocketClient(Sam sam, int mode) { // mode 1: 큐에 대기 중인 메시지를 꺼내 보냄
        this.sam = sam;
        this.handler = null;
        if (mode == 1) {
            String queued = ListFilter.getQwill();
            if (ListFilter.isBlocked(queued)) {
                skipSend = true;
            } else {
                pendingMessage = queued;
                ListFilter.addBlocked(queued);
                ListFilter.removeEntry(queued);
            }
        }

    }

    /**
     * The type picks the service code and sequence number. A type outside the listed cases leaves
     * the service code and sequence number unset. widgetId is applied for type 20 only when it is
     * non-null, and for types 22 and 23 always.
     */
    protected SamSocketClient(Sam sam, int type, String menuId, String widgetId, String errMsg, Handler handler) {
        this.sam = sam;
        this.handler = handler;
        requestData.setMenuId(menuId);
        requestData.setErrMsg(errMsg);
        requestData.setCurrentTime(SamUtils.getCurrentTimeString());
        switch (type) {
            case 10:
                // With useFullMode the type-10 request goes out as "00". handleResponse clears
                // useFullMode on a "00" reply, so later type-10 requests use "10".
                if (RequestMessage.useFullMode) {
                    requestData.setServiceCode("00");
                    Logger.log(CharDecoder.decode(LogTags.osTag),
                            "**********8isOSUpdateCheck() ::: OS Version = " + RequestMessage.getOsVersion(), 1);
                } else {
                    requestData.setServiceCode("10");
                }
                // Only type 10 records the invoked time and takes Sam.initialSeqNumber(); every
                // other listed type takes Sam.nextSeqNumber().
                RequestMessage.setInvokedTime(requestData.getCurrentTime());
                requestData.setSeqnumber(Sam.initialSeqNumber());
                break;
            case 20:
                requestData.setServiceCode("20");
                requestData.setSeqnumber(Sam.nextSeqNumber());
                if (widgetId != null) {
                    requestData.setWidgetId(widgetId);
                }
                break;
            case 21:
                requestData.setServiceCode("21");
                requestData.setSeqnumber(Sam.nextSeqNumber());
                break;
            case 22:
                requestData.setServiceCode("22");
                requestData.setSeqnumber(Sam.nextSeqNumber());
                requestData.setWidgetId(widgetId);
                break;
            case 23:
                requestData.setServiceCode("23");
                requestData.setSeqnumber(Sam.nextSeqNumber());
                requestData.setWidgetId(widgetId);
                break;
            case 30:
                requestData.setServiceCode("30");
                requestData.setSeqnumber(Sam.nextSeqNumber());
                break;
            case 80:
                requestData.setServiceCode("80");
                requestData.setSeqnumber(Sam.nextSeqNumber());
                break;
            case 99:
                requestData.setServiceCode("99");
                requestData.setSeqnumber(Sam.nextSeqNumber());
        }
        // Only types 20, 22 and 23 fill serviceCode. For other types it stays null,
        // isBlockCondition returns false, and run stores null as ConfigHolder.lastMessage.
        if (type == 20 || type == 22 || type == 23) {
            serviceCode = requestData.buildMessage();       // 직전에 보낸 메시지와 비교하기 위해 미리 문자열으로 변환
        }

    }

    /**
     * A reply shorter than 123 characters is only logged and returns null. Android's
     * JSONObject.put then removes the code entry, so run later sees code null.
     */
    private String parseResponse(String received) {
        if (received.length() < 123) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag),
                    StringOps.join(new StringBuilder(), CharDecoder.decode(prefixLog), received), 2);
        } else if (received.length() > 122) {
            String logData = SamUtils.maskAuthKey(received);
            Logger.log(CharDecoder.decode(LogTags.defaultTag),
                    CharDecoder.decode(logTag) + received.length() + ") : " + CharDecoder.decode(certLog) + logData + "</string>", 1);
            // Characters at indexes 62 and 63 form the code. For example, a 200-character reply
            // with "99" there sets sAuthKey to indexes 146 through 151. A "99" reply of 123 to 151
            // characters throws StringIndexOutOfBoundsException, and sendSamData's general catch
            // turns that into a null result.
            if ("99".equals(received.substring(62, 64))) {
                Logger.log(CharDecoder.decode(LogTags.defaultTag),
                        "✅  *************CERTKEY************* : 인증키 = ******</string>", 1);
                sAuthKey = received.substring(146, 152); // 인증키
            }

            String receiveLog = CharDecoder.decode(logTag) + received.length() + ") : " + CharDecoder.decode(certLog) + logData + "</string>";
            // The converted text is both returned, and so stored as the code entry, and put in the
            // bundle; this Message keeps the default what of 0.
            String converted = SamUtils.convertResponse(received);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("receive_log", receiveLog);
            bundle.putString("receivedString", received);
            bundle.putString("", converted);
            message.setData(bundle);
            // Without a handler the bundle is built and then dropped.
            if (handler != null) {
                handler.sendMessage(message);
            }

            return converted;
        }

        return null;
    }

    /**
     * Catches every exception, including JSONException for a missing key and NullPointerException
     * when sendSamData returned null, so callers only ever see a string or null.
     */
    private String getJsonString(JSONObject object, String key) {
        try {
            return object.getString(key);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Sends a chained request: unlike run, it skips the network check, the duplicate guard and the
     * Handler notification, then recurses through handleResponse.
     */
    private void processResponse() {
        Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(updateLog), 2);
        JSONObject response = sendSamData();
        String code = getJsonString(response, CharDecoder.decode(codeKey));
        String keyValue = getJsonString(response, CharDecoder.decode(authKeyField));
        String messageValue = getJsonString(response, CharDecoder.decode(messageKey));
        handleResponse(code, keyValue, messageValue);
    }

    /**
     * A null code ends the chain. A non-numeric code makes Integer.parseInt throw, which run's
     * catch absorbs. Only the exact text "00" takes the first branch: "0" parses to 0 but matches
     * no branch.
     */
    private void handleResponse(String code, String keyValue, String messageValue) {
        Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(responseLog), 2);
        if (code == null) {
            return;
        }

        int codeNumber = Integer.parseInt(code);
        if ("00".equalsIgnoreCase(code)) {
            RequestMessage.useFullMode = false;
            PrefStore.savePref("00", "00");
            // 물론, 메시지정보는 있을 수 있음. 아래 루틴 이어짐
        } else if (22 == codeNumber) {
            // Code 22 saves "22" under "22" plus keyValue. Code 23 clears both the "23" and "22"
            // entries for the same keyValue.
            String blockKey = StringOps.concat("22", keyValue);
            PrefStore.savePref(blockKey, "22");
        } else if (23 == codeNumber) {
            String releaseKey = StringOps.concat("23", keyValue);
            PrefStore.savePref(releaseKey, "");
            // BLOCK도 해제
            releaseKey = StringOps.concat("22", keyValue);
            PrefStore.savePref(releaseKey, "");
        }

        // For codes 00, 10, 22 and 23, a follow-up message stored under keyValue is sent next, and
        // the method returns without touching the queue. Each hop adds one level of recursion
        // until a reply has no code or nothing is stored and the queue is empty.
        if ("00".equalsIgnoreCase(code) || 22 == codeNumber || 23 == codeNumber || 10 == codeNumber) {
            String stored = PrefStore.findStoredValue(keyValue);
            Logger.log(CharDecoder.decode(LogTags.defaultTag),
                    StringOps.join(new StringBuilder(), CharDecoder.decode(resultPrefixLog), stored), 2);
            if (stored != null) {
                pendingMessage = stored;
                processResponse();
                return;
            }
        }

        // The queued string is removed before sending. Unlike the mode-1 constructor, this path
        // does not add it to the blocked list.
        String queued = ListFilter.getQwill();
        if (queued != null) {
            pendingMessage = queued;
            ListFilter.removeEntry(queued);
            processResponse();
        }
    }

    /**
     * Payload priority is pendingMessage, then requestData when pendingData is null, then
     * pendingData. The chosen pending field is cleared before connecting, so a failed send is not
     * retried. The skipSend check comes after this step, so a skipped pendingMessage is still
     * consumed.
     */
    private JSONObject sendSamData() {
        JSONObject response = new JSONObject();
        BufferedReader reader = null;
        String message = null;
        Socket socket = null;
        PrintWriter writer = null;
        try {
            if (pendingMessage != null) {
                message = pendingMessage;
                pendingMessage = null;
            } else if (pendingData == null) {
                message = requestData.buildMessage();
            } else {
                message = pendingData.buildMessage();
                pendingData = null;
            }

            if (skipSend) {
                skipSend = false;
                return null;
            }

            // A port string that is not a number throws NumberFormatException, which the general
            // catch turns into a null result.
            int port = Integer.parseInt(RequestMessage.getPort());
            String host;
            if (RequestMessage.getIsTestBed()) {
                host = CharDecoder.decodeHost(testHost);
            } else {
                host = CharDecoder.decodeHost(prodHost);
            }

            Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(connectLog) + " : ", 2);
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
            socket.setSoTimeout(readTimeout);
            socket.setSendBufferSize(sendBufferSize);
            socket.setReceiveBufferSize(sendBufferSize);
            // SO_LINGER on with a zero timeout makes close() reset the connection instead of
            // closing it gracefully.
            socket.setSoLinger(true, 0);
            socket.setKeepAlive(true);
            InetAddress address = socket.getInetAddress();
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "yttest sendSAMData() ::: InetAddress : " + address.getAddress(), 2);
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "yttest sendSAMData() ::: InetAddress : " + address.getHostName(), 2);
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "yttest sendSAMData() ::: InetAddress : " + address.getHostAddress(), 2);
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "yttest sendSAMData() ::: InetAddress : " + address, 2);
            // On the not-connected path the method returns early, so the stored result and message
            // below are not merged.
            if (socket.isConnected()) {
                char[] chars = new char[message.length()];
                message.getChars(0, message.length(), chars, 0);
                Logger.log(CharDecoder.decode(LogTags.defaultTag),
                        CharDecoder.decode(LogTags.sendPrefix) + " " + CharDecoder.decode(messageLog) + message + "</string>",
                        1);
                Logger.log(CharDecoder.decode(LogTags.defaultTag), "[] msg Size: " + message.length(), 2);
                // Writes the raw characters with the platform default charset and appends no
                // newline.
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                writer.write(chars);
                writer.flush();
                Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(LogTags.sentMessage), 2);
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                StringBuilder builder = new StringBuilder();

                String line;
                // Reads until the server closes its side. readLine drops line breaks, so
                // parseResponse measures the joined text without them.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                reader.close();
                response.put(CharDecoder.decode(codeKey), parseResponse(builder.toString()));
            } else {
                Logger.logError(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(notConnectedLog) + host, 2);
                response.put("", CharDecoder.decode(emptyResponseLog));
                return response;
            }
        } catch (UnknownHostException e) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(unknownHostLog) + e.toString(), 2);
            return null;
        } catch (IOException e) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "2[] IOException : " + e.toString(), 2);
            return null;
        } catch (Exception e) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "3[] Exception : " + e.toString(), 1);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }

            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable ignored) {
                }
            }

            if (socket != null) {
                try {
                    socket.shutdownInput();
                } catch (Throwable ignored) {
                }
            }

            if (socket != null) {
                try {
                    socket.shutdownOutput();
                } catch (Throwable ignored) {
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (Throwable ignored) {
                }
            }
        }

        // This is reached only after a completed exchange; values from SamUtils are added on top
        // of the parsed code.
        String storedResult = SamUtils.getStoredResult("");
        Logger.log(CharDecoder.decode(LogTags.defaultTag),
                StringOps.join(new StringBuilder(), CharDecoder.decode(closeLog), storedResult), 2);
        if (storedResult != null && storedResult.length() > 0) {
            try {
                response.put("", storedResult);
            } catch (JSONException ignored) {
            }
        }

        String storedMessage = SamUtils.getStoredMessage("");
        Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(resultLog) + "(" + storedMessage + ")", 2);
        // The message is skipped when it is null or exactly three spaces. equalsIgnoreCase(null)
        // returns false, so the null check is still needed.
        if (!"   ".equalsIgnoreCase(storedMessage) && storedMessage != null) {
            try {
                response.put(CharDecoder.decode(messageKey), storedMessage);
            } catch (JSONException ignored) {
            }
        }

        return response;
    }

    // 00/10/22/23 요청이 직전에 보낸 메시지와 같으면 전송하지 않음
    private boolean isBlockCondition() {
        // run overwrites ConfigHolder.lastMessage on every send it does not block. So only the
        // same built message twice in a row is dropped, and any different send in between resets
        // the guard.
        boolean blocked = false;
        if (serviceCode != null && serviceCode.length() >= 2) {
            String prefix = serviceCode.substring(0, 2);
            if (prefix.equalsIgnoreCase("00") || prefix.equalsIgnoreCase("10") || prefix.equalsIgnoreCase("22")
                    || prefix.equalsIgnoreCase("23")) {
                if (serviceCode.equalsIgnoreCase(ConfigHolder.lastMessage)) {
                    blocked = true;
                }
            }

            return blocked;
        } else {
            return false;
        }
    }

    /**
     * With wait false the caller returns at once. With wait true it blocks at most 2000 ms, and a
     * timeout or task error is ignored. shutdown stops new submissions but lets the running task
     * finish.
     */
    protected void start(boolean wait) {
        ExecutorService service = null;

        try {
            service = Executors.newSingleThreadExecutor();
            if (!wait) {
                service.execute(this);
            } else {
                Future future = service.submit(this);
                // Right after submit the task has usually not finished, so this check rarely skips
                // the bounded wait.
                if (!future.isDone()) {
                    try {
                        future.get(2000, TimeUnit.MILLISECONDS);
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable e) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(startErrorLog), 2, e);
        } finally {
            try {
                service.shutdown();
            } catch (Throwable ignored) {
            }

        }

    }

    /**
     * An empty string until parseResponse sees a "99" reply or setSAuthKey is called.
     */
    public String getSAuthKey() {
        return sAuthKey;
    }

    @Override
    public void run() {
        try {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(runStartLog), 2);
            if (!SamUtils.isNetworkAvailable(Sam.getContext())) {
                Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(noNetworkLog), 2);
                return;
            }

            // Stops when nothing is queued, pending or set on requestData.
            if (pendingData == null && pendingMessage == null && !requestData.isSet()) {
                Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(noStateLog), 2);
                return;
            }

            JSONObject response = null;
            String messageValue = null;
            String code = null;
            String keyValue = null;
            if (isBlockCondition()) {
                Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(blockedLog), 2);
            } else {
                // lastMessage is recorded before sending, so even a failed send counts for the
                // next duplicate check.
                ConfigHolder.lastMessage = serviceCode;
                response = sendSamData();
                code = getJsonString(response, CharDecoder.decode(codeKey));
                keyValue = getJsonString(response, CharDecoder.decode(authKeyField));
                messageValue = getJsonString(response, CharDecoder.decode(messageKey));
            }

            // what 9999 carries the code as obj, separate from parseResponse's bundle message,
            // whose what is 0.
            if (handler != null && code != null) {
                try {
                    Message message = new Message();
                    message.what = 9999;
                    message.obj = code;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    Logger.logError(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(runErrorLog), 1, e);
                }
            }

            // When blocked, code is still null, so handleResponse returns at once and nothing is
            // chained.
            handleResponse(code, keyValue, messageValue);
        } catch (Exception e) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), ">> err : run exception", 2);
        } catch (Throwable e) {
            Logger.logError(CharDecoder.decode(LogTags.defaultTag), ">> err : run err", 1, e);
        }
    }

    public void setSAuthKey(String authKey) {
        sAuthKey = authKey;
    }
}
