/*
 * Turns JSON requests for sound or video into MediaInfoDTO descriptions and starts playback by
 * adding a video or music fragment to the activity. Each of the four request methods checks
 * connectivity and validates its input. It then fills the DTO with media type 100 for video or 101
 * for music, and either plays at once or, when a mobile data link is reported, defers to
 * showNetworkDialog. That dialog reads network_option to inform only, ask before playing, or play
 * directly. JSON parse errors are not caught here and reach the caller.
 */
package app.jsbridge;

import android.app.Activity;
import android.text.TextUtils;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 미디어 제어 JavaScript 인터페이스
 * 비디오/음악 재생, 네트워크 확인
 */
public class MediaBridge {

    /**
     * Host screen, which supplies the context for network checks and dialogs, the caption
     * resources and the fragment container for playback; every public instance method checks it
     * for null first.
     */
    private final DravitroParentActivity activity;

    public MediaBridge(DravitroParentActivity activity) {
        this.activity = activity;
    }

    /**
     * Plays one sound stream named by "sound_auth_url". With no network it shows a notice and
     * stops, and an empty URL shows Link_URL_Empty. Otherwise it builds a music DTO (type 101)
     * with m_nFreeMedia 2, where the list and stream requests use 1. Unlike the other requests,
     * the no-network notice here is a literal string rather than a resource.
     */
    public void requestSoundAuth(String json) throws JSONException {
        if (activity == null) return;

        if (!DeviceInfo.getNetConnected(activity.m_context)) {
            CommFunc.messageNotify(activity.m_context, "네트워크 상태가 좋지 않아 앱을 이용하실 수 없습니다.\n네트워크 연결을 확인해 주세요.", activity);
            return;
        }

        // A malformed string makes this constructor throw JSONException, which propagates out of
        // the method.
        JSONObject obj = new JSONObject(json);
        String defaultString = "";

        String strSoundAuthUrl = CommFunc.hasJsonCheck(obj, "sound_auth_url", defaultString);
        if (TextUtils.isEmpty(strSoundAuthUrl)) {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.Link_URL_Empty), activity);
            return;
        }

        MediaInfoDTO mediaInfo = new MediaInfoDTO();
        mediaInfo.m_nMediaType = 101;
        mediaInfo.m_nFreeMedia = 2;
        mediaInfo.m_strMediaStreamURL = strSoundAuthUrl;
        // ignore_network is the fallback option; it matches none of the dialog cases, so
        // showNetworkDialog plays such media directly. A missing title falls back to the app name.
        mediaInfo.m_strNetworkOption = CommFunc.hasJsonCheck(obj, "network_option", "ignore_network");
        mediaInfo.m_strMediaTitle = CommFunc.hasJsonCheck(obj, "title", AppSettingPreferenceDTO.getAppName(activity.m_context));
        mediaInfo.m_strMediaMessage = CommFunc.hasJsonCheck(obj, "msg", defaultString);

        // network_option is consulted only when getTellConnectedMobile3G reports true; otherwise
        // playback starts straight away, so even wifi_only media plays on a non-mobile link.
        boolean bTellConnected3G = DeviceInfo.getTellConnectedMobile3G(activity.m_context);
        if (bTellConnected3G) {
            showNetworkDialog(mediaInfo);
        } else {
            DravitroLog.d("requestVodAuth tellConnectedMobile3G false");
            playMusic(mediaInfo);
        }
    }

    /**
     * Chooses by m_strNetworkOption. wifi_only shows the message with a single close button wired
     * to DialogClickListener, notice_network shows it with an OK button that plays, and
     * confirm_network offers close and play buttons. Any other value, null included, plays
     * immediately by media type.
     */
    public void showNetworkDialog(MediaInfoDTO mediaInfo) {
        if (activity == null) return;

        if ("wifi_only".equals(mediaInfo.m_strNetworkOption)) {
            if (activity.m_context != null) {
                // The context is cast to Activity so that isFinishing can be checked, and a
                // non-Activity context throws ClassCastException here; on a finishing activity no
                // dialog is shown and nothing plays.
                Activity a = (Activity) activity.m_context;
                if (a != null && !a.isFinishing()) {
                    CAlertDialog.Builder alert = new CAlertDialog.Builder(activity.m_context);
                    alert.setTitle(mediaInfo.m_strMediaTitle);
                    alert.setMessage(mediaInfo.m_strMediaMessage);
                    String str_alert_dialog_button_caption_close = activity.getResources().getString(R.string.str_alert_dialog_button_caption_close);
                    alert.setLeftButton(str_alert_dialog_button_caption_close, new DialogClickListener());
                    // The builder is filled on the calling thread, but create and show run on the
                    // UI thread, where dialogs must be shown.
                    activity.runOnUiThread(() -> alert.create().show());
                }
            }
        } else if ("notice_network".equals(mediaInfo.m_strNetworkOption)) {
            if (activity.m_context != null) {
                Activity a = (Activity) activity.m_context;
                if (a != null && !a.isFinishing()) {
                    CAlertDialog.Builder alert = new CAlertDialog.Builder(activity.m_context);
                    alert.setTitle(mediaInfo.m_strMediaTitle);
                    alert.setMessage(mediaInfo.m_strMediaMessage);
                    String str_alert_dialog_button_caption_ok = activity.getResources().getString(R.string.str_alert_dialog_button_caption_ok);
                    alert.setLeftButton(str_alert_dialog_button_caption_ok, new MediaOkClickListener(this, mediaInfo));
                    activity.runOnUiThread(() -> alert.create().show());
                }
            }
        } else if ("confirm_network".equals(mediaInfo.m_strNetworkOption)) {
            if (activity.m_context != null) {
                Activity a = (Activity) activity.m_context;
                if (a != null && !a.isFinishing()) {
                    CAlertDialog.Builder alert = new CAlertDialog.Builder(activity.m_context);
                    alert.setTitle(mediaInfo.m_strMediaTitle);
                    alert.setMessage(mediaInfo.m_strMediaMessage);
                    String str_alert_dialog_button_caption_no = activity.getResources().getString(R.string.str_alert_dialog_button_caption_close);
                    // Close only dismisses, through CloseClickListener and closeDialog; play goes
                    // through PlayClickListener and handlePlayClick.
                    alert.setLeftButton(str_alert_dialog_button_caption_no, new CloseClickListener());
                    String str_alert_dialog_button_caption_yes = activity.getResources().getString(R.string.str_alert_dialog_button_caption_play);
                    alert.setRightButton(str_alert_dialog_button_caption_yes, new PlayClickListener(this, mediaInfo));
                    activity.runOnUiThread(() -> alert.create().show());
                }
            }
        } else {
            // Media types other than 100 and 101 fall through with no action.
            if (mediaInfo.m_nMediaType == 100) {
                playVideo(mediaInfo);
            } else if (mediaInfo.m_nMediaType == 101) {
                playMusic(mediaInfo);
            }
        }
    }

    /**
     * Video counterpart of requestSoundAuth: it reads "vod_auth_url", marks the DTO as video (type
     * 100) with m_nFreeMedia 2, and uses playVideo when no dialog is needed.
     */
    public void requestVodAuth(String json) throws JSONException {
        if (activity == null) return;

        if (!DeviceInfo.getNetConnected(activity.m_context)) {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
            return;
        }

        JSONObject obj = new JSONObject(json);
        String defaultString = "";

        String strVodAuthUrl = CommFunc.hasJsonCheck(obj, "vod_auth_url", defaultString);
        if (TextUtils.isEmpty(strVodAuthUrl)) {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.Link_URL_Empty), activity);
            return;
        }

        MediaInfoDTO mediaInfo = new MediaInfoDTO();
        mediaInfo.m_nMediaType = 100;
        mediaInfo.m_nFreeMedia = 2;
        mediaInfo.m_strMediaStreamURL = strVodAuthUrl;
        mediaInfo.m_strNetworkOption = CommFunc.hasJsonCheck(obj, "network_option", "ignore_network");
        mediaInfo.m_strMediaTitle = CommFunc.hasJsonCheck(obj, "title", AppSettingPreferenceDTO.getAppName(activity.m_context));
        mediaInfo.m_strMediaMessage = CommFunc.hasJsonCheck(obj, "msg", defaultString);

        boolean bTellConnected3G = DeviceInfo.getTellConnectedMobile3G(activity.m_context);
        if (bTellConnected3G) {
            showNetworkDialog(mediaInfo);
        } else {
            playVideo(mediaInfo);
        }
    }

    /**
     * Adds the video fragment, passing true through unchanged; nothing happens without an
     * activity.
     */
    public void playVideo(MediaInfoDTO mediaInfo) {
        if (activity != null) {
            activity.addVideoFragmentToContainer(mediaInfo, true);
        }
    }

    /**
     * Builds a music playlist from "sound_list", an array of objects that each need "sound_name"
     * and "sound_url"; a missing array or field throws JSONException. Two entries give names [n0,
     * n1] and URLs [u0, u1] at matching indexes. An empty array shows Link_URL_Empty instead of
     * playing.
     */
    public void requestSoundList(String json) throws JSONException {
        if (activity == null) return;

        if (!DeviceInfo.getNetConnected(activity.m_context)) {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
            return;
        }

        JSONObject obj = new JSONObject(json);
        JSONArray soundList = obj.getJSONArray("sound_list");
        if (soundList.length() > 0) {
            MediaInfoDTO mediaInfo = new MediaInfoDTO();
            mediaInfo.m_alMusicUrlList = new java.util.ArrayList<>();
            mediaInfo.m_alMusicNameList = new java.util.ArrayList<>();
            for (int i = 0; i < soundList.length(); i++) {
                // Each element is re-parsed from its string form, so an element that is not an
                // object, such as 5, fails here with JSONException.
                JSONObject soundObj = new JSONObject(soundList.get(i).toString());
                mediaInfo.m_alMusicNameList.add(soundObj.getString("sound_name"));
                mediaInfo.m_alMusicUrlList.add(soundObj.getString("sound_url"));
            }
            mediaInfo.m_nMediaType = 101;
            // m_strMediaStreamURL is left unset for a list; the two parallel lists carry the
            // entries.
            mediaInfo.m_nFreeMedia = 1;
            mediaInfo.m_strNetworkOption = CommFunc.hasJsonCheck(obj, "network_option", "ignore_network");
            mediaInfo.m_strMediaTitle = CommFunc.hasJsonCheck(obj, "title", AppSettingPreferenceDTO.getAppName(activity.m_context));
            mediaInfo.m_strMediaMessage = CommFunc.hasJsonCheck(obj, "msg", "");

            boolean bTellConnected3G = DeviceInfo.getTellConnectedMobile3G(activity.m_context);
            if (bTellConnected3G) {
                showNetworkDialog(mediaInfo);
            } else {
                DravitroLog.d("requestVodAuth tellConnectedMobile3G false");
                playMusic(mediaInfo);
            }
        } else {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.Link_URL_Empty), activity);
        }
    }

    /**
     * Adds the music player fragment; nothing happens when activity is null.
     */
    public void playMusic(MediaInfoDTO mediaInfo) {
        if (activity != null) activity.addMusicPlayFragmentToContainer(mediaInfo, true);
    }

    /**
     * Direct video stream: like requestVodAuth, but it reads "vod_url" and sets m_nFreeMedia to 1.
     */
    public void requestVodStream(String json) throws JSONException {
        if (activity == null) return;

        if (!DeviceInfo.getNetConnected(activity.m_context)) {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
            return;
        }

        JSONObject obj = new JSONObject(json);
        String vodUrl = CommFunc.hasJsonCheck(obj, "vod_url", "");
        if (TextUtils.isEmpty(vodUrl)) {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.Link_URL_Empty), activity);
            return;
        }
        MediaInfoDTO mediaInfo = new MediaInfoDTO();
        mediaInfo.m_nMediaType = 100;
        mediaInfo.m_nFreeMedia = 1;
        mediaInfo.m_strMediaStreamURL = vodUrl;
        mediaInfo.m_strNetworkOption = CommFunc.hasJsonCheck(obj, "network_option", "ignore_network");
        mediaInfo.m_strMediaTitle = CommFunc.hasJsonCheck(obj, "title", AppSettingPreferenceDTO.getAppName(activity.m_context));
        mediaInfo.m_strMediaMessage = CommFunc.hasJsonCheck(obj, "msg", "");

        boolean bTellConnected3G = DeviceInfo.getTellConnectedMobile3G(activity.m_context);
        if (bTellConnected3G) {
            showNetworkDialog(mediaInfo);
        } else {
            playVideo(mediaInfo);
        }
    }

    /**
     * Static dismiss helpers; both end in DialogInterface.dismiss and ignore the button index.
     */
    public static void closeDialog(android.content.DialogInterface d, int w) { dismissOnly(d, w); }
    public static void dismissDialog(android.content.DialogInterface d, int w) { cancelDialog(d, w); }

    /**
     * Static bridges from MediaOkClickListener and PlayClickListener into the private click
     * handlers of the given bridge instance.
     */
    public static void handleOkClick(MediaBridge b, kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO m, android.content.DialogInterface d, int w) { b.handleMediaClick(m, d, w); }
    public static void handlePlayClick(MediaBridge b, kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO m, android.content.DialogInterface d, int w) { b.handlePlayMedia(m, d, w); }

    private static void dismissOnly(android.content.DialogInterface d, int w) { d.dismiss(); }
    private static void cancelDialog(android.content.DialogInterface d, int w) { d.dismiss(); }
    /**
     * Plays by media type, then dismisses; an unknown type just closes the dialog. handlePlayMedia
     * below does the same for the play button.
     */
    private void handleMediaClick(MediaInfoDTO m, android.content.DialogInterface d, int w) {
        if (m.m_nMediaType == 100) {
            playVideo(m);
        } else if (m.m_nMediaType == 101) {
            playMusic(m);
        }
        d.dismiss();
    }
    private void handlePlayMedia(MediaInfoDTO m, android.content.DialogInterface d, int w) {
        if (m.m_nMediaType == 100) {
            playVideo(m);
        } else if (m.m_nMediaType == 101) {
            playMusic(m);
        }
        d.dismiss();
    }

}
