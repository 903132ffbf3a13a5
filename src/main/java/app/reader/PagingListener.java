/*
 * Callbacks for a book's paging and scanning run. Start and finish events carry the book id,
 * onScanned and onPaged report per-chapter results, and the other methods return text and paging
 * information to the paging code.
 */
package app.reader;

import java.util.ArrayList;

/*
 * Defines the methods to handle paging and scanning events.
 */
public interface PagingListener {

	void onPagingStarted(int bookId);
	void onScanStarted(int bookId);
	void onScanFinished(int bookId);
	void onPagingFinished(int bookId);

    void onScanned(SpineItem scanInfo);

    int getNumberOfPagesForPagingInformation(LayoutState pagingInfo);

    String getText(int chapterIndex, int textIndex);

    LayoutState getPagingInformation(LayoutState pagingInfo);

    ArrayList getAnyPagingInformations(int start, int count);

    void onPaged(LayoutState pagingInfo);

    void onTextExtracted(int pageIndex, int textIndex, String text);
}
