package app.reader;

/**
 * Style of one spoken sentence: size and colour index and flags.
 */
public class ElementStyle {
    public int sizeIndex;
    public int colorIndex;
    public int flags;

    public String describe() {
        return "   size:" + sizeIndex + "   color:" + colorIndex + "   flags:" + flags;
    }
}
