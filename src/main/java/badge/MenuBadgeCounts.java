package badge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one store of the side menu's badge counts and the member counters. Intro (device message),
 * push and login (user_data JSON) write the counts here and the side menu reads them, so the menu
 * shows what was stored. Counts are kept as the server's strings; an empty or "0" count hides the
 * menu badge.
 */
public class MenuBadgeCounts {
    private static final String PREFS_NAME = "MenuBadgeCounts";

    // basket is the storage box, customer_qna the usage guide (by the menu commands)
    private static final String KEY_BASKET = "basket";
    private static final String KEY_COUPON = "coupon";
    private static final String KEY_NOTICE = "notice";
    private static final String KEY_EVENT = "event";
    private static final String KEY_CUSTOMER_QNA = "customer_qna";
    private static final String KEY_BENEFIT = "benefit";
    private static final String KEY_MEMBERSHIP = "membership";
    private static final String KEY_POINT = "point";
    private static final String KEY_PUSH = "push";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStorageBoxCount(Context context) { return get(context, KEY_BASKET); }

    public static void setStorageBoxCount(Context context, String count) { set(context, KEY_BASKET, count); }

    public static String getCouponCount(Context context) { return get(context, KEY_COUPON); }

    public static void setCouponCount(Context context, String count) { set(context, KEY_COUPON, count); }

    public static String getNoticeCount(Context context) { return get(context, KEY_NOTICE); }

    public static void setNoticeCount(Context context, String count) { set(context, KEY_NOTICE, count); }

    public static String getEventCount(Context context) { return get(context, KEY_EVENT); }

    public static void setEventCount(Context context, String count) { set(context, KEY_EVENT, count); }

    public static String getUsageGuideCount(Context context) { return get(context, KEY_CUSTOMER_QNA); }

    public static void setUsageGuideCount(Context context, String count) { set(context, KEY_CUSTOMER_QNA, count); }

    public static String getBenefitCount(Context context) { return get(context, KEY_BENEFIT); }

    public static void setBenefitCount(Context context, String count) { set(context, KEY_BENEFIT, count); }

    public static void setMembership(Context context, String value) { set(context, KEY_MEMBERSHIP, value); }

    public static void setPointCount(Context context, String count) { set(context, KEY_POINT, count); }

    public static void setPushCount(Context context, String count) { set(context, KEY_PUSH, count); }
}
