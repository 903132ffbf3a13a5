/*
 * Turns one search result string into hit events on the reader's search listener, then reports the
 * chapter finished and asks the reader to search the next chapter. The value is dropped when
 * reader.searchSerial has changed since this callback was created, or when it is null or empty;
 * the chain then stops here.
 */
package app.reader;

import android.webkit.ValueCallback;

import java.util.ArrayList;

class SearchResultCallback implements ValueCallback {
    final BookView reader;
    final int serial;

    SearchResultCallback(BookView reader) {
        this.reader = reader;
        this.serial = reader.searchSerial;
    }

    public void processSearchResult(String raw) {
        try {
            if(serial!=reader.searchSerial) return;
            if(raw==null) return;
            if(raw.isEmpty()) return;
            // Escaped newlines are turned into real ones before backslashes are removed; in the
            // other order a bare n would be left behind.
            raw=raw.replace("\\n","\n");
            raw=raw.replace("\"","");
            raw=raw.replace("\\","");

            ArrayList<SearchHit> results=reader.parseSearchResults(raw);
            if(results!=null){
                for(int k=0;k<results.size();k++){
                    SearchHit hit=results.get(k);
                    if(reader.searchListener!=null){
                        if(hit!=null){
                            // Hits on html or body nodes are skipped and advance neither counter;
                            // each kept hit is numbered with the next values of
                            // reader.globalSearchIndex and reader.pageLoadStep.
                            if(!hit.nodeName.toLowerCase().equals("html")
                            && !hit.nodeName.toLowerCase().equals("body")){
                                reader.globalSearchIndex++;
                                reader.pageLoadStep++;
                                hit.hitNumber=reader.globalSearchIndex;
                                hit.chapterHitNumber=reader.pageLoadStep;
                                reader.searchListener.onKeySearched(hit);
                            }
                        }
                    }
                }
            }
            SearchHit finish=reader.buildFinishedResult();
            if(reader.searchListener!=null){
                reader.searchListener.onSearchFinishedForChapter(finish);
            }
            reader.searchNextChapter();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        processSearchResult((String) value);
    }
}
