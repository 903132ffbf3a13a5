/*
 * Callbacks for taps on page content, one for each element kind. Each gets two int coordinates
 * and, except onClick, a string; ignoreLink is the only one that returns a value, a boolean.
 */
package app.reader;

public interface ContentClickListener {
    boolean ignoreLink(int i, int i2, String str);

    void onAudioClicked(int i, int i2, String str);

    void onClick(int i, int i2);

    void onIFrameClicked(int i, int i2, String str);

    void onImageClicked(int i, int i2, String str);

    void onLinkClicked(int i, int i2, String str);

    void onLinkForLinearNoClicked(int i, int i2, String str);

    void onVideoClicked(int i, int i2, String str);
}
