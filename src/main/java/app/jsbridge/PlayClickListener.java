/*
 * Play-button callback for MediaBridge's confirm_network dialog; on click it passes the stored
 * bridge and media to MediaBridge.handlePlayClick, which plays by media type and dismisses.
 */
package app.jsbridge;

public final class PlayClickListener implements android.content.DialogInterface.OnClickListener {
    public PlayClickListener(MediaBridge owner, kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO media) { this.owner = owner; this.media = media; }
    public final MediaBridge owner;
    public final kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO media;
    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        MediaBridge.handlePlayClick(owner, media, dialog, which);
    }
}
