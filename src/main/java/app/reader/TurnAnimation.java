/*
 * Public enum of the three page-turn animations the reader can use.
 */
package app.reader;

public enum TurnAnimation {

    None,

    Slide,

    Curl
}
