package app.reader;

public class RetrievalMethod {
    public String uri;
    public String type;
}
