package app.reader;

/**
 * The audio clip of a media-overlay parallel: source, clip times as written and in seconds.
 */
public class AudioInfo {
    public String id = new String();
    public String source = new String();
    public String fullPath = new String();
    public String clipBegin = new String();
    public String clipEnd = new String();
    public double clipBeginTime;
    public double clipEndTime;

    /** Reads the SMIL clock values ("h:mm:ss.f", "mm:ss", "12.5s", "300ms", "2min", "1h"). */
    public void parseClipTimes() {
        clipBeginTime = toSeconds(clipBegin);
        clipEndTime = toSeconds(clipEnd);
    }

    static double toSeconds(String value) {
        String v = value == null ? "" : value.trim();
        if (v.isEmpty()) return 0;
        try {
            if (v.endsWith("ms")) return Double.parseDouble(v.substring(0, v.length() - 2)) / 1000;
            if (v.endsWith("min")) return Double.parseDouble(v.substring(0, v.length() - 3)) * 60;
            if (v.endsWith("h")) return Double.parseDouble(v.substring(0, v.length() - 1)) * 3600;
            if (v.endsWith("s")) return Double.parseDouble(v.substring(0, v.length() - 1));
            double seconds = 0;
            for (String part : v.split(":")) seconds = seconds * 60 + Double.parseDouble(part);
            return seconds;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
