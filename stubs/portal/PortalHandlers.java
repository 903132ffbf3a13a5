// Stand-in for the app's portal/content server, which can't be had here: its endpoints. Each one
// computes its answer from the request (device from the User-Agent suffix) and PortalServer's state.
// Paths are relative to the base "/m/"; the app calls most of them under "2.0/".
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;

import static portal.PortalHttp.enc;
import static portal.PortalHttp.failure;
import static portal.PortalHttp.obj;
import static portal.PortalHttp.success;

final class PortalHandlers implements HttpHandler {

    private final PortalServer s;

    PortalHandlers(PortalServer server) { s = server; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            PortalHttp.Req r = PortalHttp.read(ex, s.getHost());
            String sn = r.deviceSn();
            synchronized (s) {
                s.requestLog.add(r.method + " " + r.path);
                if (!sn.isEmpty()) {
                    s.lastDeviceSn = sn;
                    if (r.ua.containsKey("app_version")) s.device(sn).appVersion = r.ua.get("app_version");
                }
            }
            if (s.verbose) System.out.println(r.method + " /m/" + r.path + (sn.isEmpty() ? "" : " [" + sn + "]"));
            if (r.path.startsWith("data/")) {
                serveFile(r);
                return;
            }
            JsonObject json;
            synchronized (s) {
                json = answer(r, sn);
            }
            if (json != null) PortalHttp.sendJson(ex, json);
        } catch (Exception e) {
            e.printStackTrace();
            try { PortalHttp.sendHtml(ex, 500, "Server error", String.valueOf(e)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of an endpoint, or null when an HTML page (or the 404 page) was sent here. */
    private JsonObject answer(PortalHttp.Req r, String sn) throws Exception {
        PortalServer.Device d = sn.isEmpty() ? null : s.device(sn);
        switch (r.path) {
            case "2.0/grp_account/device_message.php": return deviceMessage(r, d);
            case "2.0/grp_account/intro_message.php":
                if (d != null && s.blocked.contains(d.sn)) return failure("E0250", "이용이 차단된 단말입니다.");
                return introMessage();
            case "2.0/grp_account/user_agreement.php": return userAgreement(r);
            case "2.0/grp_account/user_agreement_register.php": return registerAgreement(r, d);
            case "2.0/grp_account/clause_detail.html": {
                for (PortalServer.Clause c : s.clauses) {
                    if (c.uid.equals(r.param("uid"))) {
                        PortalHttp.sendHtml(r.ex, 200, c.title, c.content);
                        return null;
                    }
                }
                PortalHttp.sendHtml(r.ex, 404, "Not found", "uid " + r.param("uid"));
                return null;
            }
            case "2.0/grp_account/login.php":
                if (d == null || r.param("account_id").isEmpty()) return failure("E0401", "계정 정보가 없습니다.");
                d.accountId = r.param("account_id");
                d.userName = r.param("user_name");
                d.accountIdType = r.param("account_id_type");
                d.nickname = r.param("nickname");
                d.company = r.param("company");
                return success("", obj("account_info", accountInfo(d)));
            case "2.0/grp_account/logout.php":
                if (d == null) return failure("E0401", "단말 정보가 없습니다.");
                d.accountId = d.userName = d.accountIdType = d.nickname = d.company = "";
                return success("", new JsonObject());
            case "2.0/grp_account/return_url.php":
            case "2.0/server_check.php": return success("", new JsonObject());
            case "2.0/sqlite/db_file_download.php": return dbFileList(r);
            case "2.0/version/version_info.php": return versionInfo(d);
            case "push/register_push_device_id.php":
                if (d == null || r.param("push_device_id").isEmpty()) return failure("E0400", "push_device_id가 없습니다.");
                d.pushId = r.param("push_device_id");
                return success("", new JsonObject());
            case "2.0/push/allow_push_receive_app.php": {
                String allow = r.param("allow_push_receive");
                if (d == null || !(allow.equals("1") || allow.equals("0"))) return failure("E0400", "allow_push_receive가 잘못되었습니다.");
                d.pushAllow = allow;
                return success("", obj("allow_push_receive", allow));
            }
            case "2.0/push/push_message.php": {
                PortalServer.Push p = s.pushes.get(parseInt(r.param("push_uid")));
                if (p == null) return failure("E0404", "알림을 찾을 수 없습니다.");
                return success("", obj("push_message", pushMessage(p, r.base())));
            }
            case "2.0/push/push_pre_action.php": {
                PortalServer.Push p = s.pushes.get(parseInt(r.param("push_uid")));
                if (p == null) return failure("E0404", "알림을 찾을 수 없습니다.");
                p.preActionDone = true;
                return success("", new JsonObject());
            }
            case "2.0/upload/file_upload.php": return upload(r, sn);
            case "2.0/contents/streaming_auth.php": return streamingAuth(r, sn);
            case "2.0/contents/play_finish.php": {
                PortalServer.FinishReport f = new PortalServer.FinishReport(sn, r.param("file"),
                        r.param("play_position"), r.param("play_time"), r.param("play_complete"));
                s.lastFinish = f;
                s.finishByDeviceFile.put(sn + "/" + f.file, f);
                return success("", new JsonObject());
            }
            case "2.0/contents/cartoon_auth.php": return cartoonInfo(r);
            case "2.0/mweb/main.html":
                PortalHttp.sendHtml(r.ex, 200, "Portal", "모바일 웹 페이지입니다. (portal stand-in)");
                return null;
            default:
                PortalHttp.sendHtml(r.ex, 404, "Not found", "/m/" + r.path);
                return null;
        }
    }

    private JsonObject deviceMessage(PortalHttp.Req r, PortalServer.Device d) {
        if (d == null) return failure("E0416", "단말 정보(device_sn)가 없습니다.");
        if (s.blocked.contains(d.sn)) return failure("E0250", "이용이 차단된 단말입니다.");
        if (!s.expectedApkChecksum.isEmpty() && !s.expectedApkChecksum.equalsIgnoreCase(r.param("md5_checksum"))) {
            return failure("E0254", "변조된 앱입니다.");
        }
        if (s.agreementRequired && !missingMandatory(d.agreedUids).isEmpty()) {
            return failure("E0253", "약관 동의가 필요합니다.");
        }
        File[] files = list("files");
        JsonObject badges = obj("event", badge(d, "event", 0), "notice", badge(d, "notice", s.introNotice != null ? 1 : 0),
                "benefit", badge(d, "benefit", 0), "basket", badge(d, "basket", files.length),
                "customer_qna", badge(d, "customer_qna", 0));
        boolean forced = !s.minAppVersion.isEmpty() && PortalHttp.compareVersions(d.appVersion, s.minAppVersion) < 0;
        JsonObject update = obj("app_update_status", forced ? "1" : "0",
                "version_info_xml_url", forced ? r.base() + "2.0/version/version_info.php" : "");
        JsonObject argument = obj("title", s.frameTitle, "btn_left", "", "js_left", "", "btn_right", "", "js_right", "",
                "html_url", s.frameHtmlUrl, "reload_on_resume", "n", "js_on_resume", "", "template", "",
                "motion_close", "n", "bounce_effect", "n");
        JsonObject frame = obj("frame_type", s.frameType, "argument", argument);
        return success("", obj("ServiceAppUserData", badges, "account_info", accountInfo(d),
                "app_update_info", update, "frame_info", frame));
    }

    private String badge(PortalServer.Device d, String key, int computed) {
        Integer set = d.badges.get(key);
        return String.valueOf(set != null ? set : computed);
    }

    private JsonObject accountInfo(PortalServer.Device d) {
        return obj("account_id", d.accountId, "account_id_type", d.accountIdType, "company", d.company,
                "user_name", d.userName, "nickname", d.nickname);
    }

    private Set<String> missingMandatory(Set<String> agreed) {
        Set<String> missing = new LinkedHashSet<>();
        for (PortalServer.Clause c : s.clauses) if (c.mandatory && !agreed.contains(c.uid)) missing.add(c.uid);
        return missing;
    }

    /** The configured notice, or empty notice fields (the app then goes on to login/home). */
    private JsonObject introMessage() {
        String[] n = s.introNotice != null ? s.introNotice : new String[]{"", "", "", "", ""};
        boolean notice = s.introNotice != null;
        boolean market = n[3].equals("app_install");
        JsonObject display = obj("uid", n[0], "title", n[1], "message", n[2], "display_close", notice ? "1" : "",
                "display_view", notice ? (n[4].isEmpty() ? "0" : "1") : "", "display_donotshowagain", notice ? "1" : "");
        JsonObject argument = obj("html_url", market ? "" : n[4], "title", notice ? n[1] : "", "reload_on_resume", "n",
                "js_on_resume", "", "post", "", "js_left", "", "js_right", "", "bounce_effect", "n",
                "market_url", market ? n[4] : "", "btn_left", notice ? "__back__" : "", "btn_right", "",
                "motion_close", "n", "template", "");
        JsonObject link = obj("function", n[3], "argument", argument);
        return success("", obj("intro_message", obj("display_info", display, "link_info", link)));
    }

    private JsonObject userAgreement(PortalHttp.Req r) {
        JsonArray list = new JsonArray();
        for (PortalServer.Clause c : s.clauses) {
            list.add(obj("uid", c.uid, "code", c.code, "title", c.title, "content", c.content,
                    "detail_info_html_url", r.base() + "2.0/grp_account/clause_detail.html?uid=" + enc(c.uid),
                    "detail_info_title", c.title, "mandatory", c.mandatory ? "1" : "0"));
        }
        return success("", obj("agreement_intro", "서비스 이용을 위해 약관에 동의해 주세요.", "agreement_list", list,
                "user_agreement_register_xml_url",
                r.base() + "2.0/grp_account/user_agreement_register.php?agreement_uid_list={agreement_uid_list}"));
    }

    /** Records the agreed uids of the device; success only if every mandatory clause is among them. */
    private JsonObject registerAgreement(PortalHttp.Req r, PortalServer.Device d) {
        if (d == null) return failure("E0416", "단말 정보(device_sn)가 없습니다.");
        Set<String> uids = new LinkedHashSet<>();
        for (String u : r.param("agreement_uid_list").split(",")) if (!u.trim().isEmpty()) uids.add(u.trim());
        d.agreedUids = uids;
        Set<String> missing = missingMandatory(uids);
        if (!missing.isEmpty()) return failure("E0253", "필수 약관에 동의해 주세요. (" + String.join(",", missing) + ")");
        return success("", obj("agreement_uid_list", String.join(",", uids)));
    }

    private JsonObject dbFileList(PortalHttp.Req r) throws Exception {
        String dbName = r.param("db_name");
        String folder = dbName.equals("__login__") ? "login_db" : dbName.isEmpty() ? "db" : null;
        if (folder == null) return failure("E0404", "알 수 없는 db_name입니다: " + dbName);
        JsonArray list = new JsonArray();
        for (File f : list(folder)) {
            list.add(obj("file_url", fileUrl(r, folder, f), "database", f.getName(), "filesize", String.valueOf(f.length()),
                    "md5_checksum", PortalHttp.md5(f), "download_condition", "", "title", f.getName()));
        }
        return success("", obj("db_file_download_list", list));
    }

    private JsonObject versionInfo(PortalServer.Device d) {
        String recent = !s.recentAppVersion.isEmpty() ? s.recentAppVersion : s.minAppVersion;
        JsonArray notes = new JsonArray();
        for (String n : s.updateNotes) notes.add(n);
        String intro = !s.updateIntro.isEmpty() ? s.updateIntro
                : "새 버전" + (recent.isEmpty() ? "" : "(" + recent + ")") + "으로 업데이트해 주세요.";
        JsonObject link = obj("button_status", "1", "force_update", "1", "package_name", "", "market_url", s.marketUrl);
        return success("", obj("version_info", obj("current_app_version", d == null ? "" : d.appVersion,
                "recent_app_version", recent, "update_intro", intro, "update_item_list", notes, "link_info", link)));
    }

    /** The push_message object of a push (also what an FCM "aps.push_message" carries). */
    static JsonObject pushMessage(PortalServer.Push p, String base) {
        JsonObject display = obj("title", p.title, "message", p.message, "badge", "1", "sound", "default",
                "display_close", "1", "display_view", p.htmlUrl.isEmpty() ? "0" : "1",
                "close_btn_name", "닫기", "view_btn_name", "보기");
        JsonObject argument = obj("title", p.title, "btn_left", "__back__", "js_left", "", "btn_right", "", "js_right", "",
                "html_url", p.function.equals("app_install") ? "" : p.htmlUrl, "post", "", "bounce_effect", "n",
                "market_url", p.function.equals("app_install") ? p.htmlUrl : "", "motion_close", "n", "template", "",
                "js_on_resume", "", "reload_on_resume", "n");
        JsonObject link = obj("pre_btn_action_url", base + "2.0/push/push_pre_action.php?push_uid=" + p.uid,
                "function", p.function, "display_message_box", "1", "argument", argument);
        return obj("display_info", display, "link_info", link);
    }

    /** Stores the non-empty file parts under <data>/uploads/; success only when one came. */
    private JsonObject upload(PortalHttp.Req r, String sn) throws IOException {
        s.lastUploadFields = new LinkedHashMap<>(r.form);
        List<String> stored = new ArrayList<>();
        for (PortalHttp.Part p : r.files) {
            if (p.data.length == 0) continue; // an empty file is no file to store
            String name = new File(p.fileName.replace('\\', '/')).getName().replaceAll("[^\\p{L}\\p{N}._-]", "_");
            if (name.isEmpty() || name.startsWith(".")) name = "upload" + name;
            File dir = new File(s.dataDir, "uploads");
            File out = new File(dir, name);
            for (int i = 1; out.exists(); i++) out = new File(dir, i + "_" + name);
            Files.write(out.toPath(), p.data);
            s.uploads.add(out);
            stored.add(out.getName());
        }
        if (stored.isEmpty()) return failure("E0400", "업로드할 파일이 없습니다.");
        return success("파일이 업로드되었습니다.", obj("file_name", String.join(",", stored), "device_sn", sn));
    }

    private JsonObject streamingAuth(PortalHttp.Req r, String sn) throws Exception {
        File f = contentFile(r.param("file"));
        if (f == null) return failure("E0404", "콘텐츠를 찾을 수 없습니다: " + r.param("file"));
        if (!s.cipherFile.isFile()) return failure("E0500", "cipher.bin이 없습니다.");
        PortalServer.FinishReport last = s.finishByDeviceFile.get(sn + "/" + f.getName());
        String start = last == null || "1".equals(last.playComplete) || last.playPosition.isEmpty() ? "0" : last.playPosition;
        return success("", obj("content_url_encrypted", PortalHttp.aesEncrypt(s.cipherFile, fileUrl(r, "files", f)),
                "content_name", f.getName(),
                "play_finish_xml_url", r.base() + "2.0/contents/play_finish.php?file=" + enc(f.getName()),
                "background_image_url", "", "play_start_position", start));
    }

    private JsonObject cartoonInfo(PortalHttp.Req r) throws Exception {
        File f = contentFile(r.param("file"));
        if (f == null) return failure("E0404", "콘텐츠를 찾을 수 없습니다: " + r.param("file"));
        int hit = s.hits.merge(f.getName(), 1, Integer::sum);
        List<File> all = new ArrayList<>();  // neighbours: the files of the same type, by name
        for (File g : list("files")) if (ext(g).equals(ext(f))) all.add(g);
        int i = all.indexOf(f);
        String auth = r.base() + "2.0/contents/cartoon_auth.php?file=";
        String next = i + 1 < all.size() ? auth + enc(all.get(i + 1).getName()) : "";
        String prev = i > 0 ? auth + enc(all.get(i - 1).getName()) : "";
        String title = f.getName().substring(0, f.getName().length() - ext(f).length());
        return success("", obj("file_url", fileUrl(r, "files", f), "filesize", String.valueOf(f.length()),
                "app_storage_file_name", f.getName(), "hits", String.valueOf(hit), "md5_checksum", PortalHttp.md5(f),
                "user_agent", "", "next_cartoon_auth_xml_url", next, "prev_cartoon_auth_xml_url", prev,
                "next_ebook_auth_xml_url", "", "prev_ebook_auth_xml_url", "", "title", title));
    }

    // ---- files ----

    /** GET/HEAD data/<db|login_db|files|uploads>/<name> → the file with its Content-Length. */
    private void serveFile(PortalHttp.Req r) throws IOException {
        String[] parts = r.path.split("/", 3);
        File f = null;
        if (parts.length == 3 && Arrays.asList("db", "login_db", "files", "uploads").contains(parts[1])) {
            f = named(new File(s.dataDir, parts[1]), parts[2]);
        }
        if (f == null || !(r.method.equals("GET") || r.method.equals("HEAD"))) {
            PortalHttp.sendHtml(r.ex, 404, "Not found", "/m/" + r.path);
            return;
        }
        PortalHttp.sendFile(r.ex, f, r.method.equals("HEAD"));
    }

    private File contentFile(String name) {
        return name.isEmpty() ? null : named(new File(s.dataDir, "files"), name);
    }

    /** A plain file directly in dir with exactly this name (no paths), or null. */
    private static File named(File dir, String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals("..") || name.equals(".")) return null;
        File f = new File(dir, name);
        return f.isFile() ? f : null;
    }

    private File[] list(String folder) {
        File[] files = new File(s.dataDir, folder).listFiles(f -> f.isFile() && !f.getName().startsWith("."));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static String fileUrl(PortalHttp.Req r, String folder, File f) {
        return r.base() + "data/" + folder + "/" + enc(f.getName());
    }

    private static String ext(File f) {
        int dot = f.getName().lastIndexOf('.');
        return dot <= 0 ? "" : f.getName().substring(dot);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
