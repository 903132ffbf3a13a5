/*
 * Exposes native features to a WebView page: each @JavascriptInterface method takes one JSON
 * string from the page's script and passes it to one of several lazily built handler objects, or
 * in a few cases straight to the activity. Every handler is constructed from the current activity
 * field on the first call that needs it and is then reused for all later calls on this bridge
 * instance. Five entry points first ask isBridgeDisabled, which reads the activity's current
 * fragment and its extra DTO, and return early when a link is missing. A JSONException from a
 * handler is caught and at most printed, so the script never receives a return value or an error
 * from these calls.
 */
package app.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;

import org.json.JSONException;

public class BridgeInterface {

    /**
     * Dereferences activity immediately, so a null activity fails here with a
     * NullPointerException; fragment and viewTag are snapshots taken once and are not refreshed if
     * the activity later replaces its fragment.
     */
    public BridgeInterface(DravitroParentActivity activity) {
        this.activity = activity;
        this.fragment = this.activity.m_objFragmentInActivity;
        // viewTag stays null when there is no fragment or the fragment has no extra DTO; for
        // example, a fragment whose m_objWebViewExtraDTO is null yields viewTag == null, which
        // CloseCurrentFrame then treats as empty.
        this.viewTag = (this.fragment != null && this.fragment.m_objWebViewExtraDTO != null) ? this.fragment.m_objWebViewExtraDTO.m_strViewTagName : null;
    }

    // 브릿지 연결을 해제해야 하는 경우를 판단
    private boolean isBridgeDisabled() {
        DravitroLog.e("developer1 : AM_BridgeInterface::enableBridgeEvent start 001");
        // Unlike the constructor's snapshot, this reads the live chain activity -> fragment -> DTO
        // on every call, so a bridge whose activity has since lost its fragment reports disabled;
        // any one of the three links being null returns true.
        if (activity == null || activity.m_objFragmentInActivity == null || activity.m_objFragmentInActivity.m_objWebViewExtraDTO == null) {
            DravitroLog.e("developer1 : AM_BridgeInterface::enableBridgeEvent start 001_1");
            return true;
        }
        return false;
    }

    /**
     * Public and reassignable; handlers created after a change are built with the new value, while
     * handlers already created were constructed with the earlier one.
     */
    public DravitroParentActivity activity;
    /**
     * All handler fields start null and are filled on first use; appHandler is shared by
     * RunAppByPackage, CallJavascript, RunAppByCustomUrl, OpenNewPage, FileDownload, FileUpload,
     * AppInstall, PackageExists, CloseWebView, TerminateApp and DocumentView.
     */
    private AppActionBridge appHandler = null;
    /**
     * Shared by ToastMessage, InputBox, MenuList, MessageBox and MessageBoxA.
     */
    private MessageBoxHelper dialogHandler = null;
    /**
     * Has no explicit initializer, but as a field it still defaults to null like the others, so
     * the lazy null checks below work the same way.
     */
    private NaviBridge frameHandler;
    /**
     * Shared by the free and authorized sound and VOD calls.
     */
    private MediaBridge mediaHandler = null;
    private EbookJsBridge ebookHandler = null;
    /**
     * Serves the push, password lock, touch ID, account, app initialization, share, email,
     * network, phone number and user data entry points.
     */
    private JsBridgeHandler accountHandler = null;
    private CartoonBridge cartoonHandler = null;
    private PurchaseHandler purchaseHandler = null;
    /**
     * Reached only through GeneralExec, GeneralSelect and DbFileDownload, all three of which pass
     * isBridgeDisabled first, so it is never built while the fragment or DTO is missing.
     */
    private DatabaseBridge dbHandler = null;
    /**
     * LabelPhoto is gated but KakaoLogin is not, so this handler can be created by KakaoLogin even
     * while the bridge reports disabled.
     */
    private SocialHandler snsHandler = null;
    /**
     * Snapshot of the activity's fragment at construction time; may be null.
     */
    public  DravitroParentFragment fragment;
    public  String viewTag;

