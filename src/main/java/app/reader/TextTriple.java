package app.reader;

// a series of three collected strings of text
public class TextTriple {

    public String first;
    public String second;
    public String third;

    public TextTriple()
    {
        first = new String();
        second = new String();
        third = new String();
    }
}
