/*
 * Stores the library's look-and-feel settings as strings in one private SharedPreferences file,
 * through paired static get and set methods. The settings cover titlebar colors, custom dialog
 * colors, button and logo resource values, a loading file name, an icon and a fragment container
 * id. Each setter ignores null or empty input, passes some values through
 * AesCipherUtil.defaultEncrypt, and writes with apply(). The matching getter reads the same key
 * and, for encrypted keys, reverses it with defaultDecrypt. No state is held here beyond what
 * SharedPreferences caches, so calls may come in any order, and a getter called before its setter
 * returns its default.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Static accessors for one private SharedPreferences file named "DravitroLib_NAME_TAG". Every key
 * is stored as a string. Some keys hold plain values and others hold values passed through
 * AesCipherUtil. A key must always be read the same way it was written. A plain getter on an
 * encrypted key returns ciphertext. An encrypted getter on a plain key fails to decrypt and
 * returns an empty string.
 */
public class AppResourceIdPreferenceDTO {

    /**
     * Keys for the user agreement confirm button, all three written encrypted by their setters.
     * Each constant's text is itself the SharedPreferences key, so editing the string orphans any
     * value already stored under the old text.
     */
    public static final String AM_PREFERENCES_TAG_USER_AGREEMENT_BTN_SHAPE = "user agreement confirm drawable shape button resource";
    public static final String AM_PREFERENCES_TAG_USER_AGREEMENT_BTN_PNG = "user agreement confirm button PNG resource";
    public static final String AM_PREFERENCES_TAG_AGREEMENT_BTN_TEXT_COLOR = "user agreement confirm drawable button text color";

    /**
     * Custom dialog keys. Separator, checkbox text, title background, title text, message text and
     * user input background are stored plain. Button shape, button text color, button area
     * background and message area background are stored encrypted.
     */
    public static final String AM_PREFERENCES_TAG_DIALOG_SEPARATOR_COLOR = "custom dialog separator color";
    public static final String AM_PREFERENCES_TAG_DIALOG_BTN_SHAPE = "custom dialog drawable shape button resource";
    public static final String AM_PREFERENCES_TAG_DIALOG_BTN_TEXT_COLOR = "custom dialog drawable button text color";
    public static final String AM_PREFERENCES_TAG_DIALOG_CHECKBOX_TEXT_COLOR = "custom dialog checkbox text color";
    public static final String AM_PREFERENCES_TAG_DIALOG_BUTTON_AREA_BG_COLOR = "custom dialog button area background color";
    public static final String AM_PREFERENCES_TAG_DIALOG_TITLE_BG_COLOR = "custom dialog title background color";
    public static final String AM_PREFERENCES_TAG_DIALOG_TITLE_TEXT_COLOR = "custom dialog title text color";
    public static final String AM_PREFERENCES_TAG_DIALOG_MSG_AREA_BG_COLOR = "custom dialog message area background color";
    public static final String AM_PREFERENCES_TAG_DIALOG_MSG_AREA_TEXT_COLOR = "custom dialog message area text color";
    public static final String AM_PREFERENCES_TAG_DIALOG_USER_INPUT_AREA_BG_COLOR = "custom dialog user input area background color";

    /**
     * Key for the loading file name, encrypted by its setter and decrypted by its getter.
     */
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_APP_LOADING_FILE = "app default_loading image file resource id";

    /**
     * Logo and icon keys, both stored encrypted; the stored text is whatever string the caller
     * passed, and nothing here checks that it names an existing resource.
     */
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_APP_LOGO = "app logo on titlebar resource id";
    public static final String AM_PREFERENCES_TAG_APP_ICON = "app icon resource id";

    /**
     * Button keys written encrypted by their setters; an unset key reads back as an empty string,
     * which callers must treat as "not configured".
     */
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_BACK_BUTTON = "back button resource id";
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_CLOSE_BUTTON = "close button resource id";
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_MENU_BUTTON = "menu button resource id";
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_SETTING_BUTTON = "setting button resource id";

    /**
     * Three more encrypted button keys, each with its own getter and setter pair further down.
     */
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_MODIFY_BUTTON = "modify button resource id";
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_EDIT_BUTTON = "edit button resource id";
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_WRITE_BUTTON = "write button resource id";

