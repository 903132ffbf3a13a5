package app.reader;

public class KeyInfo {
    public String resource;
    public String keyName;
    public RetrievalMethod retrievalMethod;
}
