/*
 * Base fragment holding state shared by fragments hosted in a DravitroParentActivity container:
 * the host activity and context captured in onAttach, web view references, page extras and queued
 * javascript strings. setButtonOfTitleBar builds title-bar buttons from the extras DTO, where the
 * button kind picks an image or a text label. A click either runs page javascript through
 * javascriptCallToServer or maps a reserved keyword to back, home or finish on the host activity.
 * Contact picking stores a javascript template, starts a pick activity, and onActivityResult puts
 * the chosen number into that template. The public methods after the hooks marker are empty or
 * only log, so subclasses override just the ones they need.
 */
package kr.dravitro.webviewlibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.webview.CustomWebViewClient;
import kr.dravitro.webviewlibrary.am_webView.webview.DravitroWebView;
import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForResult;
import kr.dravitro.webviewlibrary.eventBus.OttoEventMusicPlayerEvent;

/**
 * DravitroParentActivity 의 컨테이너에 놓이는 모든 Fragment 의 부모 클래스.
 * 공통 필드, 타이틀바 버튼, javascript 이벤트 값을 관리하고, 자식이 재정의하는 hook 들을 제공한다.
 */
public class DravitroParentFragment extends Fragment {

    /**
     * Stays null when the fragment is attached to a context that is not a DravitroParentActivity;
     * every method here that uses it checks for null first.
     */
    public DravitroParentActivity m_objParentActivityOfFragment = null;
    /**
     * Set in onAttach; onActivityResult returns early while it is null, and DravitroMediaFragment
     * uses it to get the audio service.
     */
    public Context m_objFragmentContext = null;
    public View m_fragView = null;
    /**
     * Not created in this class; it stays null until something assigns it.
     */
    public FragmentBaseHandler m_objFragmentBaseHandler = null;

    /**
     * Source of title-bar button kinds, their javascript and their image resource IDs;
     * setButtonOfTitleBar does nothing while this is null.
     */
    public WebViewExtraDTO m_objWebViewExtraDTO = null;
    public DravitroWebView m_objWebView = null;
    public CustomWebViewClient m_objWebViewClient = null;

    public boolean m_bCallOnCreateView = false;         //onCreateView 직후 첫 onResume 구분용
    public boolean m_bFragmentForcePopFlag = false;     //onResume 시 강제로 pop 할 fragment
    public boolean m_bBtnDuplicationClickDenyFlag = false;

    /**
     * Also written by FragmentBaseHandler on message 1085, and returned by both
     * getJavascriptEventDeviceCancel and getEventJavascript.
     */
    public String m_strJavascriptEventDeviceCancel = "";   //뒤로가기 시 실행할 javascript
    private String m_strJavascriptForIntentResult = "";    //Activity 결과를 전달할 javascript
    private boolean m_bJavascriptDeviceCancelFlag = false;
    private boolean m_bIndicatorEnabled = true;            //로딩 indicator 표시 여부
    private String m_strJsPhoneNumFromContact = "";        //연락처 선택 결과를 전달할 javascript

    /**
     * Handles only msg.what 1085, which replaces the device-cancel javascript; every other message
     * is ignored after the default handling.
     */
    public class FragmentBaseHandler extends Handler {
        public FragmentBaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1085) {    //device cancel event javascript
                // A null or non-String payload resets the value to "" instead of keeping the old
                // script, so readers never get null.
                m_strJavascriptEventDeviceCancel = (msg.obj instanceof String) ? (String) msg.obj : "";
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept even when it is not the parent activity type; only the activity
        // reference is left null in that case.
        if (context instanceof DravitroParentActivity) m_objParentActivityOfFragment = (DravitroParentActivity) context;
        m_objFragmentContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        //다른 화면에서 제거 요청된 fragment 는 다시 보이면 바로 pop 한다
        if (m_bFragmentForcePopFlag && m_objParentActivityOfFragment != null) {
            // Clearing the flag before the removal means a later onResume does not try to remove
            // this fragment a second time.
            m_bFragmentForcePopFlag = false;
            m_objParentActivityOfFragment.removeFragment(this);
        }
    }

