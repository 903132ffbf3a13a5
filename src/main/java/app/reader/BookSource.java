/*
 * Supplies the chapter model and resolves a resource path from folder, file name and URL.
 */
package app.reader;

public interface BookSource {

    BookModel getChapter();
    String resolvePath(String baseFolder,String fileName,String fileUrl);
}
