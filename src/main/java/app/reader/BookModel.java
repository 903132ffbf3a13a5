package app.reader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Public fields are both the output of parsing and, for baseDirectory, fileName and host, its
 * input, so callers set those before calling parse2.
 */
public class BookModel {

    public static final String SKYERROR = "com.skytree.epub.SKYERROR";

    /**
     * Action of every intent sent by broadcastError; receivers read the extras "code", "level" and
     * "message".
     */
    public static final String SKYINTERNALERROR = "com.skytree.epub.SKYINTERNALERROR";


    /**
     * Orientation values stored in orientationMode from the rendition:orientation meta in
     * parseOpf; values other than landscape, portrait or auto leave the field unchanged.
     */
    public static final int OrientationAuto  = 0;
    public static final int OrientationLandscape = 1;
    public static final int OrientationPortrait = 2;

    /**
     * Spread values stored in spreadMode; apart from 0 they are distinct powers of two, but
     * parseOpf only ever assigns one of them, never a combination.
     */
    public static final int SpreadAuto = 0;
    public static final int SpreadLandscape = 1;
    public static final int SpreadPortrait = 2;
    public static final int SpreadBoth = 4;
    public static final int SpreadNone = 8;

    /**
     * Set from rendition:spread, and forced to SpreadNone by any manifest item whose id contains
     * palaoo_options in any letter case.
     */
    public int spreadMode = SpreadAuto;
    public int orientationMode = OrientationAuto;

    /**
     * Given as a local directory; initUrls removes one trailing slash and then replaces the value
     * with a URL prefix, so checkEnvironment must read it before verifyPaths rewrites it.
     */
    public String baseDirectory = new String();
    /**
     * Book file name; with its last extension removed it becomes bookFolder, the path segment that
     * follows baseDirectory in rootUrl.
     */
    public String fileName = new String();
    /**
     * Stays empty until verifyPaths runs, and every META-INF URL is built from it.
     */
    public String rootUrl = new String();
    /**
     * rootUrl joined with the full-path attribute of the first rootfile in container.xml.
     */
    public String opfUrl = new String();
    /**
     * Parent of opfUrl; manifest hrefs, the TOC URL and spine URLs are all resolved against it
     * with a "/".
     */
    public String contentDir = new String();
    /**
     * Built by organizeSpine from getTocHref; when no TOC item exists the null href is joined as
     * text, giving a URL ending in "/null", which the TOC parsers check for and skip.
     */
    public String tocUrl = new String();
    public String bookFolder = new String();
    public String mediaPath = new String();

    /**
     * 0 means an NCX document and 1 an XHTML nav document; getTocHref sets it and parseToc reads
     * it to choose the parser.
     */
    public int tocType;
    /**
     * Cleared by loadDisplayOptions on failure, set from the display options, then possibly set
     * again by a pre-paginated rendition:layout; organizeSpine reads the final value.
     */
    public boolean fixedLayout;
    public String displayOptionsPath;

    /**
     * Becomes true as soon as encryption.xml has been read and parsed, before its entries are
     * walked.
     */
    boolean hasEncryption;
    public EncryptionData encryption;

    public ContentNode bodyNode = new ContentNode();
    public String title = new String();
    public String creator = new String();
    public String publisher = new String();
    public String subject = new String();
    public String source = new String();
    public String rights = new String();
    public String identifier = new String();
    public String language = new String();
    public String date = new String();
    public String uuid = new String();
    public String description = new String();

    /**
     * Each list holds raw objects: ManifestItem, SpineItem, GuideReference and SpineItem again;
     * after organizeSpine, spineItems holds only linear items and nonLinearItems holds the others.
     */
    public ArrayList manifestItems = new ArrayList();
    public ArrayList spineItems = new ArrayList();
    public ArrayList guideReferences = new ArrayList();
    public ArrayList nonLinearItems = new ArrayList();
    /**
     * NavPoints are appended in document order by parseNcxToc or parseNavToc and are never cleared
     * here, so a second parseToc call adds the same entries again.
     */
    public ItemList tocTree = new ItemList();
    /**
     * Read from the spine's toc attribute, defaulting to "ncx"; getTocHref may overwrite it with
     * "ncx" or "toc" while searching.
     */
    public String tocId = new String();

    private final String logTag = "ParseXML";
    /**
     * Set only after every step of parse2 has returned without an exception.
     */
    boolean parsed = false;
    /**
     * Maps URL-decoded manifest hrefs to item ids so getSpineIndex can turn a TOC link into a
     * spine position.
     */
    Map hrefToId = new HashMap();
    /**
     * Maps spine idrefs to Integer positions in the final spine order; ids of non-linear items are
     * not keys.
     */
    Map idToIndex = new HashMap();

    /**
     * Set from the spine's page-progression-direction, from the language, or from any stylesheet
     * declaring direction rtl; once detectRtlFromCss sets it true nothing here clears it.
     */
    public boolean rightToLeft = false;

    /** True when the spine runs right to left and the language contains
     *  {@code ja}, {@code ko} or {@code zh}. */
    public boolean cjkVertical = false;
    /**
     * Content of a meta whose name contains "cover"; manifest ids are compared with it ignoring
     * case.
     */
    String coverId = "";
    int currentIndex = -1;
    public ManifestItem coverItem = null;
    public String titleHint = "";

    public boolean useFileUrl =  false;
    /**
     * True when a generator meta's content contains PubCoder; isSigil is true when any meta name
     * contains Sigil.
     */
    public boolean isPubCoder =  false;

    public boolean isSigil = false;



    /**
     * With no context, broadcastError sends nothing and checkEnvironment skips the permission
     * check.
     */
    public BookModel() {

        useFileUrl = false;
    }


    /**
     * The context enables error broadcasts and the airplane-mode check in getHostName.
     */
    public BookModel(Context context, boolean useFileUrl) {
        this.context = context;
        this.useFileUrl = useFileUrl;
    }

    /**
     * An empty or null host makes getHostName use "localhost".
     */
    String host="";

    public boolean verified = false;


    /**
     * Receives one PlatformEntry for each platform element in the display-options file.
     */
    PlatformOptions platformOptions = new PlatformOptions();