    /**
     * @return 이 fragment 가 컨테이너의 최상단(현재 보이는) fragment 이면 true
     */
    public boolean isTopFragment() {
        // A detached fragment, or one without a parent activity, is never reported as the top
        // fragment.
        if (m_objParentActivityOfFragment == null || !isAdded()) return false;
        // Uses the activity's container ID when it is positive, otherwise this fragment's own
        // container ID from getId(). findFragmentById returns the fragment currently in that
        // container, so the identity check tells whether this one is on top.
        int nContainerID = m_objParentActivityOfFragment.m_nFragmentContainerLayoutID > 0 ? m_objParentActivityOfFragment.m_nFragmentContainerLayoutID : getId();
        return m_objParentActivityOfFragment.getSupportFragmentManager().findFragmentById(nContainerID) == this;
    }

    ////////////////////////////////////// indicator //////////////////////////////////////////////
    public void setIndicatorEnabled(boolean bEnabled) {
        m_bIndicatorEnabled = bEnabled;
    }

    public boolean getIndicatorEnabled() {
        return m_bIndicatorEnabled;
    }

    ////////////////////////////////////// javascript /////////////////////////////////////////////
    public void setJavascriptForIntentResult(String javascript) {
        // A null argument is stored as "", so the getter never returns null;
        // setJavascriptEventDeviceCancel follows the same rule.
        m_strJavascriptForIntentResult = javascript == null ? "" : javascript;
    }

    public String getJavascriptForIntentResult() {
        return m_strJavascriptForIntentResult;
    }

    public void setJavascriptDeviceCancelFlag(boolean bCancel) {
        m_bJavascriptDeviceCancelFlag = bCancel;
    }

    public boolean getJavascriptDeviceCancelFlag() {
        return m_bJavascriptDeviceCancelFlag;
    }

    public void setJavascriptEventDeviceCancel(String javascript) {
        m_strJavascriptEventDeviceCancel = javascript == null ? "" : javascript;
    }

    public String getJavascriptEventDeviceCancel() {
        return m_strJavascriptEventDeviceCancel;
    }

    /**
     * Returns the same string as getJavascriptEventDeviceCancel.
     */
    public String getEventJavascript() {
        return m_strJavascriptEventDeviceCancel;
    }

    public DravitroWebView getWebViewInstance() {
        return m_objWebView;
    }

    /**
     * 타이틀바 버튼을 WebViewExtraDTO 의 종류/javascript 로 설정한다.
     *
     * @param btnView 버튼 TextView
     * @param nPosition 1 = 왼쪽, 2 = 오른쪽
     */
    public void setButtonOfTitleBar(TextView btnView, int nPosition) {
        // With no view or no DTO the button is left exactly as it was, including its visibility
        // and listener.
        if (btnView == null || m_objWebViewExtraDTO == null) return;
        // Position 1 selects the left-side values; any other number, not only 2, selects the right
        // side.
        final String strKind = nPosition == 1 ? m_objWebViewExtraDTO.m_strLeftBtnType : m_objWebViewExtraDTO.m_strRightBtnType;
        final String strJS = nPosition == 1 ? m_objWebViewExtraDTO.m_strLeftBtnJs : m_objWebViewExtraDTO.m_strRightBtnJs;

        // An empty or reserved empty kind hides the button with GONE, so it takes no layout space
        // and gets no click listener.
        if (TextUtils.isEmpty(strKind) || strKind.equals(AmCommLibConstantDefine.DEF_JSON_VALUE_EMPTY)) {
            btnView.setVisibility(View.GONE);
            return;
        }
        btnView.setVisibility(View.VISIBLE);

        // Unknown kinds map to -1, and a DTO resource ID of 0 also fails the positive check, so
        // both fall back to a text button.
        int nResourceID = getTitleBarButtonResourceID(strKind);
        if (nResourceID > 0) {  //지정된 버튼 이미지
            btnView.setText("");
            btnView.setBackgroundResource(nResourceID);
        } else {                //이미지가 없으면 글자 버튼
            // Clearing the background removes any image set by an earlier call on the same view
            // before the text label is shown.
            btnView.setBackgroundResource(0);
            btnView.setText(getTitleBarButtonLabel(strKind));
        }

        // The listener captures kind and javascript as they are now; later DTO changes reach the
        // button only if this method is called again.
        btnView.setOnClickListener(v -> onTitleBarButtonClicked(strKind, strJS));
    }

