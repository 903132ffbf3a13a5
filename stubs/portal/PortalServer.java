// Stand-in for the app's portal/content server, which can't be had here: a small HTTP server
// (JDK com.sun.net.httpserver, bound to 127.0.0.1) answering every endpoint the app's Retrofit
// repos call, from the requests and its own state. This file holds the start/stop API, the state
// and the setters/getters tests use; PortalHandlers answers the endpoints, PortalHttp does HTTP.
// Start alone: java -cp <classes>:<gson> portal.PortalServer --port 8080 --data ./portal-data
package portal;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalServer {

    /** A clause of the user agreement. */
    public static final class Clause {
        public final String uid, code, title, content;
        public final boolean mandatory;

        public Clause(String uid, String code, String title, String content, boolean mandatory) {
            this.uid = uid; this.code = code; this.title = title; this.content = content; this.mandatory = mandatory;
        }
    }

    /** A play-finish report (streaming players, cartoon read-finish). */
    public static final class FinishReport {
        public final String deviceSn, file, playPosition, playTime, playComplete;

        FinishReport(String deviceSn, String file, String playPosition, String playTime, String playComplete) {
            this.deviceSn = deviceSn; this.file = file; this.playPosition = playPosition; this.playTime = playTime;
            this.playComplete = playComplete;
        }
    }

    /** What the server knows of one device (device_sn). */
    static final class Device {
        final String sn;
        String appVersion = "", pushId = "", pushAllow = "";
        String accountId = "", accountIdType = "", userName = "", nickname = "", company = "";
        Set<String> agreedUids = new LinkedHashSet<>();
        final Map<String, Integer> badges = new HashMap<>();

        Device(String sn) { this.sn = sn; }
    }

    /** A push the server was told to send; answered by push_message.php?push_uid=N. */
    static final class Push {
        final int uid;
        final String title, message, function, htmlUrl;
        boolean preActionDone;

        Push(int uid, String title, String message, String function, String htmlUrl) {
            this.uid = uid; this.title = title; this.message = message; this.function = function; this.htmlUrl = htmlUrl;
        }
    }

    // ---- state (guarded by this) ----
    final File dataDir;
    File cipherFile;
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Set<String> blocked = new HashSet<>();
    String lastDeviceSn = "";
    String minAppVersion = "", recentAppVersion = "", updateIntro = "", marketUrl = "market://details?id=com.calledor.ebridge";
    List<String> updateNotes = new ArrayList<>();
    String expectedApkChecksum = "";
    boolean agreementRequired;
    List<Clause> clauses = new ArrayList<>(Arrays.asList(
            new Clause("24", "service", "서비스 이용약관", "서비스 이용에 관한 약관입니다.", true),
            new Clause("25", "privacy", "개인정보 수집 및 이용 동의", "개인정보 수집 및 이용에 관한 안내입니다.", true),
            new Clause("29", "marketing", "마케팅 정보 수신 동의", "이벤트와 혜택 안내를 받습니다.", false)));
    String[] introNotice; // uid, title, message, function, url; null = none
    String frameType = "", frameTitle = "", frameHtmlUrl = "";
    final Map<Integer, Push> pushes = new LinkedHashMap<>();
    final Map<String, Integer> hits = new HashMap<>();
    final Map<String, FinishReport> finishByDeviceFile = new HashMap<>();
    FinishReport lastFinish;
    final List<File> uploads = new ArrayList<>();
    Map<String, String> lastUploadFields = new LinkedHashMap<>();
    final List<String> requestLog = new ArrayList<>();
    boolean verbose;

    private final HttpServer http;
    private final ExecutorService pool;

    private PortalServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getAbsoluteFile();
        for (String sub : new String[]{"db", "login_db", "files", "uploads"}) new File(this.dataDir, sub).mkdirs();
        File inData = new File(this.dataDir, "cipher.bin");
        String prop = System.getProperty("portal.cipher", "");
        cipherFile = !prop.isEmpty() ? new File(prop) : inData.isFile() ? inData : new File("src/main/assets/cipher.bin");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", new PortalHandlers(this));
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with its files under dataDir. */
    public static PortalServer start(int port, File dataDir) throws IOException {
        PortalServer s = new PortalServer(port, dataDir);
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:<port>/m/", the app's server base URL form. */
    public String getBaseUrl() { return "http://" + getHost() + "/m/"; }
    String getHost() { return "127.0.0.1:" + getPort(); }
    public int getPort() { return http.getAddress().getPort(); }
    public File getDataDir() { return dataDir; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    synchronized Device device(String sn) { return devices.computeIfAbsent(sn, Device::new); }

    // ---- setters tests use ----

    /** Devices whose app_version is below this get a forced update ("" = none). */
    public synchronized void setMinAppVersion(String version) { minAppVersion = nz(version); }
    /** What the version-info endpoint tells: latest version, intro text, notes, market URL. */
    public synchronized void setUpdateInfo(String recentVersion, String intro, List<String> notes, String marketUrl) {
        recentAppVersion = nz(recentVersion);
        updateIntro = nz(intro);
        updateNotes = notes == null ? new ArrayList<>() : new ArrayList<>(notes);
        if (marketUrl != null) this.marketUrl = marketUrl;
    }

    public synchronized void setAgreementRequired(boolean required) { agreementRequired = required; }
    public synchronized void setClauses(List<Clause> list) { clauses = new ArrayList<>(list); }
    /** The intro notice; linkFunction e.g. "move_to_next_title_frame", "open_new_page", "app_install". */
    public synchronized void setIntroNotice(String uid, String title, String message, String linkFunction, String linkUrl) {
        introNotice = new String[]{nz(uid), nz(title), nz(message), nz(linkFunction), nz(linkUrl)};
    }

    public synchronized void clearIntroNotice() { introNotice = null; }
    public synchronized void blockDevice(String deviceSn) { blocked.add(deviceSn); }
    public synchronized void unblockDevice(String deviceSn) { blocked.remove(deviceSn); }
    /** device_message answers E0254 when the app's md5_checksum differs ("" = no check). */
    public synchronized void setExpectedApkChecksum(String md5) { expectedApkChecksum = nz(md5); }
    /** Sets a badge count (event, notice, benefit, basket, customer_qna) for one device. */
    public synchronized void setBadgeCount(String deviceSn, String key, int count) { device(deviceSn).badges.put(key, count); }
    /** The first page after the intro (frame_info); frameType "" = the app's own home. */
    public synchronized void setFrameInfo(String frameType, String title, String htmlUrl) {
        this.frameType = nz(frameType);
        frameTitle = nz(title);
        frameHtmlUrl = nz(htmlUrl);
    }

    /** Account a device is logged in with (as POST 2.0/grp_account/login.php stores it). */
    public synchronized void setAccount(String deviceSn, String accountId, String userName) {
        Device d = device(deviceSn);
        d.accountId = nz(accountId);
        d.userName = nz(userName);
    }

    public synchronized void setCipherFile(File cipherBin) { cipherFile = cipherBin; }
    /** Queues a push; returns its uid. Its push_message: POST getPushMessageUrl(uid), or getPushMessageJson(uid). */
    public synchronized int sendPush(String title, String message, String function, String htmlUrl) {
        int uid = pushes.size() + 1;
        pushes.put(uid, new Push(uid, nz(title), nz(message), nz(function), nz(htmlUrl)));
        return uid;
    }

    /** The push_message JSON of a push, as the FCM data's "aps.push_message" would carry it. */
    public synchronized String getPushMessageJson(int pushUid) {
        return pushes.containsKey(pushUid) ? PortalHandlers.pushMessage(pushes.get(pushUid), getBaseUrl()).toString() : null;
    }

    public String getPushMessageUrl(int pushUid) { return getBaseUrl() + "2.0/push/push_message.php?push_uid=" + pushUid; }
    private static String nz(String v) { return v == null ? "" : v; }

    // ---- getters tests check (a device never seen reads as empty) ----

    private Device seen(String sn) { return devices.containsKey(sn) ? devices.get(sn) : new Device(sn); }
    public synchronized List<String> getDeviceSns() { return new ArrayList<>(devices.keySet()); }
    /** device_sn of the latest request that carried one. */
    public synchronized String getLastDeviceSn() { return lastDeviceSn; }
    public synchronized String getPushId(String deviceSn) { return seen(deviceSn).pushId; }
    /** "1", "0", or "" when never sent. */
    public synchronized String getPushAllow(String deviceSn) { return seen(deviceSn).pushAllow; }
    public synchronized Set<String> getAgreedUids(String deviceSn) { return new LinkedHashSet<>(seen(deviceSn).agreedUids); }
    public synchronized String getAccountId(String deviceSn) { return seen(deviceSn).accountId; }
    public synchronized String getAppVersion(String deviceSn) { return seen(deviceSn).appVersion; }
    public synchronized FinishReport getLastFinishReport() { return lastFinish; }
    public synchronized List<File> getUploads() { return new ArrayList<>(uploads); }
    public synchronized Map<String, String> getLastUploadFields() { return new LinkedHashMap<>(lastUploadFields); }
    public synchronized boolean isPreActionDone(int pushUid) { return pushes.containsKey(pushUid) && pushes.get(pushUid).preActionDone; }
    /** "METHOD path" of every request so far, in order (path relative to /m/). */
    public synchronized List<String> getRequestLog() { return new ArrayList<>(requestLog); }

    /** --port N (default 8080) --data DIR (default ./portal-data); prints the base URL, serves until killed. */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        File data = new File("portal-data");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) data = new File(args[i + 1]);
        }
        PortalServer s = start(port, data);
        s.verbose = true;
        System.out.println(s.getBaseUrl());
        System.out.flush();
    }
}
