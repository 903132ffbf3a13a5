/*
 * Pairs a font face name with an optional font file name. getFullName returns the face name alone
 * when there is no file (null or empty). Otherwise it appends "!!!/fonts/" and the file, so face
 * "Serif" with file "a.ttf" gives "Serif!!!/fonts/a.ttf".
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

class CustomFont {
    public String fontFaceName;
    public String fontFileName;

    CustomFont(String fontFaceName, String fontFileName) {
        this.fontFaceName = fontFaceName;
        this.fontFileName = fontFileName;
    }

    public String getFullName() {
        String fullName = this.fontFaceName;
        if (this.fontFileName != null && !this.fontFileName.isEmpty()) {
            fullName = fullName + "!!!" + "/fonts/" + this.fontFileName;
        }

        return fullName;
    }
}
