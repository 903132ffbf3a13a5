/*
 * Mutable holder for one push message's fields and its popup settings, filled through setters and
 * read back through getters. Plain setters store the string as given, and flag setters go through
 * parseFlag. setAction and setFunction write the same action field, and setLinkUrl feeds
 * getMessageId.
 */
package app.push;

import android.text.TextUtils;

/**
 * Holds one push message. Every string starts empty, priority starts as "n", vibrate and silent start
 * false and the two display flags true, so getters never return null unless a setter is given null.
 */
public class PushPayload {
    /**
     * Written by both setAction and setFunction, so whichever runs last decides what getAction
     * returns.
     */
    private String action;
    private String body;
    private String category;
    private String channel;
    private String color;
    private String extra;
    private String icon;
    private String image;
    private String link;
    /**
     * Defaults to "n" rather than empty, unlike the other strings.
     */
    private String priority;
    private String scheme;
    private String senderId;
    /**
     * Both silent and vibrate start false and become true only when their setter receives exactly
     * "1".
     */
    private boolean silent;
    private String sound;
    private String subtitle;
    private String tag;
    private String title;
    private boolean vibrate;
    // Popup fields (display_info / link_info of the push message)
    private String url = "";
    /**
     * The popup fields take their defaults at declaration, before the constructor body runs, so
     * both groups are initialised when construction ends.
     */
    private String marketUrl = "";
    private String postParams = "";
    private String closeBtnName = "";
    private String viewBtnName = "";
    /**
     * Both start true, so a popup shows both buttons when the message never calls these setters.
     */
    private boolean displayClose = true;
    private boolean displayView = true;
    private String leftBtnType = "";
    private String leftBtnJs = "";
    private String rightBtnType = "";
    private String rightBtnJs = "";
    private String reloadOnResume = "";
    private String jsOnResume = "";
    private String template = "";
    /**
     * Set by setLinkUrl and read back only through getMessageId; there is no getLinkUrl.
     */
    private String linkUrl = "";

    /**
     * Fills only the notification fields: a fresh payload gives getPriority() "n", getTitle() ""
     * and isDisplayView() true.
     */
    public PushPayload() {
        this.senderId = "";
        this.title = "";
        this.tag = "";
        this.body = "";
        this.link = "";
        this.image = "";
        this.action = "";
        this.sound = "";
        this.icon = "";
        this.category = "";
        this.channel = "";
        this.subtitle = "";
        this.color = "";
        this.priority = "n";
        this.extra = "";
        this.scheme = "";
        this.silent = false;
        this.vibrate = false;
    }

    /**
     * True only for the exact string "1": null and "" fail the isEmpty check, and "true", "01" or
     * " 1" fail equals.
     */
    private boolean parseFlag(String value) {
        return !TextUtils.isEmpty(value) && value.equals("1");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Any value other than "1" clears the flag, so calling it with "0" after "1" turns vibration
     * off again.
     */
    public void setVibrate(String vibrate) {
        this.vibrate = parseFlag(vibrate);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Same parsing as setVibrate: "1" sets silent, and anything else, null included, clears it.
     */
    public void setSilent(String silent) {
        this.silent = parseFlag(silent);
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Accepts any string, so the "n" default lasts only until this is called.
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getAction() {
        return this.action;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getScheme() {
        return this.scheme;
    }

    public String getSound() {
        return this.sound;
    }

    public String getCategory() {
        return this.category;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getTitle() {
        return this.title;
    }

    public String getBody() {
        return this.body;
    }

    public String getTag() {
        return this.tag;
    }

    public String getImage() {
        return this.image;
    }

    public String getPriority() {
        return this.priority;
    }

    public String getLink() {
        return this.link;
    }

    public String getColor() {
        return this.color;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public boolean isVibrate() {
        return this.vibrate;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** link_info.function: the popup's action (app_install, open_new_page, move_to_next_*). */
    public void setFunction(String function) {
        // Overwrites the field setAction writes: setAction("a") followed by setFunction("b") makes
        // getAction() return "b".
        this.action = function;
    }

    /** link_info.pre_btn_action_url: the URL posted to before the link opens (empty: none). */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Returns the value stored by setLinkUrl, or "" if it was never called.
     */
    public String getMessageId() {
        return this.linkUrl;
    }

    /**
     * Stores into url, which getUrl returns; there is no setUrl.
     */
    public void setHtmlUrl(String htmlUrl) {
        this.url = htmlUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getMarketUrl() {
        return this.marketUrl;
    }

    /**
     * postParams is kept as one opaque string; nothing here parses it.
     */
    public void setPostParams(String postParams) {
        this.postParams = postParams;
    }

    public String getPostParams() {
        return this.postParams;
    }

    public void setCloseBtnName(String closeBtnName) {
        this.closeBtnName = closeBtnName;
    }

    public String getCloseBtnName() {
        return this.closeBtnName;
    }

    public void setViewBtnName(String viewBtnName) {
        this.viewBtnName = viewBtnName;
    }

    public String getViewBtnName() {
        return this.viewBtnName;
    }

    /** Shown unless display_close is sent with a value other than "1". */
    public void setDisplayClose(String displayClose) {
        this.displayClose = parseFlag(displayClose);
    }

    /**
     * Reflects the latest setDisplayClose call, or true if none was made.
     */
    public boolean isDisplayClose() {
        return this.displayClose;
    }

    /** Shown unless display_view is sent with a value other than "1". */
    public void setDisplayView(String displayView) {
        this.displayView = parseFlag(displayView);
    }

    public boolean isDisplayView() {
        return this.displayView;
    }

    /**
     * The left and right button types and scripts are stored as raw strings; nothing here checks
     * them.
     */
    public void setLeftBtnType(String leftBtnType) {
        this.leftBtnType = leftBtnType;
    }

    public String getLeftBtnType() {
        return this.leftBtnType;
    }

    public void setLeftBtnJs(String leftBtnJs) {
        this.leftBtnJs = leftBtnJs;
    }

    public String getLeftBtnJs() {
        return this.leftBtnJs;
    }

    public void setRightBtnType(String rightBtnType) {
        this.rightBtnType = rightBtnType;
    }

    public String getRightBtnType() {
        return this.rightBtnType;
    }

    public void setRightBtnJs(String rightBtnJs) {
        this.rightBtnJs = rightBtnJs;
    }

    public String getRightBtnJs() {
        return this.rightBtnJs;
    }

    /**
     * reloadOnResume stays a raw string and is not parsed into a boolean the way the display flags
     * are.
     */
    public void setReloadOnResume(String reloadOnResume) {
        this.reloadOnResume = reloadOnResume;
    }

    public String getReloadOnResume() {
        return this.reloadOnResume;
    }

    public void setJsOnResume(String jsOnResume) {
        this.jsOnResume = jsOnResume;
    }

    public String getJsOnResume() {
        return this.jsOnResume;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return this.template;
    }
}