    private void onTitleBarButtonClicked(String strKind, String strJS) {
        // Without a parent activity the click has no effect.
        if (m_objParentActivityOfFragment == null) return;
        //javascript 가 예약어("__...")가 아니면 페이지의 javascript 를 실행한다
        if (!TextUtils.isEmpty(strJS) && !strJS.startsWith(AmCommLibConstantDefine.DEF_SYS_RESERVED_KEYWORD_HEADER)) {
            // Any non-empty javascript that does not begin with the reserved header is treated as
            // page script and does not take a title-bar action; javascriptCallToServer is empty in
            // this class, so only subclasses act on it.
            javascriptCallToServer(strJS);
            return;
        }
        // A reserved keyword in the javascript overrides the button kind; with empty or
        // empty-value javascript the kind decides. For example, a back-kind button with ""
        // javascript resolves to back and calls onBackPressed.
        String strAction = TextUtils.isEmpty(strJS) || strJS.equals(AmCommLibConstantDefine.DEF_JSON_VALUE_EMPTY) ? strKind : strJS;
        // Back and close both go through the activity's back handling; actions other than back,
        // close, home and finish, such as menu or search, do nothing here.
        if (strAction.equals(AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_BACK) || strAction.equals(AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_CLOSE)) {
            m_objParentActivityOfFragment.onBackPressed();
        } else if (strAction.equals(AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_HOME)) {
            m_objParentActivityOfFragment.moveToHome();
        } else if (strAction.equals(AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_FINISH)) {
            m_objParentActivityOfFragment.finish();
        }
    }

    /**
     * Only called after setButtonOfTitleBar has checked that the DTO is non-null and the kind is
     * non-empty, so the switch never sees null. Close and finish share the close image.
     */
    private int getTitleBarButtonResourceID(String strKind) {
        WebViewExtraDTO dto = m_objWebViewExtraDTO;
        switch (strKind) {
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_BACK: return dto.m_nResourceID_BACK_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_CLOSE:
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_FINISH: return dto.m_nResourceID_CLOSE_BUTTON;
            case "__complete__": return dto.m_nResourceID_COMPLETE_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_EDIT: return dto.m_nResourceID_EDIT_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_HOME: return dto.m_nResourceID_HOME_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_INTRODUCE: return dto.m_nResourceID_INTRODUCE_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_MENU: return dto.m_nResourceID_MENU_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_MODIFY: return dto.m_nResourceID_MODIFY_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_REGISTER: return dto.m_nResourceID_REGISTER_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_SEARCH: return dto.m_nResourceID_SEARCH_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_SETTING: return dto.m_nResourceID_SETTING_BUTTON;
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_WRITE: return dto.m_nResourceID_WRITE_BUTTON;
            default: return -1;
        }
    }

    /**
     * Labels for the reserved kinds; any other kind is shown as its own raw text.
     */
    private static String getTitleBarButtonLabel(String strKind) {
        switch (strKind) {
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_BACK: return "뒤로";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_CLOSE: return "닫기";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_FINISH: return "종료";
            case "__complete__": return "완료";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_EDIT: return "편집";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_HOME: return "홈";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_INTRODUCE: return "소개";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_MENU: return "메뉴";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_MODIFY: return "수정";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_REGISTER: return "등록";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_SEARCH: return "검색";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_SETTING: return "설정";
            case AmCommLibConstantDefine.DEF_TITLEBAR_BTN_KIND_WRITE: return "글쓰기";
            default: return strKind;   //예약어가 아닌 값은 그대로 글자 버튼
        }
    }

