package app.reader;

import java.util.ArrayList;

/**
 * The platforms of a display-options file, each with its options.
 */
public class PlatformOptions {
    public ArrayList platforms = new ArrayList();
}
