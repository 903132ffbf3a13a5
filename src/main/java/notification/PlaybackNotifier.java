/*
 * Builds and posts the music player's single ongoing notification for an AmAudioService, showing
 * the current title, the play or pause state and four buttons. The constructor creates a
 * low-importance channel on API 26 and up, and that channel must exist before update posts to it.
 * setMediaInfo can supply the media info, and update otherwise asks the service. Each update
 * rebuilds the whole notification under one fixed id, so it replaces the previous one, and stop
 * cancels that same id. Each button fires a broadcast PendingIntent limited to the app's own
 * package.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_player.MusicPlayer.AmAudioService;
import kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO;

/**
 * Ongoing notification of the music player. It shows the title and the play/pause state, and its
 * buttons send the NOTIFICATION_BAR_EVENT__* broadcasts that AmMusicPlayerBroadcastReceiver passes
 * on to the player screen.
 */
public class PlaybackNotifier {

    /**
     * The channel created in the constructor and the builder in update both use this id. If the
     * two differ, the notification is not shown on API 26 and up.
     */
    private static final String CHANNEL_ID = "DravitroMusicPlayer";
    private static final String CHANNEL_NAME = "음악 재생";
    /**
     * update posts under this id and stop cancels it. Because the id never changes, repeated
     * updates replace one notification instead of adding new ones.
     */
    private static final int NOTIFICATION_ID = 3;

    /**
     * These action strings are the only link between the buttons and whatever handles the
     * broadcasts. Renaming one silently disconnects that button.
     */
    private static final String ACTION_REWIND_10_SEC = "com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__REWIND_10_SEC";
    private static final String ACTION_TOGGLE_PLAY = "com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__TOGGLE_PLAY";
    private static final String ACTION_FORWARD_10_SEC = "com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__FORWARD_10_SEC";
    private static final String ACTION_QUIT = "com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__QUIT";

    private final AmAudioService service;
    private final NotificationManager notificationManager;
    /**
     * Stays null until setMediaInfo is called. While it is null, update falls back to the
     * service's own media info on every call.
     */
    private MediaInfoDTO mediaInfo = null;

    public PlaybackNotifier(AmAudioService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW: the notice is updated often and must not make a sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void setMediaInfo(MediaInfoDTO mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /** Posts (or replaces) the notification with the current title and play state. */
    public void update() {
        // Info set explicitly wins over the service's info. The service is only asked when none
        // was set.
        MediaInfoDTO info = (mediaInfo != null) ? mediaInfo : service.getMediaInfo();
        String title = "";
        if (info != null) {
            // Prefers the music title and falls back to the media title when the music title is
            // null or empty. For example, music "" and media "Ch 3" gives "Ch 3". The fallback may
            // itself be null, which the builder guards against.
            title = !TextUtils.isEmpty(info.m_strMusicTitle) ? info.m_strMusicTitle : info.m_strMediaTitle;
        }
        // The play state is read fresh on every call and chooses both the text and the toggle
        // button's icon and label. The notification does not refresh itself, so update must be
        // called again after the state changes.
        boolean playing = service.isPlaying();

        // setOnlyAlertOnce stops the frequent re-posts under the same id from alerting again.
        // setOngoing keeps the user from swiping the notification away while it plays.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.player__btn_play)
                .setContentTitle(title == null ? "" : title)
                .setContentText(playing ? "재생 중" : "일시정지")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(0, "-10초", actionIntent(ACTION_REWIND_10_SEC, 1))
                .addAction(playing ? R.drawable.player__btn_pause : R.drawable.player__btn_play,
                        playing ? "일시정지" : "재생", actionIntent(ACTION_TOGGLE_PLAY, 2))
                .addAction(0, "+10초", actionIntent(ACTION_FORWARD_10_SEC, 3))
                .addAction(0, "종료", actionIntent(ACTION_QUIT, 4));

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Removes the notification. */
    public void stop() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private PendingIntent actionIntent(String action, int requestCode) {
        Intent intent = new Intent(action);
        // Explicit package: the receiver is registered not exported, and the broadcast stays in
        // the app.
        intent.setPackage(service.getPackageName());
        // The extra key is used verbatim, spaces included, so anything that reads it must spell it
        // the same way.
        intent.putExtra("intent send package name", service.getPackageName());
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras.
        // FLAG_IMMUTABLE only exists from API 23, hence the check. On API 31 and up, every
        // PendingIntent must declare whether it is mutable.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Each button passes its own request code, 1 to 4, together with its own action.
        return PendingIntent.getBroadcast(service, requestCode, intent, flags);
    }
}