    /**
     * 연락처에서 전화번호를 골라 json 의 javascript 의 {RETURN} 자리에 넣어 호출한다.
     *
     * @param json {"javascript":"javascript:fn('{RETURN}')"}
     */
    public void getPhoneNumFromContact(String json) throws JSONException {
        // A malformed JSON string throws JSONException to the caller before the picker starts, and
        // the previous template is kept.
        m_strJsPhoneNumFromContact = CommFunc.hasJsonCheck(new JSONObject(json), "javascript", "");
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // The picked contact comes back through onActivityResult under this same request code.
        startActivityForResult(intent, AmCommLibConstantDefine.INTENT_RESULT_PHONE_NUM_FROM_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are handled only by the superclass.
        if (requestCode != AmCommLibConstantDefine.INTENT_RESULT_PHONE_NUM_FROM_CONTACT) return;
        // On cancel or empty data the stored template is not cleared; the next call to
        // getPhoneNumFromContact overwrites it.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || m_objFragmentContext == null) return;

        String strPhoneNum = "";
        // The query selects only the NUMBER column, so column 0 of the first row is the number,
        // and try-with-resources closes the cursor.
        try (Cursor cursor = m_objFragmentContext.getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) strPhoneNum = cursor.getString(0);
        } catch (Exception e) {
            // A failed query leaves the number as "", and the javascript is still called with an
            // empty value.
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
        }
        // String.replace swaps every {RETURN}; for example "javascript:fn('{RETURN}')" with
        // 555-0100 becomes "javascript:fn('555-0100')".
        if (!TextUtils.isEmpty(m_strJsPhoneNumFromContact))
            javascriptCallToServer(m_strJsPhoneNumFromContact.replace("{RETURN}", strPhoneNum == null ? "" : strPhoneNum));
        // Cleared so a later result cannot reuse this template.
        m_strJsPhoneNumFromContact = "";
    }

    ////////////////////////////////// hooks (자식 fragment 에서 재정의) ///////////////////////////////
    public void onBackPressed() {
        // The base version only logs; subclasses override it to handle back navigation themselves.
        DravitroLog.d("DravitroParentFragment::onBackPressed");
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    public void dispLoadingBar(boolean isEnable) {
    }

    public void initWebViewFrame() {
    }

    /**
     * Empty here, so title-bar scripts and contact results reach the page only when a subclass
     * overrides this.
     */
    public void javascriptCallToServer(String jsCallUrl) {
    }

    public void callDocumentViewer(String m_strFileDownloadURL, String m_strFileMimeType, String m_strDocumentViewerMarketURL) {
    }

    public void callPrevFrameJavascript(String frameJavascriptCommand) {
    }

    public void changeTitleBarInfo(WebViewExtraDTO objOtherWebViewDTO) {
    }

    public void changeWebViewURL(WebViewExtraDTO objOtherWebViewDTO) {
    }

    public void returnUrlToServer(String strReturnURL) {
    }

    public void setHtmlForLoadData(String HtmlForLoadData) {
    }

    public void setJavascriptOnResume(String strJsOnResume) {
    }

    public void setLeftBtnJavascriptOfTitleBar(String strJSLeftTitleButtonCall) {
    }

    public void setLeftBtnKindOfTitleBar(String strLeftTitleButtonKind) {
    }

    public void setReloadOnResumeFlag(String strReloadOnResume) {
    }

    public void setRightBtnJavascriptOfTitleBar(String strJSRightTitleButtonCall) {
    }

    public void setRightBtnKindOfTitleBar(String strRightTitleButtonKind) {
    }

    public void setTitleOfTitleBar(String strTitle) {
    }

    public void setTitleOfWebView(String strTitle) {
    }

    public void setUrlPostArgument(String strPostParams) {
    }

    public void setWebViewFrameType(String strFrameType) {
    }

    public void setWebViewPageURL(String strURL) {
    }

    public void setWebViewPreventBackKeyCancel(boolean bBackKeyPreventFlag) {
    }

    public void ottoEventReceiverForResult(OttoEventForResult objOttoEventForResult) {
    }

    public void ottoEventReceiverMusicPlayerEvent(OttoEventMusicPlayerEvent objOttoEvent) {
    }

    public void ottoEventReceiverPhoneCalling() {
    }

    public void ottoEventReceiverNetConnectivityChange() {
    }

    /**
     * Called by DravitroMediaFragment when audio focus is lost; playback pauses only if a subclass
     * overrides this.
     */
    public void mediaPlayerPause() {
    }
}