    /**
     * Pattern for most entry points below: build the handler if it is still null, hand it the raw
     * JSON, and swallow a JSONException after printing its stack trace unconditionally.
     */
    @JavascriptInterface
    public void RunAppByPackage(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.runAppByPackage(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void CallJavascript(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.callJavascript(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * callPrevFrame is called outside a try, so it declares no checked JSONException; a runtime
     * exception it throws goes back up to the WebView's calling thread.
     */
    @JavascriptInterface
    public void CallPrevFrameJavascript(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        frameHandler.callPrevFrame(jsonData);
    }

    /**
     * Delegates to openCustomUrlOrMarket with the same JSON; parsing and the choice between URL
     * and store are left to the handler.
     */
    @JavascriptInterface
    public void RunAppByCustomUrl(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.openCustomUrlOrMarket(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sound and VOD calls reuse one MediaBridge, so state the handler keeps between calls is
     * shared by all four media entry points.
     */
    @JavascriptInterface
    public void FreeSoundPlay(String jsonData) {
        if (mediaHandler == null) {
            mediaHandler = new MediaBridge(activity);
        }
        try {
            mediaHandler.requestSoundList(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void AuthSoundPlay(String jsonData) {
        if (mediaHandler == null) {
            mediaHandler = new MediaBridge(activity);
        }
        try {
            mediaHandler.requestSoundAuth(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Gated: with no fragment or no DTO on the activity, the call returns before any database
     * handler is built and the JSON is dropped without output.
     */
    @JavascriptInterface
    public void GeneralExec(String jsonData) {
        if (isBridgeDisabled()) return;
        if (dbHandler == null) {
            dbHandler = new DatabaseBridge(activity);
        }
        dbHandler.execute(jsonData);
    }

    @JavascriptInterface
    public void GeneralSelect(String jsonData) {
        // Logs the viewTag captured at construction, which may differ from the activity's current
        // fragment tag.
        DravitroLog.e("developer2 : AM_BridgeInterface::GeneralSelect start 001 " + viewTag);
        if (isBridgeDisabled()) return;
        DravitroLog.e("developer2 : AM_BridgeInterface::GeneralSelect start 002");
        if (dbHandler == null) {
            dbHandler = new DatabaseBridge(activity);
        }
        DravitroLog.e("developer2 : AM_BridgeInterface::GeneralSelect start 003");
        dbHandler.selectDatabase(jsonData);
    }

    /**
     * The three e-book calls share one EbookJsBridge and print JSONException stack traces
     * unconditionally.
     */
    @JavascriptInterface
    public void EbookDataSize(String jsonData) {
        if (ebookHandler == null) {
            ebookHandler = new EbookJsBridge(activity);
        }
        try {
            ebookHandler.EbookDataSize(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void EbookDeleteData(String jsonData) {
        if (ebookHandler == null) {
            ebookHandler = new EbookJsBridge(activity);
        }
        try {
            ebookHandler.deleteEbookData(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void EbookView(String jsonData) {
        if (ebookHandler == null) {
            ebookHandler = new EbookJsBridge(activity);
        }
        try {
            ebookHandler.EbookView(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void FreeVodPlay(String jsonData) {
        if (mediaHandler == null) {
            mediaHandler = new MediaBridge(activity);
        }
        try {
            mediaHandler.requestVodStream(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void AuthVodPlay(String jsonData) {
        if (mediaHandler == null) {
            mediaHandler = new MediaBridge(activity);
        }
        try {
            mediaHandler.requestVodAuth(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * showToast is called outside a try, so it declares no checked JSONException.
     */
    @JavascriptInterface
    public void ToastMessage(String jsonData) {
        if (dialogHandler == null) {
            dialogHandler = new MessageBoxHelper(activity);
        }
        dialogHandler.showToast(jsonData);
    }

    @JavascriptInterface
    public void InputBox(String jsonData) {
        if (dialogHandler == null) {
            dialogHandler = new MessageBoxHelper(activity);
        }
        // Unlike the app-action calls, dialog, frame and account calls print the stack trace only
        // when DeviceInfo.DEBUGGING is true, so in other builds a malformed payload fails with no
        // output.
        try {
            dialogHandler.showInputDialog(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    /**
     * showMenuFromJson parses its own JSON without a checked exception reaching this method.
     */
    @JavascriptInterface
    public void MenuList(String jsonData) {
        if (dialogHandler == null) {
            dialogHandler = new MessageBoxHelper(activity);
        }
        dialogHandler.showMenuFromJson(jsonData);
    }

    @JavascriptInterface
    public void MessageBox(String jsonData) {
        if (dialogHandler == null) {
            dialogHandler = new MessageBoxHelper(activity);
        }
        try {
            dialogHandler.showMessageBox(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void MessageBoxA(String jsonData) {
        if (dialogHandler == null) {
            dialogHandler = new MessageBoxHelper(activity);
        }
        dialogHandler.showMessageBoxA(jsonData);
    }

    /**
     * Title-frame changes go through frameHandler, whereas bottom-frame changes go straight to the
     * activity.
     */
    @JavascriptInterface
    public void ChangeTitleFrame(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        try {
            frameHandler.changeTitleFrame(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void ChangeBottomFrame(String jsonData) {  //화면변경
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        // Bottom-frame change is sent directly to the activity, not through frameHandler; the
        // handler is still built first, so a later frame call finds it ready.
        this.activity.changeBottomFrame(jsonData);
    }

    @JavascriptInterface
    public void ChangeBottomFrameBtnRight(String jsonData) {  //화면변경_ChangeBottomFrame
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        // Same direct route to the activity as ChangeBottomFrame, for the right-button variant.
        this.activity.changeBottomFrameBtnRight(jsonData);
    }

    @JavascriptInterface
    public void ChangeFrameUrl(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        try {
            frameHandler.changeFrameUrl(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void MoveToCurrentFullFrame(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        try {
            frameHandler.moveToCurrentFullFrame(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void MoveToCurrentBottomFrame(String jsonData) {  //화면변경
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        // Sent directly to the activity rather than through frameHandler, matching the other
        // bottom-frame calls.
        this.activity.moveToCurrentBottomFrame(jsonData);
    }


    @JavascriptInterface
    public void MoveToCurrentTitleFrame(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        try {
            frameHandler.moveToCurrentTitleFrame(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void MoveToNextFullFrame(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        try {
            frameHandler.moveToNextFullFrame(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void MoveToNextBottomFrame(String jsonData) {  //화면변경
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        // Also delegated directly to the activity, like the other bottom-frame methods.
        this.activity.moveToNextBottomFrame(jsonData);
    }

    @JavascriptInterface
    public void MoveToNextTitleFrame(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        try {
            frameHandler.moveToNextTitleFrame(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void CloseCurrentFrame(String jsonData) {
        // Not gated up front: the disabled case still does cleanup below before returning.
        DravitroLog.e("developer1 : AM_BridgeInterface::CloseCurrentFrame >> Calling");

        // 브릿지 연결이 필요없는 경우
        if (isBridgeDisabled()) {
            // Even when disabled, a non-null, non-zero-length viewTag snapshot lets the activity
            // remove the flag it set for that fragment tag; TextUtils.isEmpty returns true for
            // both null and zero-length, so a missing tag skips cleanup.
            if (activity != null && !TextUtils.isEmpty(viewTag)) {
                this.activity.removeFlagSetOnFragment(viewTag);
            }
            return;
        }
        DravitroLog.e("developer1 : AM_BridgeInterface::CloseCurrentFrame003 >> Calling");
        // The handler is built only when an activity exists; otherwise frameHandler stays null and
        // the close request below is skipped.
        if (activity != null && frameHandler == null) {
            frameHandler = new NaviBridge(activity);
            DravitroLog.e("developer1 : AM_BridgeInterface::CloseCurrentFrame004 >> Calling");
        }

        if (frameHandler != null) {
            DravitroLog.e("developer1 : AM_BridgeInterface::CloseCurrentFrame005 >> Calling");
            try {
                frameHandler.handleCloseCurrentFrame(jsonData);
            } catch (JSONException exception) {
                if (DeviceInfo.DEBUGGING) exception.printStackTrace();
            }
            DravitroLog.e("developer1 : AM_BridgeInterface::CloseCurrentFrame006 >> Calling");
        }
    }


    /**
     * Not gated and with no try: closeAllFrames declares no checked JSONException.
     */
    @JavascriptInterface
    public void CloseAllFrame(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }

        frameHandler.closeAllFrames(jsonData);
    }

    /**
     * Routes change-event registrations through frameHandler; a JSONException is printed only in
     * debugging builds.
     */
    @JavascriptInterface
    public void ChangeEventReceiver(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        try {
            frameHandler.handleChangeEvent(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    /**
     * Push, lock and touch ID calls all share one JsBridgeHandler, so their state lives in that
     * single instance.
     */
    @JavascriptInterface
    public void PushStatus(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.applyPushStatus(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void TogglePush(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.togglePushStatus(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void InitializeAccountInfo(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.showInitializeAccountInfo(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    /**
     * handleAccountInfo is called outside a try and declares no checked JSONException.
     */
    @JavascriptInterface
    public void AccountInfo(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.handleAccountInfo(jsonData);
    }

    @JavascriptInterface
    public void PasswordLockOptionStatus(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.reportPasswordLockStatus(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void TogglePasswordLockOption(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.togglePasswordLock(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void TouchIDStatus(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.reportTouchIdUsage(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    /**
     * toggleTouchIdStatus is called outside a try, unlike the touch ID status report above.
     */
    @JavascriptInterface
    public void ToggleTouchID(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.toggleTouchIdStatus(jsonData);
    }

    @JavascriptInterface
    public void PasswordLockStatus(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.reportPasswordLockStatusState(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    /**
     * Forwards to accountHandler.dispatchContactsTask; trace this call by the handler method, not
     * the bridge name.
     */
    @JavascriptInterface
    public void PasswordLockLogin(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.dispatchContactsTask(jsonData);
    }

    /**
     * Forwards to accountHandler.handleViewCall.
     */
    @JavascriptInterface
    public void ReadCode(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.handleViewCall(jsonData);
    }

    /**
     * Forwards to accountHandler.scheduleFingerprintToggle.
     */
    @JavascriptInterface
    public void TouchIDLogin(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.scheduleFingerprintToggle(jsonData);
    }

    /**
     * Forwards to accountHandler.refreshUi.
     */
    @JavascriptInterface
    public void ChangePasswordLock(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.refreshUi(jsonData);
    }

    /**
     * Forwards to accountHandler.refreshLounge.
     */
    @JavascriptInterface
    public void PasswordLock(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.refreshLounge(jsonData);
    }

    @JavascriptInterface
    public void InitializeApp(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.initializeApp(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    /**
     * Sharing goes through accountHandler.handleJsonRequest, not through snsHandler.
     */
    @JavascriptInterface
    public void ShareSns(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.handleJsonRequest(jsonData);
    }

    @JavascriptInterface
    public void SendEmail(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.sendEmail(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void NetworkStatus(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.reportNetworkStatus(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    /**
     * requestPhoneNumFromContact may throw JSONException, which is printed only in debugging
     * builds.
     */
    @JavascriptInterface
    public void SelectPhoneNum(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        try {
            accountHandler.requestPhoneNumFromContact(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    /**
     * OpenNewPage, FileDownload, FileUpload, AppInstall and PackageExists all reuse appHandler and
     * print JSONException stack traces unconditionally.
     */
    @JavascriptInterface
    public void OpenNewPage(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.openHtmlUrl(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void FileDownload(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.downloadFiles(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void FileUpload(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.uploadFile(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void AppInstall(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.installAppFromMarket(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void PackageExists(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.checkAppExistence(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Delegates to appHandler.exitApp.
     */
    @JavascriptInterface
    public void CloseWebView(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.exitApp(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Delegates to appHandler.showAlertDialog, not to exitApp.
     */
    @JavascriptInterface
    public void TerminateApp(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.showAlertDialog(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * updateUserData is called outside a try and declares no checked JSONException.
     */
    @JavascriptInterface
    public void ServiceAppUserData(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.updateUserData(jsonData);
    }

    /**
     * handleUserDataRequest likewise needs no JSONException handling here.
     */
    @JavascriptInterface
    public void ServiceAppUserFunction(String jsonData) {
        if (accountHandler == null) {
            accountHandler = new JsBridgeHandler(activity);
        }
        accountHandler.handleUserDataRequest(jsonData);
    }

    /**
     * The cartoon calls and PhotoView share one CartoonBridge and print JSONException stack traces
     * unconditionally.
     */
    @JavascriptInterface
    public void CartoonDataSize(String jsonData) {
        if (cartoonHandler == null) {
            cartoonHandler = new CartoonBridge(activity);
        }
        try {
            cartoonHandler.handleCartoonDataSize(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void CartoonDeleteData(String jsonData) {
        if (cartoonHandler == null) {
            cartoonHandler = new CartoonBridge(activity);
        }
        try {
            cartoonHandler.handleCartoonDelete(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void CartoonView(String jsonData) {
        if (cartoonHandler == null) {
            cartoonHandler = new CartoonBridge(activity);
        }
        try {
            cartoonHandler.openCartoonFragment(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo viewing is served by cartoonHandler.openGalleryFragment.
     */
    @JavascriptInterface
    public void PhotoView(String jsonData) {
        if (cartoonHandler == null) {
            cartoonHandler = new CartoonBridge(activity);
        }
        try {
            cartoonHandler.openGalleryFragment(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Document viewing goes through appHandler, not cartoonHandler.
     */
    @JavascriptInterface
    public void DocumentView(String jsonData) {
        if (appHandler == null) {
            appHandler = new AppActionBridge(activity);
        }
        try {
            appHandler.openDocumentViewer(jsonData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * refreshCurrentFrame is called outside a try, so it declares no checked JSONException.
     */
    @JavascriptInterface
    public void RefreshCurrentFrame(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        frameHandler.refreshCurrentFrame(jsonData);
    }

    /**
     * Forwards to frameHandler.handleSamCall; a JSONException is printed only in debugging builds.
     */
    @JavascriptInterface
    public void SAM(String jsonData) {
        if (frameHandler == null) {
            frameHandler = new NaviBridge(activity);
        }
        try {
            frameHandler.handleSamCall(jsonData);
        } catch (JSONException exception) {
            if (DeviceInfo.DEBUGGING) exception.printStackTrace();
        }
    }

    /**
     * Purchases use their own handler; its JSONException is always printed.
     */
    @JavascriptInterface
    public void PlatformIAP(String jsonData) {
        if (purchaseHandler == null) {
            purchaseHandler = new PurchaseHandler(activity);
        }
        try {
            purchaseHandler.handlePurchase(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void DbFileDownload(String jsonData) {

        // Gated like the other database calls, so a download request is dropped while the fragment
        // or DTO is missing.
        if (isBridgeDisabled()) return;

        if (dbHandler == null) {
            dbHandler = new DatabaseBridge(activity);
        }
        dbHandler.requestDatabaseDownload(jsonData);
    }

    @JavascriptInterface
    public void LabelPhoto(String jsonData) {

        // Gated, unlike KakaoLogin, which shares the same snsHandler.
        if (isBridgeDisabled()) return;

        if (snsHandler == null) {
            snsHandler = new SocialHandler(activity);
        }
        snsHandler.startLabelPhoto(jsonData);
    }

    /**
     * Not gated: it runs even when isBridgeDisabled would return true.
     */
    @JavascriptInterface
    public void KakaoLogin(String jsonData) {
        if (snsHandler == null) {
            snsHandler = new SocialHandler(activity);
        }
        snsHandler.startKakaoLogin(jsonData);
    }

}