    /**
     * Register and home button keys, stored encrypted like the other button keys.
     */
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_REGISTER_BUTTON = "register button resource id";
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_HOME_BUTTON = "home button resource id";

    /**
     * Search, introduce and complete button keys, stored encrypted.
     */
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_SEARCH_BUTTON = "search button resource id";
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_INTRODUCE_BUTTON = "introduce button resource id";
    public static final String AM_PREFERENCES_TAG_APP_RESOURCE_COMPLETE_BUTTON = "complete button resource id";


    /**
     * Key for the fragment container id, stored as encrypted text; its getter returns a String,
     * not an int, so any numeric use needs a conversion by the caller.
     */
    public static final String AM_PREFERENCES_TAG_APP_FRAGMENT_CONTAINER_LAYOUT_ID = "fragment container layout id";

    /**
     * Titlebar color keys, stored plain, unlike the resource keys; their getters fall back to the
     * DEF_ constants below instead of an empty string.
     */
    public static final String AM_PREFERENCES_TAG_APP_THEME_COLOR = "app titlebar theme color";
    public static final String AM_PREFERENCES_TAG_APP_THEME_TEXT_COLOR = "app titlebar theme text color";

    /**
     * Fallback returned by getAppTitlebarThemeColor when the key is absent. It is never written to
     * the file, so clearing the preferences brings this value back.
     */
    public static final String DEF_THEME_COLOR_DEFAULT = "#F8485E";
    /**
     * Fallback for getAppTitlebarTextColor, used the same way as the theme color default: returned
     * on read, never stored.
     */
    public static final String DEF_THEME_TEXT_COLOR_DEFAULT = "#FFFFFF";

    // 일부 값은 AES로 암호화하여 저장하며, 암복호화에 실패하면 빈 문자열을 사용한다.

    public static String getAppTitlebarThemeColor(Context ctx) {
        // Android returns the same SharedPreferences instance for a given file name within a
        // process, so every method here shares one in-memory cache and sees the others' apply()
        // writes at once.
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        // Returns the stored text as is, with no format check. On a fresh install, with nothing
        // stored, the result is "#F8485E".
        return prefs.getString(AM_PREFERENCES_TAG_APP_THEME_COLOR, DEF_THEME_COLOR_DEFAULT);
    }