    /** Optional; when set, errors are broadcast through it. */
    public Context context = null;


    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after every line, the last
     * included, so "a\r\nb" comes back as "a\nb\n". A read error is printed and the text read so
     * far is returned; the stream is closed in every case.
     */
    private static String readStream(InputStream is) throws UnsupportedEncodingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Compiles the regex on each call and returns the whole first match (group 0), or "" when
     * nothing matches; it never returns null.
     */
    private String findFirstMatch(String input, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            return matcher.group(0); // Return the first matched string
        }
        return ""; // Return empty string if no match is found
    }

    /**
     * Walks interfaces and their addresses in enumeration order and skips loopback ones; an
     * address counts as IPv4 when its text has no colon. With preferIpv4 the first IPv4 address is
     * returned and IPv6 ones are passed over; otherwise the first IPv6 address is returned
     * upper-cased without its "%" scope, so "fe80::1%wlan0" gives "FE80::1". Any exception, or no
     * matching address, gives "".
     */
    public static String getLocalIpAddress(boolean preferIpv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (preferIpv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop the scope id
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { } // exceptions are ignored
        return "";
    }

    /**
     * Reads the airplane-mode setting with 0 as default, so a missing value counts as off.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }


    /**
     * Runs before parseOpf, so a pre-paginated rendition:layout in the OPF can still set
     * fixedLayout after a missing or unreadable display-options file has cleared it.
     */
    private void loadDisplayOptions(){

        // Depends on rootUrl, so verifyPaths must already have run.
        displayOptionsPath=rootUrl +  "/META-INF/com.apple.ibooks.display-options.xml";
        try{
            parseDisplayOptions();
        } catch (Exception e){
            fixedLayout = false;
        }
    }


    /**
     * Builds a StopRunnable on this model. On a thread with a looper it is posted and runs after
     * parse2 returns, when parsed is already true; on a thread without one it runs at once, while
     * parsed is still false.
     */
    private void notifyParsed(){

        // A worker thread with no looper (http mode) parses the table of contents in place.
        if (Looper.myLooper() == null) {
            new StopRunnable(this).run();
            return;
        }
        // A Handler made with no arguments binds to the current thread's looper, which the check
        // above guarantees exists.
        Handler handler = new Handler();
        handler.post(new StopRunnable(this));

    }

    private void initUrls(final int port) {
        if (this.baseDirectory.charAt(this.baseDirectory.length()-1) == '/') {
            this.baseDirectory = this.baseDirectory.substring(0, this.baseDirectory.length()-1);
        }
        if (this.useFileUrl) {
            this.baseDirectory = "file://" + this.baseDirectory;
        } else {
            // In http mode the local directory is dropped from the URL; only host and port remain
            // before the book folder.
            this.baseDirectory = "http://" + getHostName() + ":" + port;
        }
        this.bookFolder = stripExtension((String)this.fileName);
        this.rootUrl = this.baseDirectory + "/" + this.bookFolder;
    }

    /**
     * Airplane mode is checked only when a context is set; in that mode the configured host is
     * ignored and "localhost" is used.
     */
    private String getHostName() {
        if (this.host == null || this.host.isEmpty() || (this.context != null && isAirplaneModeOn(this.context))) {
            return "localhost";
        }
        return this.host;
    }

    /**
     * Runs three checks and broadcasts each failure with its own code (1, 2 or 3) before throwing
     * a single exception at the end, so all problems are reported together. The file check uses
     * the raw directory, which is why parse2 calls this before verifyPaths.
     */
    private void checkEnvironment() throws EpubParseException {
        boolean errorOccurred = false;
        String sourceUrl = stripExtension((String)this.fileName);
        String subPath = this.baseDirectory+ File.separator + sourceUrl + File.separator + this.fileName;
        String rootPath = this.baseDirectory + File.separator + this.fileName;
        File subFile = new File(subPath);
        File rootFile = new File(rootPath);
        // The book is accepted either at baseDirectory/fileName or inside its folder, e.g.
        // /books/Moby/Moby.epub.
        if (!subFile.exists() && !rootFile.exists()) {
            errorOccurred = true;
            broadcastError(1, 1, this.fileName + " is not fount at \n" + rootPath + " \nor \n" + subPath);
        }
        if(this.context != null && this.context.checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            errorOccurred = true;
            broadcastError(2, 1, "PERMISSION.INTERNET must be Granted!. \nAdd  <uses-permission android:name=\"android.permission.INTERNET\" /> in AndroidManifex.xml.");
        }
        
        try {
            URLConnection urlConnection = new URL("http://localhost").openConnection();
            urlConnection.setConnectTimeout(100);
            urlConnection.connect();

        } catch (Exception error) {
            String message = error.getMessage();
            if (message != null && message.contains("Cleartext HTTP traffic to localhost not permitted")) {
                errorOccurred = true;
                broadcastError(3, 1, "The access to localhost must be allowed!\nmake \"nework_security.xml\" in your project  Android > res > xml.\n\n<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<network-security-config>\n    <domain-config cleartextTrafficPermitted=\"true\">\n        <domain includeSubdomains=\"true\">127.0.0.1</domain>\n        <domain includeSubdomains=\"true\">localhost</domain>\n    </domain-config>\n</network-security-config>\n\nAdd android:networkSecurityConfig=\"@xml/network_security\" in Application element in AndroidManifest.xml.");

            }

        }
        if (errorOccurred) {
            throw new EpubParseException("SKYERROR is detected while diagnosing setting.");
        }
    }


    /**
     * Returns null when parseOpf found no cover item; otherwise the cover href is resolved against
     * contentDir.
     */
    public String getCoverUrl() {
        String url = null;
        if (this.coverItem != null) {
            url = this.contentDir + "/" + this.coverItem.href;
        }
        return url;
    }

    /**
     * Returns the media-overlay attribute, which is the id of another manifest item, of the first
     * item whose id matches, or null when no id matches.
     */
    public String getMediaOverlay(String id) {
        for (int i = 0; i < this.manifestItems.size(); ++i) {
            ManifestItem item = (ManifestItem)this.manifestItems.get(i);
            if (item.id.equals(id)) return item.mediaOverlay;
        }
        return null;
    }

    /**
     * Looks for the TOC in three stages: the manifest item whose id equals tocId (type 0, NCX),
     * then the item with id "toc", then the first item whose properties contain "nav" (both type
     * 1). A null, empty or "null"-containing tocId is treated as "ncx". If the first stage fails,
     * tocId is left as "toc"; if all fail, null is returned.
     */
    public String getTocHref() {

        if(tocId ==null || tocId.length()==0 || tocId.contains("null")){
            tocId = "ncx";
        }


        for (int i = 0; i<this.manifestItems.size(); i++){
            ManifestItem mi = (ManifestItem)this.manifestItems.get(i);

            if(mi.id.equals(this.tocId)){
                this.tocType = 0;
                return mi.href;
            }
        }

        tocId = "toc";

        for (int i = 0; i<this.manifestItems.size(); i++) {
            ManifestItem mi = (ManifestItem)this.manifestItems.get(i);
            if(mi.id.equals(this.tocId)){
                this.tocType = 1;
                return mi.href;
            }
        }
        for (int i = 0; i<this.manifestItems.size(); i++) {
            ManifestItem mi = (ManifestItem)this.manifestItems.get(i);
            // This is a substring test, so any properties value containing "nav" matches.
            if(mi.properties.contains("nav")){
                this.tocType = 1;
                return mi.href;
            }
        }


        return null;
    }

    public String getParentPath(String path){
        File file = new File(path);
        String parent = file.getParent();
        if(parent.contains("http:")){
            parent = parent.replace("http:", "http:/");
        }
        return parent;
    }

    /**
     * Any IOException, including a missing file, gives "" instead of an error.
     */
    public String fetchText(String url){
        String result = "";
        try {
            URLConnection connection = (new URL(url)).openConnection();
            InputStream is = connection.getInputStream();
            result = readStream(is);
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Only the first rootfile element is used. Example: full-path "OEBPS/content.opf" gives opfUrl
     * rootUrl + "/OEBPS/content.opf" and contentDir rootUrl + "/OEBPS". Failures are broadcast
     * with code 11 and rethrown, so parse2 then also broadcasts code 10.
     */
    public void parseContainer() throws Exception {
        try {
            String containerUrl = this.rootUrl + "/META-INF/container.xml";

            URLConnection connection = (new URL(containerUrl)).openConnection();
            // Only the connect step is bounded at 1000 ms; reading the body has no timeout set
            // here.
            connection.setConnectTimeout(1000);


            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document dom = builder.parse(connection.getInputStream());
            NodeList rootfiles = dom.getElementsByTagName("rootfile");
            Node rootfileNode = rootfiles.item(0);
            String opfStr = rootfileNode.getAttributes().getNamedItem("full-path").getNodeValue();
            this.opfUrl = this.rootUrl + "/" + opfStr;
            this.contentDir = getParentPath(this.opfUrl);
        } catch (Exception pe){
            broadcastError(11, 1, "Error Detected while parsing container.xml.");
            pe.printStackTrace();
            throw pe;
        }
    }

    /**
     * Parses the path given by displayOptionsPath as a URI; every platform element is appended to
     * platformOptions, which is never cleared. Only direct children named exactly "option" are
     * read. The last fixed-layout option of "true" or "false" across all platforms wins, and any
     * other value leaves fixedLayout as it was.
     */
    public void parseDisplayOptions() throws Exception {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(this.displayOptionsPath);
            NodeList platforms = document.getElementsByTagName("platform");
            int length = platforms.getLength();
            for (int i = 0; i<length; i++){
                Node platformNode = platforms.item(i);
                PlatformEntry platformEntry = new PlatformEntry();
                this.platformOptions.platforms.add(platformEntry);
                platformEntry.name = platformNode.getAttributes().getNamedItem("name").getNodeValue();
                NodeList options = platformNode.getChildNodes();
                for (int k = 0; k<options.getLength(); k++){

                    Node optionNode = options.item(k);
                    if(optionNode.getNodeName().equals("option")){
                        StringPair optionEntry = new StringPair();
                        optionEntry.key = optionNode.getAttributes().getNamedItem("name").getNodeValue();
                        optionEntry.value = optionNode.getTextContent();
                        if(optionEntry.key.equals("fixed-layout") && optionEntry.value.equals("true")){
                            this.fixedLayout = true;
                        }else if(optionEntry.key.equals("fixed-layout") && optionEntry.value.equals("false")){
                            this.fixedLayout = false;
                        }
                        platformEntry.options.add(optionEntry);
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Decided by the first manifest item with a matching id; an unknown id gives false.
     */
    public boolean hasMediaOverlay(String id){

        for (int i = 0; i<this.manifestItems.size(); i++) {
            ManifestItem mi = (ManifestItem)this.manifestItems.get(i);
            if (mi.id.equals(id)) {
                if(mi.hasMediaOverlay){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Every failure, including an absent encryption.xml, is caught, broadcast with code 12 and
     * level 2, and not rethrown, so parsing continues. hasEncryption becomes true once the
     * document has parsed, so a later error can leave encryption only partly filled.
     */
    public void parseEncryption() {
        try {
            String encUrl = this.rootUrl + "/META-INF/encryption.xml";
            URLConnection connection = (new URL(encUrl)).openConnection();
            connection.setConnectTimeout(1000);
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(connection.getInputStream());
            this.encryption = new EncryptionData();
            this.hasEncryption = true;

            // The uuid is read from an attribute of the document's root element, if present.
            if(document.getDocumentElement().getAttributes().getNamedItem("uuid") != null){
                this.encryption.uuid = document.getDocumentElement().getAttributes().getNamedItem("uuid").getNodeValue();
            }

            // The parser ignores namespaces: prefixed names (enc:EncryptedData) are stripped.
            NodeList encryptedDatas = document.getElementsByTagName("*");
            // The "*" list holds every element in document order, so EncryptedData elements are
            // found at any depth and appended in that order.
            for (int i = 0; i<encryptedDatas.getLength(); i++) {
                Node EncryptedDataNode = encryptedDatas.item(i);
                if(!stripNamespace(EncryptedDataNode.getNodeName()).equals("EncryptedData")) continue;
                EncryptedDataEntry dataEntry = new EncryptedDataEntry();

                if(EncryptedDataNode.getAttributes().getNamedItem("Id") != null){
                    dataEntry.id = EncryptedDataNode.getAttributes().getNamedItem("Id").getNodeValue();
                }
                NodeList dtNodes = EncryptedDataNode.getChildNodes();
                for (int j = 0; j<dtNodes.getLength(); j++){
                    Node dtNode = dtNodes.item(j);
                    String dtNodeName = stripNamespace(dtNode.getNodeName());
                    if(dtNodeName.equals("EncryptionMethod")){
                        EncryptionMethod em = new EncryptionMethod();
                        if(dtNode.getAttributes().getNamedItem("Algorithm") != null){
                            em.algorithm = dtNode.getAttributes().getNamedItem("Algorithm").getNodeValue();
                        }
                        dataEntry.encryptionMethod = em;
                    }
                    if(dtNodeName.equals("KeyInfo")) {
                        KeyInfo keyInfo = new KeyInfo();
                        NodeList ki = dtNode.getChildNodes();
                        for (int k = 0; k<ki.getLength(); k++) {
                            Node kiItem = ki.item(k);
                            String kiItemName = stripNamespace(kiItem.getNodeName());
                            if(kiItemName.equals("resource")){
                                keyInfo.resource = kiItem.getTextContent();
                            }
                            if(kiItemName.equals("KeyName")){
                                keyInfo.keyName = kiItem.getTextContent();
                            }
                            if(kiItemName.equals("RetrievalMethod")){
                                RetrievalMethod r = new RetrievalMethod();
                                if(kiItem.getAttributes().getNamedItem("URI") != null){
                                    r.uri = kiItem.getAttributes().getNamedItem("URI").getNodeValue();
                                }
                                if(kiItem.getAttributes().getNamedItem("Type") != null){
                                    r.type = kiItem.getAttributes().getNamedItem("Type").getNodeValue();
                                }
                                keyInfo.retrievalMethod = r;
                            }
                        }
                        dataEntry.keyInfo = keyInfo;
                    }
                    if(dtNodeName.equals("CipherData")) {
                        CipherData cipherData = new CipherData();
                        NodeList ki = dtNode.getChildNodes();
                        for (int k = 0; k<ki.getLength(); k++) {
                            Node kiItem = ki.item(k);
                            String kiItemName = stripNamespace(kiItem.getNodeName());
                            if(kiItemName.equals("CipherReference")){
                                if(kiItem.getAttributes().getNamedItem("URI") != null){
                                    // Data references are URL-decoded, e.g. "OEBPS/my%20font.otf"
                                    // becomes "OEBPS/my font.otf"; the key references below are
                                    // stored as written.
                                    cipherData.cipherReference = URLDecoder.decode(kiItem.getAttributes().getNamedItem("URI").getNodeValue(), "UTF-8");
                                }
                            }
                            if(kiItemName.equals("CipherValue")){
                                cipherData.cipherValue = kiItem.getTextContent();
                            }
                        }
                        dataEntry.cipherData = cipherData;
                    }

                }
                this.encryption.encryptedData.add(dataEntry);
            }


            // A second pass over all elements picks out EncryptedKey entries, with the same child
            // handling as above.
            NodeList encryptedKeys = document.getElementsByTagName("*");
            for (int i = 0; i<encryptedKeys.getLength(); i++) {
                Node encryptedKeysNode = encryptedKeys.item(i);
                if(!stripNamespace(encryptedKeysNode.getNodeName()).equals("EncryptedKey")) continue;
                EncryptedKeyEntry keyEntry = new EncryptedKeyEntry();
                if(encryptedKeysNode.getAttributes().getNamedItem("Id") != null){
                    keyEntry.id = encryptedKeysNode.getAttributes().getNamedItem("Id").getNodeValue();
                }
                NodeList dtNodes = encryptedKeysNode.getChildNodes();
                for (int j = 0; j<dtNodes.getLength(); j++){
                    Node dtNode = dtNodes.item(j);
                    String dtNodeName = stripNamespace(dtNode.getNodeName());
                    if(dtNodeName.equals("EncryptionMethod")){
                        EncryptionMethod em = new EncryptionMethod();
                        if(dtNode.getAttributes().getNamedItem("Algorithm") != null){
                            em.algorithm = dtNode.getAttributes().getNamedItem("Algorithm").getNodeValue();
                        }

                        keyEntry.encryptionMethod = em;
                    }
                    if(dtNodeName.equals("KeyInfo")) {
                        KeyInfo keyInfo = new KeyInfo();
                        NodeList ki = dtNode.getChildNodes();

                        for (int k = 0; k<ki.getLength(); k++) {
                            Node kiItem = ki.item(k);
                            String kiItemName = stripNamespace(kiItem.getNodeName());
                            if(kiItemName.equals("resource")){
                                keyInfo.resource = kiItem.getTextContent();
                            }
                            if(kiItemName.equals("KeyName")){
                                keyInfo.keyName = kiItem.getTextContent();
                            }
                            if(kiItemName.equals("RetrievalMethod")){
                                RetrievalMethod r = new RetrievalMethod();
                                if(kiItem.getAttributes().getNamedItem("URI") != null){
                                    r.uri = kiItem.getAttributes().getNamedItem("URI").getNodeValue();
                                }
                                if(kiItem.getAttributes().getNamedItem("Type") != null){
                                    r.type = kiItem.getAttributes().getNamedItem("Type").getNodeValue();
                                }
                                keyInfo.retrievalMethod = r;
                            }
                        }
                        keyEntry.keyInfo = keyInfo;
                    }
                    if(dtNodeName.equals("CipherData")) {
                        CipherData cipherData = new CipherData();
                        NodeList ki = dtNode.getChildNodes();
                        for (int k = 0; k<ki.getLength(); k++) {
                            Node kiItem = ki.item(k);
                            String kiItemName = stripNamespace(kiItem.getNodeName());
                            if(kiItemName.equals("CipherReference")){
                                if(kiItem.getAttributes().getNamedItem("URI") != null){
                                    cipherData.cipherReference =kiItem.getAttributes().getNamedItem("URI").getNodeValue();
                                }
                            }
                            if(kiItemName.equals("CipherValue")){
                                cipherData.cipherValue = kiItem.getTextContent();
                            }
                        }
                        keyEntry.cipherData = cipherData;
                    }

                }
                this.encryption.encryptedKeys.add(keyEntry);
            }
            logProgress("parseEncryption finished");

        }catch (Exception e){
            broadcastError(12, 2, "Error Detected while parsing encryption.xml.");
        }
    }

    /**
     * URLs are built once by initUrls, so the host must be set before verifyPaths or parse2 runs
     * to take effect.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * tocType and tocUrl are set during parseOpf, and the spine indexes come from organizeSpine,
     * so this only gives a full result after parseOpf.
     */
    public void parseToc() throws Exception {
        try {
            if(this.tocType == 0){
                parseNcxToc();
            }else{
                parseNavToc();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Collects every navPoint in document order, which visits a parent before its children, and
     * flattens nesting into tocTree with a depth and a running index. The label comes from the
     * last text child of navLabel, and the content src is split at its first '#', e.g.
     * "ch1.xhtml#s2" gives href "ch1.xhtml" and fragment "s2".
     */
    public void parseNcxToc() throws Exception {
        try {
            if (this.tocUrl.contains("null")) {
                return;
            }

            URLConnection connection = (new URL(this.tocUrl)).openConnection();
            connection.setConnectTimeout(1000);

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document dom = builder.parse(connection.getInputStream());
            NodeList navPoints = dom.getElementsByTagName("navPoint");
            int navIndex = 0;
            for (int i = 0; i < navPoints.getLength(); i++) {
                Node navPointNode = navPoints.item(i);
                String navPointNodeName = stripNamespace(navPointNode.getNodeName());
                if (navPointNodeName.equals("navPoint")) {
                    NavPoint navPoint = new NavPoint();
                    NodeList npItems = navPointNode.getChildNodes();
                    for (int k = 0; k < npItems.getLength(); k++) {
                        Node navPointItemNode = npItems.item(k);
                        if (navPointItemNode.getNodeName().equals("navLabel")) {
                            NodeList childNodes = navPointItemNode.getChildNodes();
                            for (int l = 0; l < childNodes.getLength(); l++) {
                                Node childNode = childNodes.item(l);
                                if (childNode.getNodeName().equals("text")) {
                                    navPoint.label = childNode.getTextContent();
                                }
                            }
                        }
                        if (navPointItemNode.getNodeName().equals("content")) {
                            navPoint.source = navPointItemNode.getAttributes().getNamedItem("src").getNodeValue();
                            int sharpPosition = navPoint.source.indexOf('#');
                            if (sharpPosition != -1) {
                                navPoint.href = navPoint.source.substring(0, sharpPosition);
                                navPoint.fragment = navPoint.source.substring(sharpPosition + 1, navPoint.source.length());
                            } else {
                                navPoint.href = navPoint.source;
                                navPoint.fragment = "";
                            }

                        }
                    }
                    int depth = 0;
                    Node parentNode = navPointNode.getParentNode();
                    // Counts enclosing navPoint elements: a navPoint inside two others gets depth
                    // 2, while a top-level one, whose parent is navMap, gets 0.
                    while (parentNode != null && parentNode.getNodeName().equals("navPoint")) {
                        parentNode = parentNode.getParentNode();
                        depth++;
                    }
                    navPoint.depth = depth;
                    navPoint.index = navIndex++;
                    // An href that cannot be resolved to a linear spine item gets spine index 0.
                    navPoint.spineIndex = getSpineIndex(navPoint.href);
                    this.tocTree.add(navPoint);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Takes every "a" element in the document, not only those in the table-of-contents nav, and
     * stores each at depth 0 with its position among all anchors as index. Each anchor must carry
     * an href attribute, and its full text content becomes the label.
     */
    public void parseNavToc() throws Exception {
        try {
            if (this.tocUrl.contains("null")) {
                return;
            }

            URLConnection connection = (new URL(this.tocUrl)).openConnection();
            connection.setConnectTimeout(1000);

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document dom = builder.parse(connection.getInputStream());
            NodeList navPoints = dom.getElementsByTagName("a");
            for (int i = 0; i < navPoints.getLength(); i++) {
                NavPoint navPoint = new NavPoint();
                Node navPointNode = navPoints.item(i);

                navPoint.source = navPointNode.getAttributes().getNamedItem("href").getNodeValue();
                int sharpPosition = navPoint.source.indexOf('#');
                if (sharpPosition != -1) {
                    navPoint.href = navPoint.source.substring(0, sharpPosition);
                    navPoint.fragment = navPoint.source.substring(sharpPosition + 1, navPoint.source.length());
                } else {
                    navPoint.href = navPoint.source;
                    navPoint.fragment = "";
                }
                navPoint.label = navPointNode.getTextContent();
                navPoint.depth = 0;
                navPoint.index = i;
                navPoint.spineIndex = getSpineIndex(navPoint.href);
                this.tocTree.add(navPoint);

            }
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Reads the OPF in a fixed order: meta elements, the metadata children, manifest, spine, cover
     * fallback, guide, language-based direction, then organizeSpine. Any failure is broadcast with
     * code 14 and rethrown. Example: a meta property "rendition:spread" with text "landscape" sets
     * spreadMode to SpreadLandscape.
     */
    public void parseOpf() throws Exception {
        try {
            URLConnection connection = (new URL(this.opfUrl)).openConnection();
            connection.setConnectTimeout(1000);
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(connection.getInputStream());

            // Meta elements are taken from anywhere in the document, and one meta can carry both a
            // property and a name.
            NodeList metaTags = document.getElementsByTagName("meta");
            for (int i = 0; i < metaTags.getLength(); i++) {
                Node meta = metaTags.item(i);
                if(meta.getAttributes().getNamedItem("property") != null){
                    String property = meta.getAttributes().getNamedItem("property").getNodeValue();
                    if(property.equals("rendition:layout")){
                        String layout = meta.getTextContent();
                        if(layout!=null && layout.equals("pre-paginated")){
                            this.fixedLayout = true;
                        }
                    }
                    if(property.equals("rendition:spread")){
                        String spread = meta.getTextContent();
                        if(spread!=null){
                            if(spread.equals("none")){
                                this.spreadMode = SpreadNone;
                            }else if(spread.equals("landscape")){
                                this.spreadMode = SpreadLandscape;
                            }else if(spread.equals("portrait")){
                                this.spreadMode = SpreadPortrait;
                            }else if(spread.equals("both")){
                                this.spreadMode = SpreadBoth;
                            }else if(spread.equals("auto")){
                                this.spreadMode = SpreadAuto;
                            }
                        }
                    }
                    if(property.equals("rendition:orientation")){

                        String orientation = meta.getTextContent();
                        if(orientation!=null){
                            if(orientation.equals("landscape")){
                                this.orientationMode = OrientationLandscape;
                            }else if(orientation.equals("portrait")){
                                this.orientationMode = OrientationPortrait;
                            }else if(orientation.equals("auto")){
                                this.orientationMode = OrientationAuto;
                            }
                        }

                    }
                }
                if(meta.getAttributes().getNamedItem("name") != null){
                    String name = meta.getAttributes().getNamedItem("name").getNodeValue();
                    // A meta with a name must also have a content attribute.
                    String content = meta.getAttributes().getNamedItem("content").getNodeValue();

                    // This is a substring test on the name, so a meta named "cover" with content
                    // "img-cover" sets coverId to "img-cover".
                    if (name.contains("cover")){
                        this.coverId = content;
                    }
                    if (name.contains("generator")){
                        if(content.contains("PubCoder")){
                            this.isPubCoder = true;
                        }
                    }
                     if (name.contains("Sigil")){
                        this.isSigil = true;
                    }

                }
            }

// fall back to the prefixed element name when "metadata" is not found.
            Node metadataNode = document.getElementsByTagName("metadata").item(0);
            if(metadataNode == null){
                metadataNode = document.getElementsByTagName("opf:metadata").item(0);
            }
            NodeList metaNodes = metadataNode.getChildNodes();
            // When an element repeats, the last one wins: with two dc:creator elements, creator
            // holds the second.
            for (int i = 0; i < metaNodes.getLength(); i++) {
                Node metaNode = metaNodes.item(i);
                String metaNodeName = stripNamespace(metaNode.getNodeName());
                if(metaNodeName.equals("title")){
                    this.title = metaNode.getTextContent();
                }else if(metaNodeName.equals("creator")){
                    this.creator = metaNode.getTextContent();
                }else if(metaNodeName.equals("subject")){
                    this.subject = metaNode.getTextContent();
                }else if(metaNodeName.equals("language")){
                    this.language = metaNode.getTextContent();
                }else if(metaNodeName.equals("rights")){
                    this.rights = metaNode.getTextContent();
                }else if(metaNodeName.equals("publisher")){
                    this.publisher = metaNode.getTextContent();
                }else if(metaNodeName.equals("identifier")){
                    this.identifier = metaNode.getTextContent();
                }else if(metaNodeName.equals("description")){
                    this.description = metaNode.getTextContent();
                }else if(metaNodeName.equals("source")){
                    this.source = metaNode.getTextContent();
                }else if(metaNodeName.equals("date")){
                    this.date = metaNode.getTextContent();
                }
            }

            Node manifest = document.getElementsByTagName("manifest").item(0);
            NodeList items = manifest.getChildNodes();
            for (int i = 0; i < items.getLength(); ++i) {
                Node item = items.item(i);
                String itemNodeName = stripNamespace(item.getNodeName());
                if(itemNodeName.equals("item")){
                    ManifestItem mi = new ManifestItem();
                    // Every manifest item needs id and href attributes; media-type is read under
                    // two spellings.
                    mi.id = item.getAttributes().getNamedItem("id").getNodeValue();
                    if(mi.id.toLowerCase().contains("palaoo_options")){
                        this.spreadMode = SpreadNone;
                    }
                    mi.href = item.getAttributes().getNamedItem("href").getNodeValue();
                    if(item.getAttributes().getNamedItem("media-type") != null){
                        mi.mediaType = item.getAttributes().getNamedItem("media-type").getNodeValue();
                    } else if(item.getAttributes().getNamedItem("mediatype") != null){
                        mi.mediaType = item.getAttributes().getNamedItem("mediatype").getNodeValue();
                    }
                    if(item.getAttributes().getNamedItem("properties") != null){
                        mi.properties = item.getAttributes().getNamedItem("properties").getNodeValue();
                    }

                    if(item.getAttributes().getNamedItem("media-overlay") != null){
                        mi.mediaOverlay = item.getAttributes().getNamedItem("media-overlay").getNodeValue();
                        mi.hasMediaOverlay = true;
                    }


                    // Runs before coverId can change, since every meta was read above.
                    if(mi.id.equalsIgnoreCase(coverId)){

                        this.coverItem = mi;
                    }
                    this.manifestItems.add(mi);
                    // Keys are stored decoded, e.g. "Text/ch%201.xhtml" is stored as "Text/ch
                    // 1.xhtml", matching the decoding in getSpineIndex.
                    String idUrl = decodeUrl(mi.href);
                    this.hrefToId.put(idUrl, mi.id);
                }

            }

            Node spineNode =  document.getElementsByTagName("spine").item(0);
            try{
                // A spine without a toc attribute, or a missing spine, falls back to "ncx".
                this.tocId = spineNode.getAttributes().getNamedItem("toc").getNodeValue();
            }catch (Exception e){
                this.tocId = "ncx";
            }




            try{
                // Only "rtl", in any case, sets right-to-left; an absent attribute or any other
                // value clears it.
                String direction = spineNode.getAttributes().getNamedItem("page-progression-direction").getNodeValue();
                if(direction.equalsIgnoreCase("rtl")){
                    this.rightToLeft = true;
                }else{
                    this.rightToLeft = false;
                }
            }catch (Exception e){
                this.rightToLeft = false;
            }

            NodeList refs = spineNode.getChildNodes();
            for (int i = 0; i < refs.getLength(); i++) {
                Node ref = refs.item(i);
                String refNodeName = stripNamespace(ref.getNodeName());
                if(refNodeName.equals("itemref")){
                    SpineItem si = new SpineItem();
                    si.idref = ref.getAttributes().getNamedItem("idref").getNodeValue();
                    Node linearNode = ref.getAttributes().getNamedItem("linear");
                    // Items with no linear attribute count as linear.
                    si.linear = (linearNode != null ? linearNode.getNodeValue() : "yes");
                    this.spineItems.add(si);
                }
            }

            // Fallback cover lookup over the manifest items: the EPUB 3 cover-image property, or an
            // image named as a cover.
            if(this.coverItem == null){
                for (int i = 0; i < this.manifestItems.size(); i++) {
                    ManifestItem mi = (ManifestItem) this.manifestItems.get(i);
                    // Because && binds tighter than ||, an item matches when its properties
                    // contain cover-image, or when it is an image whose href or id contains
                    // "cover". The loop does not stop, so the last matching item wins.
                    if(mi.properties.contains("cover-image") || mi.mediaType.contains("image") && (mi.href.contains("cover") || mi.id.contains("cover"))){
                        this.coverItem = mi;
                    }
                }
            }



            Node guideNode =  document.getElementsByTagName("guide").item(0);
            if(guideNode != null){
                NodeList gr = guideNode.getChildNodes();
                for (int i = 0; i < gr.getLength(); i++) {
                    Node grItem =  gr.item(i);
                    String grItemNodeName = stripNamespace(grItem.getNodeName());
                    if(grItemNodeName.equals("reference")){
                        GuideReference reference = new GuideReference();
                        if(grItem.getAttributes().getNamedItem("type") != null){
                            reference.type = grItem.getAttributes().getNamedItem("type").getNodeValue();
                        }
                        if(grItem.getAttributes().getNamedItem("title") != null){
                            reference.title =  grItem.getAttributes().getNamedItem("title").getNodeValue();
                        }
                        if(grItem.getAttributes().getNamedItem("href") != null){
                            reference.href = grItem.getAttributes().getNamedItem("href").getNodeValue();
                        }
                        this.guideReferences.add(reference);
                    }
                }
            }

            // Uses substring tests on the language, so "zh-TW" or "ja-JP" count, but only when the
            // spine already runs right to left.
            if(this.rightToLeft && (this.language.contains("ja") || this.language.contains("ko") || this.language.contains("zh"))){
                this.cjkVertical = true;
            }else{
                this.cjkVertical = false;
            }

            // Arabic, Persian and Hebrew enable right-to-left reading.
            if (!this.rightToLeft
                    && (this.language.contains("ar") || this.language.contains("ara")
                    || this.language.contains("fa") || this.language.contains("fas")
                    || this.language.contains("he") || this.language.contains("heb"))) {
                // cjkVertical has been decided above, so a right-to-left direction switched on
                // here never makes a book vertical.
                this.rightToLeft = true;
            }

            // Exceptions from organizeSpine arrive wrapped in a RuntimeException and are handled
            // by the catch below like any other failure.
            this.organizeSpine();
        } catch (Exception e) {
            broadcastError(14, 1, "Error Detected while parsing opf");
            e.printStackTrace();
            throw e;
        }
    }

    /** Hook called before the book files are parsed; does nothing by default. */
    public void onBeforeParse() {}

    /** Uses the first non-loopback IPv4 address as host. */
    public void useLocalAddress()  { this.host = getLocalIpAddress(true); }

    /**
     * Parses the media overlay document given by the spine item's mediaOverlayUrl and returns the
     * tree under its first body element; a URL containing "null" returns null without any parsing.
     */
    public ContentNode parseSpineBody(SpineItem si) throws Exception {
        ContentNode contentNode = null;
        try {
            String encodedUrl = si.mediaOverlayUrl;
            if (encodedUrl.contains("null")) {
                return (ContentNode)contentNode;
            }
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(encodedUrl);
            Node body = document.getElementsByTagName("body").item(0);
            contentNode = parseElementTree(body);
        } catch (Exception e) {
            throw e;
        }
        return (ContentNode)contentNode;
    }

    /**
     * Builds a ContentNode for root and walks its direct children: each par becomes a ParElement
     * holding its text and audio references, each seq is parsed recursively as a child node, and
     * all other children are skipped. The body test uses the raw element name, so "body" in any
     * case gets the id "body".
     */
    public ContentNode parseElementTree(Node root) {
        ContentNode node;
        try {
            node = new ContentNode();
            String rootNodeName = root.getNodeName();
            String nodeName = stripNamespace(rootNodeName);
            if(rootNodeName.equalsIgnoreCase("body")){
                node.id = "body";
            }else{
                if(root.getAttributes().getNamedItem("id") != null){
                    node.id = root.getAttributes().getNamedItem("id").getNodeValue();
                }
                if(root.getAttributes().getNamedItem("epub:textref") != null){
                    node.textRef = root.getAttributes().getNamedItem("epub:textref").getNodeValue();
                }
                if(root.getAttributes().getNamedItem("epub:type") != null){
                    node.epubType = root.getAttributes().getNamedItem("epub:type").getNodeValue();
                }
            }
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); ++i) {
                Node child = children.item(i);
                String childNodeName = stripNamespace(child.getNodeName());
                if (childNodeName.equalsIgnoreCase("par")) {
                    ParElement par = new ParElement();
                    par.isSequence = false;
                    if (child.getAttributes().getNamedItem("id") != null) {
                        par.id = child.getAttributes().getNamedItem("id").getNodeValue();
                    }
                    if (child.getAttributes().getNamedItem("epub:type") != null) {
                        par.epubType = child.getAttributes().getNamedItem("epub:type").getNodeValue();
                    }
                    NodeList parChilds = child.getChildNodes();
                    for (int j = 0; j < parChilds.getLength(); ++j) {
                        Node parChild = parChilds.item(j);
                        String parChildNodeName = stripNamespace(parChild.getNodeName());
                        if (parChildNodeName.equalsIgnoreCase("text")) {
                            if (parChild.getAttributes().getNamedItem("id") != null) {
                                par.text.id = parChild.getAttributes().getNamedItem("id").getNodeValue();
                            }
                            if (parChild.getAttributes().getNamedItem("src") != null) {
                                par.text.source = parChild.getAttributes().getNamedItem("src").getNodeValue();
                            }
                        }
                        if (parChildNodeName.equalsIgnoreCase("audio")) {
                            if (parChild.getAttributes().getNamedItem("id") != null) {
                                par.audio.id = parChild.getAttributes().getNamedItem("id").getNodeValue();
                            }
                            if (parChild.getAttributes().getNamedItem("src") != null) {
                                par.audio.source = parChild.getAttributes().getNamedItem("src").getNodeValue();
                            }
                            if (parChild.getAttributes().getNamedItem("clipBegin") != null) {
                                par.audio.clipBegin = parChild.getAttributes().getNamedItem("clipBegin").getNodeValue();
                            }
                            if (parChild.getAttributes().getNamedItem("clipEnd") != null) {
                                par.audio.clipEnd = parChild.getAttributes().getNamedItem("clipEnd").getNodeValue();
                            }
                        }
                    }
                    // Runs after all audio attributes have been read, so both clipBegin and
                    // clipEnd are available to it.
                    par.audio.parseClipTimes();
                    node.addChild( par);
                }
                // A par child has already been handled and is not a seq, so it stops here.
                if (!childNodeName.equalsIgnoreCase("seq")) continue;
                node.addChild( parseElementTree(child));
            }
        } catch (Exception e) {
            throw e;
        }
        return node;
    }

    /**
     * Finds the TOC entry whose link names the same file as the spine item, comparing decoded file
     * names ignoring case, and returns its label. An out-of-range index or any other exception
     * gives null; an unmatched first item gets "Title" and later ones get null.
     */
    String findChapterTitle(int spineIndex) {
        String title = null;
        try {
            SpineItem spineItem = (SpineItem)this.spineItems.get(spineIndex);
            String spineHref = spineItem.url;
            // Only the last path segment is compared, so two spine files with the same name in
            // different folders match the same TOC entry.
            spineHref = new File(spineHref).getName();

            spineHref = URLDecoder.decode(spineHref, "UTF-8");




            for (int i = 0; i<this.tocTree.size(); i++){
                NavPoint toc = (NavPoint)this.tocTree.get(i);

                String tocHref = toc.href;
                tocHref = tocHref.substring(tocHref.indexOf("#")+1);
                tocHref = new File(tocHref).getName();
                tocHref = URLDecoder.decode(tocHref, "UTF-8");

                if(tocHref.equalsIgnoreCase(spineHref)){
                    title = toc.label;
                    break;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return title == null && spineIndex == 0 ? "Title" : title;
    }

    /**
     * Decodes with UTF-8, so "a+b%20c" gives "a b c"; a malformed escape such as "%zz" gives null.
     */
    String decodeUrl(String url) {
        String decodedLink;
        try {
            decodedLink = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return null;
        }
        return decodedLink;
    }

    /**
     * Titles come from tocTree, so this only finds labels after parseToc has filled it.
     */
    void assignTitles() {
        for (int i = 0; i<this.spineItems.size(); i++){
            String title = findChapterTitle(i);
            SpineItem si =  (SpineItem)this.spineItems.get(i);
            si.title = title;
        }
    }

    /*
    Broadcasts an internal error with its code, level and message.
     */
    public void broadcastError(int errorId, int errorLevel, String message) {
        // Without a context nothing is sent; the intent is limited to this app's own package.
        if (this.context != null) {
            Intent intent = new Intent(SKYINTERNALERROR);
            intent.putExtra("code",errorId);
            intent.putExtra("level",errorLevel);
            intent.putExtra("message", message);
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
        }
    }

    /**
     * Resolves a TOC href to a spine position: first by an exact match on the decoded href, then
     * by the last manifest item whose raw href contains it, e.g. "ch2.xhtml" matching
     * "Text/ch2.xhtml". Hrefs that resolve to nothing, or to an item not in the linear spine, give
     * 0.
     */
    int getSpineIndex(String str) {
        str = decodeUrl(str);
        String itemId = (String)this.hrefToId.get(str);
        if (itemId == null || itemId.length() == 0) {
            for (int i = 0; i<this.manifestItems.size(); i++){
                ManifestItem mi = (ManifestItem)this.manifestItems.get(i);
                if (mi.href.contains(str)) {
                    itemId = mi.id;
                }
            }
        }
        int spineIndex = 0;
        if(itemId != null && itemId.length() != 0){
            try {
                // An id missing from idToIndex yields null, and unboxing it throws; the catch
                // leaves the index at 0.
                spineIndex = (Integer)this.idToIndex.get(itemId);
            } catch (Exception e){
            }
        }
        return spineIndex;
    }

    /**
     * Builds the URLs only while rootUrl is still empty, so later calls leave them, and a changed
     * port or host, unchanged.
     */
    public void verifyPaths(final int port) throws EpubParseException {
        if (this.baseDirectory.isEmpty() || this.fileName.isEmpty()) {
            throw new EpubParseException("FileName or BaseDirectory is mission.");
        }
        if (this.rootUrl.isEmpty()) {
            initUrls(port);
        }
    }

    /**
     * Returns "" for an empty spine or an index past the end; otherwise the title assigned by
     * assignTitles, which may be null.
     */
    public String getSpineTitle(int index) {
        if(this.spineItems == null || this.spineItems.size() == 0){
            return "";
        }else if(index>this.spineItems.size()-1){
            return "";
        }else{
            SpineItem spineItem = (SpineItem)this.spineItems.get(index);
            return spineItem.title;
        }
    }


    /**
     * Fetches every manifest item whose href contains ".css", one request each, and sets
     * rightToLeft when any of them contains "direction: rtl" with any spacing around the colon.
     * The regex is case-sensitive, so "RTL" does not match, and the field is never cleared here.
     */
    public void detectRtlFromCss() {

        for (int i = 0; i < this.manifestItems.size(); i++) {
            ManifestItem item = (ManifestItem)this.manifestItems.get(i);
            if (item.href.contains(".css")) {
                String url = this.contentDir+"/" + item.href;
                String css = fetchText(url);
                String sub = findFirstMatch(css, "direction\\s*:\\s*rtl");
                if (sub == null) {
                    return;
                }
                if (!sub.isEmpty()) {
                    this.rightToLeft = true;
                }
            }
        }

    }


    public void logProgress(String progressStep) {
        if (DebugLog.isEnabled()) {
        }
    }

    /**
     * Returns the href of the first item with that id, or null; organizeSpine joins a null href
     * into a URL ending in "/null".
     */
    public String getHrefForId(String id) {

        for(int i =0; i<this.manifestItems.size(); i++){
            ManifestItem mi = (ManifestItem)(this.manifestItems.get(i));
            if(mi.id.equals(id)){
                return mi.href;
            }
        }
        return null;
    }

    /**
     * Resolves each spine item to a URL, moves non-linear items out of spineItems, indexes what
     * remains, and for fixed-layout right-to-left books reverses the order. idToIndex is filled
     * from the first order and then overwritten with the final one, and each item's index field
     * always matches its final position.
     */
    public void organizeSpine() {
        try {
            this.tocUrl = this.contentDir + "/" + this.getTocHref();
            int sisize = this.spineItems.size();

            for (int i = 0; i<this.spineItems.size(); i++){
                SpineItem spineItem = (SpineItem)this.spineItems.get(i);
                String idref = spineItem.idref;
                String href = getHrefForId(idref);
                spineItem.url = this.contentDir + "/" + href;
                spineItem.href = href;
                if(hasMediaOverlay(spineItem.idref)){
                    String moidref =  getMediaOverlay(spineItem.idref);
                    String moref = getHrefForId(moidref);
                    String filename = getFileNameOf(moref);
                    // Only the file name is encoded, with spaces as %20: "Audio/chap 1.smil"
                    // becomes "Audio/chap%201.smil", while the folders stay as written.
                    String encodeRef = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
                    moref = moref.replace(filename, encodeRef);
                    spineItem.mediaOverlayUrl = this.contentDir + "/" + moref;
                    spineItem.hasMediaOverlay = true;
                }
            }

            for (SpineItem spineItem : (ArrayList<SpineItem>) this.spineItems) {
                if (spineItem.linear.contains("no")) {
                    this.nonLinearItems.add(spineItem);
                }
            }

            // Walks backwards using the size taken before any removal, so removing an item never
            // shifts the items still to be visited.
            for (int i=sisize-1; i>=0; i--){
                SpineItem si = (SpineItem)this.spineItems.get(i);
                if(si.linear.contains("no")){
                    this.spineItems.remove(i);
                }
            }


            for (int i = 0; i < this.spineItems.size(); ++i) {
                SpineItem si = (SpineItem)this.spineItems.get(i);
                this.idToIndex.put(si.idref, i);
            }

            ArrayList correctedSpineItems = new ArrayList();

            // With an odd count the last item is placed first. Example: [A,B,C,D,E] gives [E] and
            // the loop below adds D, C, B, A, so [E,D,C,B,A]; an even [A,B,C,D] gives [D,C,B,A].
            // This list is only used when the book is fixed-layout and right to left.
            if (this.spineItems.size() % 2 != 0) {
                correctedSpineItems.add(this.spineItems.get(this.spineItems.size()-1));
            }

            if (this.fixedLayout && this.rightToLeft) {
                for (int i = this.spineItems.size()-1-correctedSpineItems.size(); i>=0; i--){
                    correctedSpineItems.add((SpineItem)this.spineItems.get(i));
                }
                this.spineItems = correctedSpineItems;
            }

            for (int i = 0; i < this.spineItems.size(); ++i) {
                SpineItem spineItem = (SpineItem)this.spineItems.get(i);
                spineItem.index = i;
                this.idToIndex.put(spineItem.idref, i);
            }
        } catch(Exception e) {
            e.printStackTrace();
            // The wrap lets the exception leave without a throws clause; parseOpf's catch then
            // broadcasts code 14.
            throw new RuntimeException(e);
        }
    }

    /**
     * checkEnvironment must precede verifyPaths because it reads baseDirectory before initUrls
     * rewrites it, and parseContainer must precede parseOpf, which needs opfUrl. Failures in
     * onBeforeParse and parseEncryption are printed and ignored; any other failure is broadcast
     * with code 10 and level 2, rethrown, and leaves parsed false. The table of contents is not
     * parsed in this method.
     */
    public void parse2(final int port) throws Exception {

        logProgress("parseXML");

        try {
            checkEnvironment();
            verifyPaths(port);

            try {
                onBeforeParse();
            } catch (Exception e) {

                e.printStackTrace();
            }

            try {
                parseEncryption();
            } catch (Exception e) {

                e.printStackTrace();
            }

            parseContainer();

            loadDisplayOptions();
            parseOpf();
            detectRtlFromCss();
            notifyParsed();
            this.parsed = true;
        } catch (Exception e) {
            broadcastError(10, 2, "Error Detected while parseXML.");
            throw  e;
        }
    }

    /**
     * Keeps the last path segment up to any '?': "Audio/c1.smil?x=1" gives "c1.smil"; a string
     * without a '/' does not match the pattern and comes back unchanged.
     */
    public String getFileNameOf(String str) {
        String leaf = str.replaceFirst(".*/([^/?]+).*", "$1");
        return leaf;
    }

    /**
     * Cuts at the last dot, so "my.book.epub" gives "my.book"; a name without a dot is returned
     * whole, and null stays null.
     */
    public String stripExtension(final String str) {
        if (str == null) {
            return null;
        }
        final int pos = str.lastIndexOf(".");
        if (pos == -1) {
            return str;
        }
        return str.substring(0, pos);
    }

    /**
     * Keeps the text after the last colon, so "dc:title" gives "title" and "opf:item" gives
     * "item"; names without a prefix are returned unchanged.
     */
    public String stripNamespace(String nodeName) {
        if (nodeName == null) {
            return null;
        }
        final int pos = nodeName.lastIndexOf(":");
        if (pos == -1) {
            return nodeName;
        }
        return nodeName.substring(pos + 1, nodeName.length());
    }
}
