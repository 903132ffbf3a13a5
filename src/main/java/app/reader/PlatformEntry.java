package app.reader;

import java.util.ArrayList;

public class PlatformEntry {
    public String name;
    public ArrayList options = new ArrayList();
}
