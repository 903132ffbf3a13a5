package app.reader;

/**
 * Public callback interface for search results; each of its three methods receives a SearchHit.
 */
public interface SearchListener {
    void onKeySearched(SearchHit hit);

    void onSearchFinished(SearchHit hit);

    void onSearchFinishedForChapter(SearchHit hit);
}
