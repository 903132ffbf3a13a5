/*
 * Builds one request message for a remote service, sends it over a plain TCP socket and turns the
 * fixed-width reply into a result map and handler messages. A caller creates the task with a mode
 * that picks a two-digit service code and a sequence number, then calls execute, which runs call
 * on a one-thread executor and waits for it. call skips the send when the built message repeats
 * ConfigHolder.lastMessage for codes 00, 10, 22 or 23. Otherwise sendRequest connects, writes the
 * message and reads until the server closes, and parseResponse pulls the auth key and return code
 * out of a 158-character reply. handleResult then saves preferences by result code and repeats the
 * send-and-handle cycle while a stored value or a ListFilter entry is found, with shared state
 * held in static fields of RequestMessage, ConfigHolder, ListFilter and PrefStore.
 */
package com.garridex.sam;

import util.StringOps;

import android.content.Context;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class SamSocketTask implements Callable {
    /**
     * Allowed return codes; parseResponse keeps the six-character return code of a 158-character
     * reply only if it equals one of these entries.
     */
    public static String[] RETURN_CODES;
    public static String ERROR_CODE_SAE001;
    public static String ERROR_CODE_SAE005;
    public static String ERROR_CODE_SAE006;
    /**
     * Host for normal runs, turned into a host name by CharDecoder.decodeHost in sendRequest when
     * RequestMessage.getIsTestBed() is false.
     */
    public static final char[] charHOST;
    
    /**
     * Host used instead of charHOST when RequestMessage.getIsTestBed() is true.
     */
    private static final char[] testHost;
    private static final char[] shortResponseLabel;
    private static final char[] lengthLogLabel;
    private static final char[] idleLabel;
    private static final char[] pendingLabel;
    private static final char[] executeErrorLabel;
    private static final char[] unknownHostLabel;
    private static final char[] connectingLabel;
    private static final char[] notConnectedLabel;
    private static final char[] noConnectionError;
    private static final char[] responseLabel;
    private static final char[] authLabel;
    private static final char[] blankLabel;
    private static final char[] callStartLabel;
    private static final char[] noDataLabel;
    private static final char[] blockedLabel;
    private static final char[] messageKey;
    private static final char[] resultCodeKey;
    private static final char[] extraKey;
    private static final char[] callErrorLabel;
    private static final char[] handleStartLabel;
    private static final char[] storedResultLabel;
    private static final char[] processStartLabel;
    private static final char[] sentMessageLabel;
    private static final char[] receivedLabel;
    private Sam sam = null;
    /**
     * Used as both the send and receive buffer size hint in sendRequest.
     */
    private final int bufferSize;
    private final int soTimeout;
    /**
     * Connect timeout in milliseconds passed to Socket.connect.
     */
    private final int connectTimeout;
    /**
     * Request built by the second constructor; sendRequest falls back to it when no queued message
     * or pendingData is present.
     */
    private RequestMessage requestData = new RequestMessage();
    /**
     * Takes precedence over requestData in sendRequest and is cleared after one use.
     */
    private RequestMessage pendingData = null;
    /**
     * Six characters cut from a 158-character reply in parseResponse; stays empty until such a
     * reply arrives.
     */
    private String sAuthKey = "";
    private Handler handler = null;
    private Context context;
    private String deviceId;
    private String statusText = "";
    /**
     * Prebuilt message sent instead of building one; sendRequest clears it as soon as it is taken,
     * so each queued message is sent at most once.
     */
    private String queuedMessage = null;
    /**
     * Filled only by parseResponse for replies whose service field is "99", and returned by call.
     */
    private Map resultMap = new HashMap();
    /**
     * Set only for modes 20, 22 and 23, to the built message; isBlockCondition compares it with
     * ConfigHolder.lastMessage.
     */
    private String resultCode = null;
    /**
     * Makes the next sendRequest return null without connecting; it resets itself after that one
     * use.
     */
    private boolean skipRequest = false;

    /**
     * Queue-driven task: with mode 1 it takes the current ListFilter entry, marks it blocked and
     * removes it before sending so another task cannot send it again. An entry that is already
     * blocked is not queued and the send is skipped instead. Other modes leave the task with an
     * empty request.
     */
    protected SamSocketTask(final Sam sam, final int mode) {
        this.bufferSize = 400;
        this.soTimeout = 3000;
        this.connectTimeout = 3000;
        this.sam = null;
        this.sam = sam;
        this.handler = null;
        if (1 == mode) {
            final String qwill = ListFilter.getQwill();
            if (ListFilter.isBlocked(qwill)) {
                this.skipRequest = true;
            }
            else {
                this.queuedMessage = qwill;
                ListFilter.addBlocked(qwill);
                ListFilter.removeEntry(qwill);
            }
        }
    }
    
    /**
     * Builds requestData for the given mode. Mode 10 uses service code "00" while
     * RequestMessage.useFullMode is true and "10" after that, records the invoke time and starts
     * the sequence with Sam.initialSeqNumber. Modes 99, 30, 80, 20, 21, 22 and 23 use their own
     * number as the code and take Sam.nextSeqNumber. Any other mode sets no service code.
     */
    protected SamSocketTask(final Sam sam, final int mode, final String menuId, final String widgetId, final String errMsg, final Handler handler, final String deviceId, final Context context) {
        this.bufferSize = 400;
        this.soTimeout = 3000;
        this.connectTimeout = 3000;
        this.queuedMessage = null;
        this.resultCode = null;
        this.skipRequest = false;
        this.deviceId = deviceId;
        this.context = context;
        this.sam = sam;
        this.handler = handler;
        this.requestData.setMenuId(menuId);
        this.requestData.setErrMsg(errMsg);
        this.requestData.setCurrentTime(SamUtils.getCurrentTimeString());
        switch (mode) {
            case 10: {
                // handleResult clears useFullMode after a "00" result, so later mode-10 tasks send
                // "10".
                if (RequestMessage.useFullMode) {
                    this.requestData.setServiceCode("00");
                    Logger.log(CharDecoder.decode(LogTags.osTag), "**********8isOSUpdateCheck() ::: OS Version = " + RequestMessage.getOsVersion(), 1);
                }
                else {
                    this.requestData.setServiceCode("10");
                }
                RequestMessage.setInvokedTime(this.requestData.getCurrentTime());
                this.requestData.setSeqnumber(Sam.initialSeqNumber());
                break;
            }
            case 99: {
                this.requestData.setServiceCode("99");
                this.requestData.setSeqnumber(Sam.nextSeqNumber());
                break;
            }
            case 30: {
                this.requestData.setServiceCode("30");
                this.requestData.setSeqnumber(Sam.nextSeqNumber());
                break;
            }
            case 80: {
                this.requestData.setServiceCode("80");
                this.requestData.setSeqnumber(Sam.nextSeqNumber());
                break;
            }
            case 20: {
                this.requestData.setServiceCode("20");
                this.requestData.setSeqnumber(Sam.nextSeqNumber());
                if (widgetId != null) {
                    this.requestData.setWidgetId(widgetId);
                }
                break;
            }
            case 21: {
                this.requestData.setServiceCode("21");
                this.requestData.setSeqnumber(Sam.nextSeqNumber());
                break;
            }
            case 22: {
                this.requestData.setServiceCode("22");
                this.requestData.setSeqnumber(Sam.nextSeqNumber());
                this.requestData.setWidgetId(widgetId);
                break;
            }
            case 23: {
                this.requestData.setServiceCode("23");
                this.requestData.setSeqnumber(Sam.nextSeqNumber());
                this.requestData.setWidgetId(widgetId);
                break;
            }
        }
        // These three modes keep the built message so call can hold back a repeat of the last one
        // sent.
        if (mode == 20 || mode == 22 || mode == 23) {
            this.resultCode = this.requestData.buildMessage();
        }
    }

    /**
     * Turns the raw reply into the converted result string, or null when the reply has fewer than
     * 123 characters. Fields sit at fixed indexes: characters 62 and 63 hold the service code. In
     * a 158-character "99" reply, 146 to 151 hold the auth key and 152 to 157 the return code. A
     * "99" reply of any other length stores an empty retcode.
     */
    private String parseResponse(final String str) {
        if (str.length() < 123) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), StringOps.join(new StringBuilder(), CharDecoder.decode(shortResponseLabel), str), 2);
            return null;
        }
        if (str.length() > 122) {
            // The reply is logged only after the auth key is masked.
            final String logData = SamUtils.maskAuthKey(str);
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "" + CharDecoder.decode(lengthLogLabel) + str.length() + ") : " + CharDecoder.decode(receivedLabel) + logData + "</string>", 1);
            if ("99".equals(str.substring(62, 64))) {
                if (str.length() != 158) {
                    this.resultMap.put("retcode", "");
                }
                else {
                    // A 158-character reply carries the auth key and the return code at fixed positions
                    Logger.log(CharDecoder.decode(LogTags.defaultTag), "\u2705  *************CERTKEY************* : \uc778\uc99d\ud0a4 = " + "******" + "</string>", 1);
                    this.sAuthKey = str.substring(146, 152);
                    this.resultMap.put("authkey", this.sAuthKey);
                    this.resultMap.put("retcode", str.substring(152, 158));
                    // Joins app code, device id, app version, OS version, auth key and the UUID
                    // from the context; only the first two get labels.
                    this.resultMap.put("data", "APPID=" + RequestMessage.getAppCode() + "&DEVICE_ID=" + this.deviceId + "" + RequestMessage.getAppVersion() + "" + RequestMessage.getOsVersion() + "" + this.sAuthKey + "" + Sam.getUUID(this.context));
                    boolean authKeyValid = true;
                    // Each of the six key characters must be a digit; for example "12a456" fails
                    // here.
                    for (int i = 0; i < this.sAuthKey.length(); ++i) {
                        if (!Character.isDigit(this.sAuthKey.charAt(i))) {
                            authKeyValid = false;
                        }
                    }
                    boolean retCodeValid = false;
                    final String[] returnCodes;
                    for (int length = (returnCodes = SamSocketTask.RETURN_CODES).length, j = 0; j < length; ++j) {
                        if (str.substring(152, 158).equals(returnCodes[j])) {
                            retCodeValid = true;
                        }
                    }
                    // If either check fails, the retcode put above is replaced with an empty
                    // string, so callers cannot get an unchecked code from the map.
                    if (authKeyValid != true || !retCodeValid) {
                        this.resultMap.put("retcode", "");
                    }
                }
            }
            final String receiveLog = "" + CharDecoder.decode(lengthLogLabel) + str.length() + ") : " + CharDecoder.decode(receivedLabel) + logData + "</string>";
            final String resultStr = SamUtils.convertResponse(str);
            // The handler gets the log line, the raw reply and the converted result in one Bundle;
            // the message keeps the default what value of 0.
            final Message msg = new Message();
            final Bundle data = new Bundle();
            data.putString("receive_log", receiveLog);
            data.putString("receivedString", str);
            data.putString("", resultStr);
            msg.setData(data);
            if (this.handler != null) {
                this.handler.sendMessage(msg);
            }
            return resultStr;
        }

        return null;
    }

    /**
     * Returns null when the key is missing, and also when json itself is null, because the
     * exception is caught. This is how a failed sendRequest turns into all-null values.
     */
    private String getStringOrNull(final JSONObject json, final String key) {
        try {
            return json.getString(key);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Runs one more send and hands its result to handleResult, which may call back here; each
     * round consumes one queued message.
     */
    private void fetchAndApply() {
        Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(processStartLabel), 2);
        final JSONObject jsonResponse = this.sendRequest();
        final String resultCodeVal = this.getStringOrNull(jsonResponse, CharDecoder.decode(resultCodeKey));
        final String extraVal = this.getStringOrNull(jsonResponse, CharDecoder.decode(extraKey));
        final String messageVal = this.getStringOrNull(jsonResponse, CharDecoder.decode(messageKey));
        this.handleResult(resultCodeVal, extraVal, messageVal);
    }

    /**
     * Saves preferences for the result and then starts another round if there is more to send. A
     * null code ends the chain at once. A code that is not a number makes parseInt throw, and call
     * catches it.
     */
    private void handleResult(final String resultCodeVal, final String extra, final String message) {
        Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(handleStartLabel), 2);
        if (resultCodeVal == null) {
            return;
        }
        // "00" and "0" both parse to 0, so the next check compares "00" as a string; "0" fails it
        // and saves nothing.
        final int resultCodeInt = Integer.parseInt(resultCodeVal);
        if ("00".equalsIgnoreCase(resultCodeVal)) {
            RequestMessage.useFullMode = false;
            PrefStore.savePref("00", "00");
        }
        else if (22 == resultCodeInt) {
            // Code 22 saves "22" under a key built from the extra value; code 23 clears both the
            // 23 and 22 entries for that extra.
            PrefStore.savePref(StringOps.concat("22", extra), "22");
        }
        else if (23 == resultCodeInt) {
            PrefStore.savePref(StringOps.concat("23", extra), "");
            PrefStore.savePref(StringOps.concat("22", extra), "");
        }
        // For these codes a value stored under extra becomes the next message, and this round
        // returns without reading ListFilter.
        if ("00".equalsIgnoreCase(resultCodeVal) || 22 == resultCodeInt || 23 == resultCodeInt || 10 == resultCodeInt) {
            final String cachedResult = PrefStore.findStoredValue(extra);
            Logger.log(CharDecoder.decode(LogTags.defaultTag), StringOps.join(new StringBuilder(), CharDecoder.decode(storedResultLabel), cachedResult), 2);
            if (cachedResult != null) {
                this.queuedMessage = cachedResult;
                this.fetchAndApply();
                return;
            }
        }
        // Otherwise the next ListFilter entry is removed before it is sent, so a failing round
        // does not resend it.
        final String qwill = ListFilter.getQwill();
        if (qwill == null) {
            return;
        }
        this.queuedMessage = qwill;
        ListFilter.removeEntry(qwill);
        this.fetchAndApply();
    }

    /**
     * Sends one message and returns a JSON object with the parsed reply, the stored result and the
     * stored message. It returns null on skip, on a bad port and on any socket or I/O failure.
     */
    private JSONObject sendRequest() {
        final JSONObject result = new JSONObject();
        BufferedReader in = null;
        PrintWriter out = null;
        Socket socket = null;
        try {
            String msg = this.queuedMessage;
            if (msg != null) {
                this.queuedMessage = null;
            }
            else {
                // The message is picked before the skip check, so a queued message is used up even
                // when the send is skipped.
                msg = ((this.pendingData == null) ? this.requestData.buildMessage() : this.pendingData.buildMessage());
                this.pendingData = null;
            }
            if (this.skipRequest) {
                this.skipRequest = false;
                return null;
            }
            // A port that is not a number throws NumberFormatException, which the generic catch
            // below turns into null.
            final int port = Integer.parseInt(RequestMessage.getPort());
            String host = null;
            if (RequestMessage.getIsTestBed()) {
                host = CharDecoder.decodeHost(SamSocketTask.testHost);
            }
            else {
                host = CharDecoder.decodeHost(SamSocketTask.charHOST);
            }
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "" + CharDecoder.decode(SamSocketTask.connectingLabel) + " : ", 2);
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), this.connectTimeout);
            // The 3-second read timeout makes readLine throw SocketTimeoutException if the server
            // goes quiet, and that path returns null.
            socket.setSoTimeout(3000);
            socket.setSendBufferSize(this.bufferSize);
            socket.setReceiveBufferSize(this.bufferSize);
            // A linger time of zero makes close reset the connection instead of waiting for unsent
            // data.
            socket.setSoLinger(true, 0);
            socket.setKeepAlive(true);
            final InetAddress inetAddr = socket.getInetAddress();
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "yttest sendSAMData() ::: InetAddress : " + inetAddr.getAddress(), 2);
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "yttest sendSAMData() ::: InetAddress : " + inetAddr.getHostName(), 2);
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "yttest sendSAMData() ::: InetAddress : " + inetAddr.getHostAddress(), 2);
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "yttest sendSAMData() ::: InetAddress : " + inetAddr, 2);
            // This early return also skips the stored result and message added after the finally
            // block.
            if (!socket.isConnected()) {
                Logger.logError(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(SamSocketTask.notConnectedLabel) + host, 2);
                result.put("", CharDecoder.decode(SamSocketTask.noConnectionError));
                return result;
            }
            else {
                // The message is written as it stands, with no line terminator, encoded in the
                // platform default charset.
                final char[] queryChars = new char[msg.length()];
                msg.getChars(0, msg.length(), queryChars, 0);
                Logger.log(CharDecoder.decode(LogTags.defaultTag), "" + CharDecoder.decode(LogTags.sendPrefix) + " " + CharDecoder.decode(SamSocketTask.sentMessageLabel) + msg + "</string>", 1);
                Logger.log(CharDecoder.decode(LogTags.defaultTag), "[] msg Size: " + msg.length(), 2);
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                out.write(queryChars);
                out.flush();
                Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(LogTags.sentMessage), 2);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                final StringBuilder responseBuilder = new StringBuilder();
                String line;
                // Reads until the server closes the stream. Lines are joined without separators,
                // so "AB\nCD" becomes "ABCD", with length 4, before parseResponse checks the
                // length.
                while ((line = in.readLine()) != null) {
                    responseBuilder.append(line);
                }
                in.close();
                // If parseResponse returns null, org.json's put removes the key, so callers then
                // read a null code.
                result.put(CharDecoder.decode(SamSocketTask.resultCodeKey), this.parseResponse(responseBuilder.toString()));
            }
        }
        catch (UnknownHostException e) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(SamSocketTask.unknownHostLabel) + e.toString(), 2);
            return null;
        }
        catch (IOException e2) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "2[] IOException : " + e2.toString(), 2);
            return null;
        }
        catch (Exception e3) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), "3[] Exception : " + e3.toString(), 1);
            return null;
        }
        finally {
            // Each close and shutdown has its own try, so one failure does not stop the later
            // steps.
            if (in != null) {
                try {
                    in.close();
                }
                catch (Throwable ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (Throwable ex) {
                }
            }
            if (socket != null) {
                try {
                    socket.shutdownInput();
                }
                catch (Throwable ex) {
                }
            }

            if (socket != null) {
                try {
                    socket.shutdownOutput();
                }
                catch (Throwable ex) {
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                }
                catch (Throwable ex) {
                }
            }
        }

        // Reached only when the try block finished without returning.
        final String authKey = SamUtils.getStoredResult("");
        Logger.log(CharDecoder.decode(LogTags.defaultTag), StringOps.join(new StringBuilder(), CharDecoder.decode(SamSocketTask.responseLabel), authKey), 2);
        if (authKey != null && authKey.length() > 0) {
            try {
                result.put("", authKey);
            }
            catch (JSONException ex) {}
        }
        final String message = SamUtils.getStoredMessage("");
        Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(SamSocketTask.authLabel) + "(" + message + ")", 2);
        // A null message and one of three spaces are both left out of the result.
        if (!"   ".equalsIgnoreCase(message) && message != null) {
            try {
                result.put(CharDecoder.decode(SamSocketTask.messageKey), message);
            }
            catch (JSONException ex2) {}
        }
        return result;
    }

    /**
     * True when the built message starts with 00, 10, 22 or 23 and equals the last message any
     * task recorded. A task whose message is null or shorter than 2 characters is never blocked.
     */
    private boolean isBlockCondition() {
        if (this.resultCode == null || this.resultCode.length() < 2) {
            return false;
        }
        final String resultCodeVal = this.resultCode.substring(0, 2);
        return (resultCodeVal.equalsIgnoreCase("00") || resultCodeVal.equalsIgnoreCase("10") || resultCodeVal.equalsIgnoreCase("22") || resultCodeVal.equalsIgnoreCase("23")) && this.resultCode.equalsIgnoreCase(ConfigHolder.lastMessage);
    }

    @Override
    public Map call() {
        Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(SamSocketTask.callStartLabel), 2);
        try {
            // Nothing is sent if there is no pending request, no queued message and no request
            // set.
            if (this.pendingData == null && this.queuedMessage == null && !this.requestData.isSet()) {
                Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(SamSocketTask.noDataLabel), 2);
            }
            else {
                String serviceCode = null;
                String pk = null;
                String message = null;
                if (this.isBlockCondition()) {
                    Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(SamSocketTask.blockedLabel), 2);
                }
                else {
                    // The message is recorded before sending, so a following task with the same
                    // message is held back even if this send fails.
                    ConfigHolder.lastMessage = this.resultCode;
                    final JSONObject json = this.sendRequest();
                    serviceCode = this.getStringOrNull(json, CharDecoder.decode(SamSocketTask.resultCodeKey));
                    pk = this.getStringOrNull(json, CharDecoder.decode(SamSocketTask.extraKey));
                    message = this.getStringOrNull(json, CharDecoder.decode(SamSocketTask.messageKey));
                }
                // Sent only after a real send with a non-null code; the code string goes in obj
                // with what set to 9999.
                if (this.handler != null && serviceCode != null) {
                    try {
                        final Message msg = new Message();
                        msg.what = 9999;
                        msg.obj = serviceCode;
                        this.handler.sendMessage(msg);
                    }
                    catch (Throwable ex) {
                        Logger.logError(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(SamSocketTask.callErrorLabel), 1, ex);
                    }
                }

                // For a blocked task all three values are null, so handleResult returns at once.
                this.handleResult(serviceCode, pk, message);
            }
        }
        catch (Exception ex2) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), ">> err : run exception", 2);
        }
        catch (Throwable ex3) {
            Logger.logError(CharDecoder.decode(LogTags.defaultTag), ">> err : run err", 1, ex3);
        }
        return this.resultMap;
    }

    /**
     * Runs call on a new single-thread executor and blocks on get until it finishes. It returns
     * null if the future is already done at the check or if get throws. The executor is shut down
     * either way.
     */
    protected Map execute(final boolean serialized) {
        ExecutorService service = null;
        Future future = null;
        try {
            service = Executors.newSingleThreadExecutor();
            future = service.submit(this);
            if (!future.isDone()) {
                try {
                    return (Map)future.get();
                }
                catch (Throwable e) {}
            }
        }
        catch (Throwable e2) {
            Logger.log(CharDecoder.decode(LogTags.defaultTag), CharDecoder.decode(SamSocketTask.executeErrorLabel), 2, e2);
        }
        finally {
            try {
                service.shutdown();
            }
            catch (Throwable ex) {}
        }
        return null;
    }

    /**
     * Set only by parseResponse from a 158-character reply, even if that key later fails the digit
     * check.
     */
    public String getSAuthKey() {
        return this.sAuthKey;
    }
    
    public void setSAuthKey(final String sAuthKey) {
        this.sAuthKey = sAuthKey;
    }

    static {
        ERROR_CODE_SAE001 = "";
        ERROR_CODE_SAE005 = "";
        ERROR_CODE_SAE006 = "";
        RETURN_CODES = new String[] { "", "", "", "", "", "", "" };
        charHOST = new char[] { };
        testHost = new char[] { };
        shortResponseLabel = new char[] { };
        lengthLogLabel = new char[] { };
        idleLabel = new char[] { };
        pendingLabel = new char[] { };
        executeErrorLabel = new char[] { };
        unknownHostLabel = new char[] { };
        connectingLabel = new char[] { };
        notConnectedLabel = new char[] { };
        noConnectionError = new char[] { };
        responseLabel = new char[] { };
        authLabel = new char[] { };
        blankLabel = new char[] { };
        callStartLabel = new char[] { };
        noDataLabel = new char[] { };
        blockedLabel = new char[] { };
        messageKey = new char[] { };
        // Decoded with CharDecoder.decode and used as the JSON key under which sendRequest stores
        // the parsed reply, and from which call and fetchAndApply read the code.
        resultCodeKey = new char[] { '\u00b4', '\u00b2' };
        extraKey = new char[] { };
        callErrorLabel = new char[] { };
        handleStartLabel = new char[] { };
        storedResultLabel = new char[] { };
        processStartLabel = new char[] { };
        sentMessageLabel = new char[] { };
        receivedLabel = new char[] { };
    }
}