    /**
     * Writes the titlebar color in plain text under the theme color key.
     */
    public static void setAppTitlebarThemeColor(Context ctx, String appTitlebarThemeColorValue) {
        // Null or empty input returns before any write, so this setter cannot clear the key. After
        // set "#000000" then set "", the getter still returns "#000000".
        if (TextUtils.isEmpty(appTitlebarThemeColorValue) == true) {
            return;
        }

        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getter called right after sees the new value even before the disk write ends.
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_THEME_COLOR, appTitlebarThemeColorValue).apply();
    }

    /**
     * Plain read of the titlebar text color; with nothing stored it returns "#FFFFFF".
     */
    public static String getAppTitlebarTextColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return prefs.getString(AM_PREFERENCES_TAG_APP_THEME_TEXT_COLOR, DEF_THEME_TEXT_COLOR_DEFAULT);
    }

    /**
     * Writes the titlebar text color plain; the getter returns exactly this string later, so a
     * malformed color is handed back unchanged.
     */
    public static void setAppTitlebarTextColor(Context ctx, String appTitlebarTextColorValue) {
        // Same guard as the theme color setter: empty input keeps the previous value rather than
        // resetting it to the default.
        if (TextUtils.isEmpty(appTitlebarTextColorValue) == true) {
            return;
        }

        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_THEME_TEXT_COLOR, appTitlebarTextColorValue).apply();
    }

    /**
     * Returns the decrypted agreement shape button value, or "" when nothing is stored or
     * decryption throws.
     */
    public static String getLibUserAgreementConfirmShapeButtonRes(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        // The default here is "", so an unset key takes the early return below without ever
        // calling AesCipherUtil.
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_USER_AGREEMENT_BTN_SHAPE, "");
        // Skipping decryption on an empty string also covers a key the setter filled with "" after
        // its own encryption failed.
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            // getBytes() uses the platform default charset, the same call the setter makes on the
            // plain value, so both directions encode text the same way on one device.
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        // Any exception, including one raised because a plain value sits under this key, leaves
        // the result as "", so callers cannot tell a failed decrypt from an unset key.
        return decryptedValue;
    }

    /**
     * Encrypts and stores the agreement shape button value; null or empty input leaves the key
     * untouched.
     */
    public static void setLibUserAgreementConfirmShapeButtonRes(Context ctx, String agreementBtnShapeResValue) {
        if (TextUtils.isEmpty(agreementBtnShapeResValue) == true) {
            return;
        }

        // Starts as "" so that if defaultEncrypt throws, "" is what gets written, replacing any
        // earlier value; the getter then returns "" for this key.
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(agreementBtnShapeResValue.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);

        // The write happens after the encryption step whether or not it succeeded, so the key
        // always ends up holding either ciphertext or "".
        prefs.edit()
                .putString(AM_PREFERENCES_TAG_USER_AGREEMENT_BTN_SHAPE, encryptedValue)
                .apply();
    }

    /**
     * Same read path as the shape button getter, for the PNG button key: empty means unset,
     * otherwise decrypt, and "" on any failure.
     */
    public static String getLibUserAgreementConfirmPngButtonRes(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_USER_AGREEMENT_BTN_PNG, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Stores the PNG button value encrypted. Calling this and the shape setter both leaves two
     * independent keys; nothing here picks one over the other.
     */
    public static void setLibUserAgreementConfirmPngButtonRes(Context ctx, String userAgreementBtnPngResValue) {
        if (TextUtils.isEmpty(userAgreementBtnPngResValue) == true) {
            return;
        }

        // Holds "" unless encryption succeeds, so a throwing cipher stores "" under the PNG key.
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(userAgreementBtnPngResValue.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);

        prefs.edit()
                .putString(AM_PREFERENCES_TAG_USER_AGREEMENT_BTN_PNG, encryptedValue)
                .apply();
    }

    /**
     * Reads the agreement button text color, which, unlike the titlebar colors, is stored
     * encrypted and has no color default: unset gives "".
     */
    public static String getLibUserAgreementConfirmButtonTextColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_AGREEMENT_BTN_TEXT_COLOR, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts the agreement button text color before storing it; reading this key with a plain
     * getString would return ciphertext, not a color.
     */
    public static void setLibUserAgreementConfirmButtonTextColor(Context ctx, String btnTextColor) {
        if (TextUtils.isEmpty(btnTextColor) == true) {
            return;
        }

        String encryptedValue = "";
        try {
            // Same charset path as every other encrypted setter, which keeps the getter's
            // getBytes() round trip consistent.
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(btnTextColor.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_AGREEMENT_BTN_TEXT_COLOR, encryptedValue).apply();
    }

    /**
     * Plain read of the dialog separator color; "" when unset, since there is no color fallback
     * for dialog keys.
     */
    public static String getLibCustomDialogboxSeparatorBackgroundColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return prefs.getString(AM_PREFERENCES_TAG_DIALOG_SEPARATOR_COLOR, "");
    }

    /**
     * Stores the separator color plain; empty input is ignored, so the stored value can only be
     * replaced, never removed, through this method.
     */
    public static void setLibCustomDialogboxSeparatorBackgroundColor(Context ctx, String btnTextColor) {
        if (TextUtils.isEmpty(btnTextColor) == true) {
            return;
        }

        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_SEPARATOR_COLOR, btnTextColor).apply();
    }

    /**
     * Decrypts the dialog shape button value; returns "" for an unset key or on any decryption
     * exception.
     */
    public static String getLibCustomDialogboxShapeButtonRes(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_DIALOG_BTN_SHAPE, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypted write of the dialog shape button value under its own key, separate from the
     * agreement shape button key.
     */
    public static void setLibCustomDialogboxShapeButtonRes(Context ctx, String shapeBtnResName) {
        if (TextUtils.isEmpty(shapeBtnResName) == true) {
            return;
        }

        String encryptedValue = "";
        try {
            // If this throws, encryptedValue stays "" and the write below stores "", wiping an
            // earlier value.
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(shapeBtnResName.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);

        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_BTN_SHAPE, encryptedValue).apply();
    }

    /**
     * Dialog button text color is kept encrypted, unlike the checkbox and title text colors next
     * to it, so it must be read only through this getter.
     */
    public static String getLibCustomDialogboxButtonTextColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_DIALOG_BTN_TEXT_COLOR, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts the dialog button text color and writes it; null or empty input returns early with
     * no write.
     */
    public static void setLibCustomDialogboxButtonTextColor(Context ctx, String btnTextColor) {
        if (TextUtils.isEmpty(btnTextColor) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(btnTextColor.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);

        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_BTN_TEXT_COLOR, encryptedValue).apply();
    }

    /**
     * Plain read; the result is exactly what setLibCustomDialogboxCheckboxTextColor last stored,
     * or "" if never set.
     */
    public static String getLibCustomDialogboxCheckboxTextColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return prefs.getString(AM_PREFERENCES_TAG_DIALOG_CHECKBOX_TEXT_COLOR, "");
    }

    /**
     * Plain write of the checkbox text color, guarded against null and empty input like every
     * setter here.
     */
    public static void setLibCustomDialogboxCheckboxTextColor(Context ctx, String textColor) {
        if (TextUtils.isEmpty(textColor) == true) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);

        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_CHECKBOX_TEXT_COLOR, textColor).apply();
    }

    /**
     * Button area background is an encrypted key: empty means unset, otherwise decrypt, and a
     * decrypt exception yields "".
     */
    public static String getLibCustomDialogboxButtonAreaBackgroundColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_DIALOG_BUTTON_AREA_BG_COLOR, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts and stores the button area background; if encryption fails, "" is written.
     */
    public static void setLibCustomDialogboxButtonAreaBackgroundColor(Context ctx, String bgColor) {
        if (TextUtils.isEmpty(bgColor) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(bgColor.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_BUTTON_AREA_BG_COLOR, encryptedValue).apply();
    }

    /**
     * Plain read of the title background color, "" when unset.
     */
    public static String getLibCustomDialogboxTitleBackgroundColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return prefs.getString(AM_PREFERENCES_TAG_DIALOG_TITLE_BG_COLOR, "");
    }

    /**
     * Stores the title background color plain; an empty argument keeps the previous value.
     */
    public static void setLibCustomDialogboxTitleBackgroundColor(Context ctx, String bgColor) {
        if (TextUtils.isEmpty(bgColor) == true) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_TITLE_BG_COLOR, bgColor).apply();
    }

    /**
     * Plain read of the title text color, "" when unset.
     */
    public static String getLibCustomDialogboxTitleTextColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return prefs.getString(AM_PREFERENCES_TAG_DIALOG_TITLE_TEXT_COLOR, "");
    }

    /**
     * Stores the title text color plain; a later getter returns the same string unchanged.
     */
    public static void setLibCustomDialogboxTitleTextColor(Context ctx, String textColor) {
        if (TextUtils.isEmpty(textColor) == true) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_TITLE_TEXT_COLOR, textColor).apply();
    }

    /**
     * Message area background is encrypted, while the message area text color below is plain; each
     * must go through its own getter.
     */
    public static String getLibCustomDialogboxMessageAreaBackgroundColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_DIALOG_MSG_AREA_BG_COLOR, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypted write of the message area background; a throwing cipher leaves "" as the stored
     * value.
     */
    public static void setLibCustomDialogboxMessageAreaBackgroundColor(Context ctx, String bgColor) {
        if (TextUtils.isEmpty(bgColor) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(bgColor.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_MSG_AREA_BG_COLOR, encryptedValue).apply();
    }

    /**
     * Plain read of the message area text color, "" when unset.
     */
    public static String getLibCustomDialogboxMessageAreaTextColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return prefs.getString(AM_PREFERENCES_TAG_DIALOG_MSG_AREA_TEXT_COLOR, "");
    }

    /**
     * Plain write of the message area text color, ignored for null or empty input.
     */
    public static void setLibCustomDialogboxMessageAreaTextColor(Context ctx, String textColor) {
        if (TextUtils.isEmpty(textColor) == true) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_MSG_AREA_TEXT_COLOR, textColor).apply();
    }

    /**
     * Plain read of the user input area background, "" when unset.
     */
    public static String getLibCustomDialogboxUserInputBackgroundColor(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return prefs.getString(AM_PREFERENCES_TAG_DIALOG_USER_INPUT_AREA_BG_COLOR, "");
    }

    /**
     * Stores the user input area background plain; the argument is written as is, without any
     * color check.
     */
    public static void setLibCustomDialogboxUserInputBackgroundColor(Context ctx, String textColor) {
        if (TextUtils.isEmpty(textColor) == true) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_DIALOG_USER_INPUT_AREA_BG_COLOR, textColor).apply();
    }

    /**
     * Returns the decrypted fragment container id as text, or "" when unset or undecryptable;
     * callers needing a number must convert it and handle "".
     */
    public static String getAppFragmentContainerLayout(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_FRAGMENT_CONTAINER_LAYOUT_ID, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts the container id text before storing; empty input is ignored, so an id once set
     * stays set through this method.
     */
    public static void setAppFragmentContainerLayout(Context ctx, String containerId) {
        if (TextUtils.isEmpty(containerId) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(containerId.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_FRAGMENT_CONTAINER_LAYOUT_ID, encryptedValue).apply();
    }

    /**
     * Decrypts the write button value; the same three outcomes apply here and in every button
     * getter below: "" when unset, plaintext on success, "" on an exception.
     */
    public static String getAppResourceWriteBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_WRITE_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts and stores the write button value; null or empty input causes no write.
     */
    public static void setAppResourceWriteBtnWithWebview(Context ctx, String drawableBtnResName) {
        if (TextUtils.isEmpty(drawableBtnResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableBtnResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_WRITE_BUTTON, encryptedValue).apply();
    }

    /**
     * Edit button getter, with the same empty, success and failure outcomes as the write button
     * getter.
     */
    public static String getAppResourceEditBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_EDIT_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts the edit button value and writes it; on an encryption exception "" is stored.
     */
    public static void setAppResourceEditBtnWithWebview(Context ctx, String drawableBtnResName) {
        if (TextUtils.isEmpty(drawableBtnResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableBtnResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_EDIT_BUTTON, encryptedValue).apply();
    }

    /**
     * Modify button getter; an unset key returns "" without a decrypt call.
     */
    public static String getAppResourceModifyBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_MODIFY_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Stores the modify button value encrypted under its own key, independent of the edit and
     * write keys.
     */
    public static void setAppResourceModifyBtnWithWebview(Context ctx, String drawableBtnResName) {
        if (TextUtils.isEmpty(drawableBtnResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableBtnResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_MODIFY_BUTTON, encryptedValue).apply();
    }

    /**
     * Introduce button getter; "" on an unset key or any decryption exception.
     */
    public static String getAppResourceIntroduceBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_INTRODUCE_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts and stores the introduce button value; empty input leaves the key as it was.
     */
    public static void setAppResourceIntroduceBtnWithWebview(Context ctx, String drawableBtnResName) {
        if (TextUtils.isEmpty(drawableBtnResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableBtnResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_INTRODUCE_BUTTON, encryptedValue).apply();
    }

    /**
     * Search button getter, same decrypt path as the other button getters.
     */
    public static String getAppResourceSearchBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_SEARCH_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts the search button value; a failed encryption writes "".
     */
    public static void setAppResourceSearchBtnWithWebview(Context ctx, String drawableBtnResName) {
        if (TextUtils.isEmpty(drawableBtnResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableBtnResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_SEARCH_BUTTON, encryptedValue).apply();
    }

    /**
     * Complete button getter; decrypted text, or "" when unset or undecryptable.
     */
    public static String getAppResourceCompleteBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_COMPLETE_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypted write of the complete button value, skipped for null or empty input.
     */
    public static void setAppResourceCompleteBtnWithWebview(Context ctx, String drawableBtnResName) {
        if (TextUtils.isEmpty(drawableBtnResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableBtnResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_COMPLETE_BUTTON, encryptedValue).apply();
    }

    /**
     * Home button getter; returns "" before decrypting when nothing is stored.
     */
    public static String getAppResourceHomeBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_HOME_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts and stores the home button value; the getter returns this exact string after a
     * successful round trip.
     */
    public static void setAppResourceHomeBtnWithWebview(Context ctx, String drawableBtnResName) {
        if (TextUtils.isEmpty(drawableBtnResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableBtnResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_HOME_BUTTON, encryptedValue).apply();
    }

    /**
     * Register button getter, same outcomes as the other encrypted getters.
     */
    public static String getAppResourceRegisterBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_REGISTER_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypted write of the register button value; "" is stored if encryption throws.
     */
    public static void setAppResourceRegisterBtnWithWebview(Context ctx, String drawableBtnResName) {
        if (TextUtils.isEmpty(drawableBtnResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableBtnResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_REGISTER_BUTTON, encryptedValue).apply();
    }

    /**
     * Logo getter; decrypts the stored value, or returns "" when unset or on failure.
     */
    public static String getAppResourceAppTitleLogoWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_APP_LOGO, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts and stores the logo value; empty input keeps the previous logo.
     */
    public static void setAppResourceAppTitleLogoWithWebview(Context ctx, String drawableResName) {
        if (TextUtils.isEmpty(drawableResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_APP_LOGO, encryptedValue).apply();
    }

    /**
     * Loading file getter; returns the decrypted file name string, or "" when none was stored or
     * it fails to decrypt.
     */
    public static String getAppResourceAppLoadingGifFile(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_APP_LOADING_FILE, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts the loading file name and stores it; nothing here checks that the name refers to an
     * existing file.
     */
    public static void setAppResourceAppLoadingGifFile(Context ctx, String gifFileName) {
        if (TextUtils.isEmpty(gifFileName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(gifFileName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_APP_LOADING_FILE, encryptedValue).apply();
    }

    /**
     * Icon getter; "" when unset or undecryptable.
     */
    public static String getAppResourceAppIcon(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_ICON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypted write of the icon value, ignored for null or empty input.
     */
    public static void setAppResourceAppIcon(Context ctx, String drawableResName) {
        if (TextUtils.isEmpty(drawableResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_ICON, encryptedValue).apply();
    }

    /**
     * Back button getter; the early return on "" also covers a failed encryption in the setter.
     */
    public static String getAppResourceBackBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_BACK_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts and stores the back button value; on an encryption exception the key is overwritten
     * with "".
     */
    public static void setAppResourceBackBtnWithWebview(Context ctx, String drawableResName) {
        if (TextUtils.isEmpty(drawableResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_BACK_BUTTON, encryptedValue).apply();
    }

    /**
     * Close button getter, same decrypt path and empty-string fallback.
     */
    public static String getAppResourceCloseBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_CLOSE_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypted write of the close button value under its own key.
     */
    public static void setAppResourceCloseBtnWithWebview(Context ctx, String drawableResName) {
        if (TextUtils.isEmpty(drawableResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_CLOSE_BUTTON, encryptedValue).apply();
    }

    /**
     * Menu button getter; "" when unset or when decryption throws.
     */
    public static String getAppResourceMenuBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_MENU_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts and stores the menu button value; empty input causes no write.
     */
    public static void setAppResourceMenuBtnWithWebview(Context ctx, String drawableResName) {
        if (TextUtils.isEmpty(drawableResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_MENU_BUTTON, encryptedValue).apply();
    }

    /**
     * Setting button getter; last of the encrypted getters, with the same three outcomes as the
     * rest.
     */
    public static String getAppResourceSettingBtnWithWebview(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(AM_PREFERENCES_TAG_APP_RESOURCE_SETTING_BUTTON, "");
        if (TextUtils.isEmpty(encryptedValue) == true) {
            return encryptedValue;
        }
        String decryptedValue = "";
        try {
            decryptedValue = AesCipherUtil.getInstance().defaultDecrypt(encryptedValue.getBytes());
        } catch (Exception e) {
        }
        return decryptedValue;
    }

    /**
     * Encrypts and stores the setting button value; like every setter here it cannot clear the
     * key, only replace it.
     */
    public static void setAppResourceSettingBtnWithWebview(Context ctx, String drawableResName) {
        if (TextUtils.isEmpty(drawableResName) == true) {
            return;
        }
        String encryptedValue = "";
        try {
            encryptedValue = AesCipherUtil.getInstance().defaultEncrypt(drawableResName.getBytes());
        } catch (Exception e) {
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                "DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        prefs.edit().putString(AM_PREFERENCES_TAG_APP_RESOURCE_SETTING_BUTTON, encryptedValue).apply();
    }

}
