/*
 * Holds one text segment with its offsets and text, style, audio details, file name and key, with
 * index giving its position in the segment list. isSameStyle treats two elements as alike only
 * when size index, color index and flags all match, and isReady always reports false.
 */
package app.reader;

public class ParElement extends ReadyCheck {
    public int index;
    public int pageIndex;
    public int pageId;
    public String fileName = new String();
    public String type = new String();
    public boolean active = false;
    public String key;
    public boolean silent;
    public ElementStyle style = new ElementStyle();
    public TextSpan text = new TextSpan();
    public String id = new String();
    public String epubType = new String();
    public boolean isSequence;
    public AudioInfo audio = new AudioInfo();

    public boolean isSameStyle(ParElement el) {
        if (style.sizeIndex != el.style.sizeIndex) return false;
        if (style.colorIndex != el.style.colorIndex) return false;
        if (style.flags != el.style.flags) return false;
        return true;
    }

    public void logDetails() {
        String msg = "Parallel";
        msg += " id:" + fileName;
        msg += "    type:" + type;
        msg += style.describe();
        msg += "   " + text.describe();
        msg += "    pageIndex:" + pageIndex;
    }

    @Override
    public String toString() {
        // The format is startOffset:endOffset, two spaces, then the text, for example "102:110  Hi
        // there.".
        return text.startOffset + ":" + text.endOffset + "  " + text.text;
    }

    @Override
    boolean isReady() {
        return false;
    }
}
