/*
 * Text fragment with an id and a source; its offsets start at -1 rather than 0, and describe
 * prints only the id and source.
 */
package app.reader;

class TextSpan {
    public String id;
    public String source;
    public String text;
    public int startOffset = -1;
    public int endOffset = -1;

    public TextSpan() {
        this.id = new String();
        this.source = new String();
        this.text = "";
    }

    public String describe() {
        return "Text id:" + this.id + "   source:" + this.source;
    }
}
