/*
 * Mutable page snapshot whose text defaults to empty and scale to 1.0.
 */
package app.reader;

public class PageState {
    public String text="";
    public double scale =1.0;
    public double startOffset;
    public ScreenOrientation pageInfo;
}
