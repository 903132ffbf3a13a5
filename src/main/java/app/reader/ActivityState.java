package app.reader;

/**
 * The host activity's state as the reader follows it.
 */
public enum ActivityState {
    Started, Resumed, Paused
}
