/*
 * Shows the terms-of-use agreement screen: setup requests the clause list from the server, builds
 * one row per clause, lets the user toggle agreement on each clause or open its detail page in a
 * web view, and registers the agreed clause UIDs when the all-agree button is pressed. Each
 * request is enqueued through Retrofit from a short-lived daemon thread, and each callback wraps
 * its result in a Message with a code (1023 list, 1024 registration, 1013 intro message, 1009 no
 * network) for the handler on the main looper. The handler fills the parallel clause and button
 * arrays, whose shared length is m_nAgreement_counter. After a successful registration, or when
 * the server lists no clauses, it fetches the intro message, posts it with webViewExtra on the
 * event bus and finishes. The registration URL is a static field that setup empties and the list
 * response fills, so the list must arrive before registration can be sent.
 */
package kr.dravitro.webviewlibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.comm.EventMsgInfDatabaseHelper;
import kr.dravitro.webviewlibrary.dto_class.ClauseAgreementDTO;
import kr.dravitro.webviewlibrary.dto_class.NotificationDialogArgumentDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventDravitroLibraryMainActivityCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.IntroMessageRepo;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.UserAgreementMessageRepo;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.UserAgreementRegistrationRepo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the all-agree button and for each clause row's check and arrow
 * buttons, telling them apart by view id and tag.
 */
public class UserAgreementActivity extends DravitroParentActivity implements View.OnClickListener {
    /**
     * Copy of the extra from the starting intent; its view tag name is changed to "normal
     * activity" before it is sent with the notification event.
     */
    private WebViewExtraDTO            webViewExtra                            = null;
    /**
     * Set when a registration request is sent and cleared when registration ends without success,
     * so repeated taps on the all-agree button do not send a second request while one is pending.
     */
    private boolean                    registrationInProgress                  = false;

    /**
     * Static, so it is shared by every instance; reConnectedWidget empties it, and a complete
     * clause list response fills it before a registration request can be built from it.
     */
    public static String m_strUserAgreementRegisterUrl = "";                            //<-사용자약관서버 등록 주소
    /**
     * Appended to a clause title to form the tag of that row's arrow button, while the check
     * button carries the bare title; onClick relies on this to tell the two apart, e.g. title
     * "Privacy" gives tags "Privacy" and "Privacy_extend".
     */
    public static final String         DEF_EXTEND_BUTTON_TAG_TAIL              = "_extend";

    public ClauseAgreementDTO[]        m_arrayClauseAgreementDTO               = null;  //<-- 약관 리스트 데이터 배열
    public ImageButton[]               m_iBtnClauseAgree                       = null;  //<-- 전체 ImageButton 포인터를 관리하는 배열
    /**
     * Stays -1 before any list arrives and becomes 0 when the server sends none; at -1 or 0 every
     * loop over the arrays runs zero times, and changeButtonStatus rejects any id not below it.
     */
    public int                         m_nAgreement_counter                    = -1;    //<-- 현재 View Row Total Control 컨트롤용 변수

    /**
     * The suppression covers setSystemUiVisibility and the light status bar flag, which are
     * deprecated on newer Android versions.
     */
    @SuppressWarnings ("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_agreement);

        // 흰색 상태바에 어두운 아이콘을 표시한다.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        // Runs after setContentView because it looks up views in the inflated layout and starts
        // the clause list request.
        reConnectedWidget();
    }

    /**
     * 사용자가 약관 버튼을 눌렀을때, 상태를 변경해준다.
     *         - 다음 약관 버튼이 비활성 상태이면 클릭 가능하게 한다.
     */
    public void changeButtonStatus(int id) {
        DravitroLog.d("changeButtonStatus : " + id);
        // Ids at or beyond the counter are ignored, which also covers the state before the list
        // arrives (counter -1) and an empty list (counter 0).
        if(m_nAgreement_counter <= id) return;

        // The background chosen here reflects the state before the toggle below: an agreed clause
        // goes back to the normal look and an unagreed one gets the selected look.
        View temp_btn = m_iBtnClauseAgree[id];
        //동의 상태이면 일반 상태버튼으로, 동의 전 상태이면 선택된 버튼으로 변경한다.
        if(m_arrayClauseAgreementDTO[id].m_bAgreeStatus)
            temp_btn.setBackgroundResource(R.drawable.btn_clause_agree);
        else temp_btn.setBackgroundResource(R.drawable.user_agreement__btn_agree_selected);
        // isAllAgreement and getAgreementUID read this flag, so it must flip together with the
        // background.
        m_arrayClauseAgreementDTO[id].m_bAgreeStatus = !m_arrayClauseAgreementDTO[id].m_bAgreeStatus;//AGREE<STATUS REFRESH;

        //다음 뷰어 버튼을 재 접근 가능하게 Clickable 해 주세요.
        if((id + 1) < m_nAgreement_counter) {
            temp_btn = m_iBtnClauseAgree[id + 1];
            if (!temp_btn.isClickable()) {
                temp_btn.setBackgroundResource(R.drawable.btn_clause_agree);
                temp_btn.setClickable(true);
            }
        }
        m_iBtnClauseAgree[id].invalidate();
    }


    /**
     * Requests the intro message with the device model, Android id and connection type; the thread
     * only builds and enqueues the call, and the result comes back through the Retrofit callback
     * as message 1013.
     */
    private class RetrofitThread_IntroMessage extends Thread {
        @Override public void run() {
            DravitroUserSchema.getRetrofitInstance(m_context, true)
                             .create(IntroMessageRepo.IntroMessageInterface.class)
                             .getIntroMessage("07"
                                             , DeviceInfo.getModel()
                                             , DeviceInfo.getStrAndroidId(m_context)
                                             , DeviceInfo.getNetConnectedType(m_context))
                             .enqueue(new Callback<IntroMessageRepo>() {
                                          @Override public void onResponse(Call<IntroMessageRepo> call, Response<IntroMessageRepo> response) {
                                              IntroMessageRepo resultIMT = response.body();
                                              Message msg = Message.obtain();
                                              msg.what = 1013;
                                              msg.obj = resultIMT;
                                              // The body can be null for a non-2xx response. The
                                              // handler treats that like an empty result (E0250).
                                              m_objActivityBaseHandler.sendMessage(msg);
                                          }

                                          @Override public void onFailure(Call<IntroMessageRepo> call, Throwable t) {
                                              // A failed request is sent as 1009 when the device has
                                              // no network, and otherwise as 1013 with no body.
                                              if (!DeviceInfo.getNetConnected(m_context)) {
                                                  Message msg = Message.obtain();
                                                  msg.what = 1009;

                                                  m_objActivityBaseHandler.sendMessage(msg);
                                              } else {
                                                  m_objActivityBaseHandler.sendEmptyMessage(1013);
                                              }
                                          }
                                      }
                                     );
        }
    }

    /**
     * Requests the clause list for this device's Android id and network operator; the outcome
     * reaches the handler as 1023, or as 1009 when the request fails with no network.
     */
    private class RetrofitThread_UserAgreementMessage extends Thread {
        @Override public void run() {
            DravitroUserSchema.getRetrofitInstance(m_context, true)
                             .create(UserAgreementMessageRepo.UserAgreementMessageInterface.class)
                             .getUserAgreementInfoMessage(DeviceInfo.getStrAndroidId(m_context)
                                                         , DeviceInfo.getStringNetworkOperator(m_context))
                             .enqueue(new Callback<UserAgreementMessageRepo>() {
                                          @Override public void onResponse(Call<UserAgreementMessageRepo> call, Response<UserAgreementMessageRepo> response) {
                                              UserAgreementMessageRepo resultIMT = response.body();
                                              Message msg = Message.obtain();
                                              msg.what = 1023;
                                              msg.obj = resultIMT;
                                              m_objActivityBaseHandler.sendMessage(msg);
                                          }

                                          @Override public void onFailure(Call<UserAgreementMessageRepo> call, Throwable t) {
                                              if (!DeviceInfo.getNetConnected(m_context)) {
                                                  Message msg = Message.obtain();
                                                  msg.what = 1009;

                                                  m_objActivityBaseHandler.sendMessage(msg);
                                              } else {
                                                  // A failure while a network is present still posts
                                                  // 1023, with no object, which the handler reports as
                                                  // E0250 because the body it casts is null.
                                                  m_objActivityBaseHandler.sendEmptyMessage(1023);
                                              }
                                          }
                                      }
                                     );
        }
    }

    /**
     * Builds the registration request from the static URL by replacing its {agreement_uid_list}
     * placeholder with the comma-joined UIDs from getAgreementUID, and posts 1024 both for a
     * response and for a failure while a network is present.
     */
    private class RetrofitThread_UserAgreementRegistration extends Thread {
        @Override public void run() {
            // The protocol type derived from the registration URL is passed here, unlike the fixed
            // true used by the other two requests.
            DravitroUserSchema.getRetrofitInstance(m_context, DravitroUserSchema.getNetProtocolType(m_strUserAgreementRegisterUrl))
                             .create(UserAgreementRegistrationRepo.UserAgreementRegistrationInterface.class)
                             .UserAgreementRegistrationMessage(UserAgreementActivity.m_strUserAgreementRegisterUrl.replace("{agreement_uid_list}"
                                                                                                                                                                  , getAgreementUID()))
                             .enqueue(new Callback<UserAgreementRegistrationRepo>() {
                                          @Override public void onResponse(Call<UserAgreementRegistrationRepo> call, Response<UserAgreementRegistrationRepo> response) {
                                              UserAgreementRegistrationRepo resultIMT = response.body();
                                              Message msg = Message.obtain();
                                              msg.what = 1024;
                                              msg.obj = resultIMT;
                                              m_objActivityBaseHandler.sendMessage(msg);
                                          }

                                          @Override public void onFailure(Call<UserAgreementRegistrationRepo> call, Throwable t) {
                                              if (!DeviceInfo.getNetConnected(m_context)) {
                                                  Message msg = Message.obtain();
                                                  msg.what = 1009;

                                                  m_objActivityBaseHandler.sendMessage(msg);
                                                  // With no network the handler gets 1009 instead of
                                                  // 1024, and the 1024 case is where the in-progress
                                                  // flag is otherwise cleared, so it is cleared here.
                                                  registrationInProgress = false;
                                              } else {
                                                  m_objActivityBaseHandler.sendEmptyMessage(1024);
                                              }
                                          }
                                      }
                                     );
        }
    }

    /**
     * Runs on the main looper, so the cases below can touch views and the clause arrays directly;
     * the base class sees each message first, and this switch has no case for 1009.
     */
    class UserAgreeMessageHandler extends BaseHandler {
        public UserAgreeMessageHandler(Looper looper) {
            super(looper);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1013 :
                    dispLoadingBarForActivity(false);

                    IntroMessageRepo introMessageRepo = (IntroMessageRepo) msg.obj;

                    // A null body maps to an empty code, which sends the flow to the E0250 branch
                    // below instead of dereferencing null.
                    String langResultCode = introMessageRepo == null ? "" : introMessageRepo.getActionResult();

                    if (!(TextUtils.isEmpty(langResultCode))) {
                        String resultText = "";
                        // Only the exact code "success" counts; any other non-empty code is
                        // reported with the server's own failure code and message.
                        if (langResultCode.equals("success")) {
                            resultText = introMessageRepo.getSuccessMessage();

                            if (!TextUtils.isEmpty(resultText)) {
                                CommFunc.amToast(m_context, resultText, Toast.LENGTH_SHORT);
                            }

                            // Every notification field is copied from the response as it is, with
                            // no checks here.
                            NotificationDialogArgumentDTO notificationDialogArgumentDTO = new NotificationDialogArgumentDTO();
                            notificationDialogArgumentDTO.m_strNotificationID = introMessageRepo.getNotificationID();

                            notificationDialogArgumentDTO.m_strNotificationTitle = introMessageRepo.getNotificationDialogTitle();
                            notificationDialogArgumentDTO.m_strNotificationMessage = introMessageRepo.getNotificationDialogMessage();
                            notificationDialogArgumentDTO.m_strDoNotShowAgainDispFlag = introMessageRepo.getDoNotShowAgainDisp();
                            notificationDialogArgumentDTO.m_strCloseButtonFlag = introMessageRepo.getCloseButtonDisp();
                            notificationDialogArgumentDTO.m_strLinkButtonFlag = introMessageRepo.getLinkButtonDisp();
                            notificationDialogArgumentDTO.m_strLinkFunction = introMessageRepo.getLinkFunction();
                            notificationDialogArgumentDTO.m_strLinkWebviewTitle = introMessageRepo.getLinkWebviewTitle();
                            notificationDialogArgumentDTO.m_strLinkAppMarketUrl = introMessageRepo.getLinkAppMarketUrl();
                            notificationDialogArgumentDTO.m_strWebPageLinkUrl = introMessageRepo.getWebviewLinkUrl();
                            notificationDialogArgumentDTO.m_strLeftBtnType = introMessageRepo.getWebviewLeftBtnTypeOfTitlebar();
                            notificationDialogArgumentDTO.m_strJsOfLeftBtn = introMessageRepo.getJavascriptOfLeftBtn();
                            notificationDialogArgumentDTO.m_strRightBtnType = introMessageRepo.getWebviewRightBtnTypeOfTitlebar();
                            notificationDialogArgumentDTO.m_strJsOfRightBtn = introMessageRepo.getJavascriptOfRightBtn();
                            notificationDialogArgumentDTO.m_strReloadOnResume = introMessageRepo.getWebviewReloadOnResume();
                            notificationDialogArgumentDTO.m_strJsOnResume = introMessageRepo.getWebviewJsOnResume();
                            notificationDialogArgumentDTO.m_strTypeOfTitlebar = introMessageRepo.getTypeOfTitlebar();
                            notificationDialogArgumentDTO.m_strFlippingClose = introMessageRepo.getEnableFlippingClose();
                            notificationDialogArgumentDTO.m_strPost = introMessageRepo.getPostArgument();

                            // The tag name is set before the runnable is queued because
                            // postNotificationAndFinish sends this same object with the event.
                            webViewExtra.m_strViewTagName = "normal activity";
                            // runOnUiThread runs the action at once when called on the main
                            // thread, as this handler is, so the event is posted and the activity
                            // finishes while this message is handled.
                            runOnUiThread(new NotificationRunnable(notificationDialogArgumentDTO));
                        } else networkErrorProcess(introMessageRepo.getFailureCode(), introMessageRepo.getFailureMessage());
                    } else networkErrorProcess("E0250", getString(R.string.network_server_not_response));
                    break;

                case 1023 :
                    UserAgreementMessageRepo userAgreementMessageRepo = (UserAgreementMessageRepo) msg.obj;

                    // A null body yields a null array here, which later counts as zero clauses.
                    ClauseAgreementDTO[] ClauseAgreementArray = userAgreementMessageRepo == null ? null : userAgreementMessageRepo.getAgreementList();

                    boolean bMessageReadOK = false;

                    dispLoadingBarForActivity(false);

                    String langResultCode1 = userAgreementMessageRepo == null ? "" : userAgreementMessageRepo.getActionResult();

                    if (!(TextUtils.isEmpty(langResultCode1))) {
                        String resultText = "";
                        if (langResultCode1.equals("success")) {
                            resultText = userAgreementMessageRepo.getSuccessMessage();

                            if (!TextUtils.isEmpty(resultText)) {
                                CommFunc.amToast(m_context, resultText, Toast.LENGTH_SHORT);
                            }

                            resultText = userAgreementMessageRepo.getAgreementIntroMessage();
                            if (!TextUtils.isEmpty(resultText)) {
                                ((TextView) findViewById(R.id.tv_user_agree_title_msg)).setText(resultText);
                            }

                            // The counter is set from the server list before the arrays are
                            // allocated. All loops over the arrays use this counter as their
                            // bound. A missing or empty list (null) counts as no clauses.
                            m_nAgreement_counter = ClauseAgreementArray == null ? 0 : ClauseAgreementArray.length;

                            if (m_nAgreement_counter > 0) {
                                //실제 사용약관 정보 데이터 처리된것을 체크한다.
                                m_iBtnClauseAgree = new ImageButton[m_nAgreement_counter];
                                m_arrayClauseAgreementDTO = new ClauseAgreementDTO[m_nAgreement_counter];

                                // The list is assumed valid until a clause misses a field; the
                                // loop stops at the first empty uid, mandatory flag, title,
                                // message, detail URL or detail title, leaving the later slots
                                // null.
                                bMessageReadOK = true;
                                for (int i = 0; i < m_nAgreement_counter; i++) {
                                    m_arrayClauseAgreementDTO[i] = new ClauseAgreementDTO();

                                    // Each field is copied into a new DTO, so only the six checked
                                    // fields and the agreement flag are held for each clause.
                                    String strClauseUid = ClauseAgreementArray[i].m_strUid;
                                    if (!TextUtils.isEmpty(strClauseUid)) {
                                        m_arrayClauseAgreementDTO[i].m_strUid = strClauseUid;
                                    } else {
                                        bMessageReadOK = false;
                                        break;
                                    }

                                    String strClauseMandatory = ClauseAgreementArray[i].m_strMandatory;
                                    if (!TextUtils.isEmpty(strClauseMandatory)) {
                                        m_arrayClauseAgreementDTO[i].m_strMandatory = strClauseMandatory;
                                    } else {
                                        bMessageReadOK = false;
                                        break;
                                    }

                                    String strClauseTitle = ClauseAgreementArray[i].m_strClauseTitle;
                                    if (!TextUtils.isEmpty(strClauseTitle)) {
                                        m_arrayClauseAgreementDTO[i].m_strClauseTitle = strClauseTitle;
                                    } else {
                                        bMessageReadOK = false;
                                        break;
                                    }

                                    String strClauseMessage = ClauseAgreementArray[i].m_strClauseMessage;
                                    if (!TextUtils.isEmpty(strClauseMessage)) {
                                        m_arrayClauseAgreementDTO[i].m_strClauseMessage = strClauseMessage;
                                    } else {
                                        bMessageReadOK = false;
                                        break;
                                    }

                                    String strDetailClauseURL = ClauseAgreementArray[i].m_strDetailClauseURL;
                                    if (!TextUtils.isEmpty(strDetailClauseURL)) {
                                        m_arrayClauseAgreementDTO[i].m_strDetailClauseURL = strDetailClauseURL;
                                    } else {
                                        bMessageReadOK = false;
                                        break;
                                    }

                                    String strDetailTitle = ClauseAgreementArray[i].m_strDetailTitle;
                                    if (!TextUtils.isEmpty(strDetailTitle)) {
                                        m_arrayClauseAgreementDTO[i].m_strDetailTitle = strDetailTitle;
                                    } else {
                                        bMessageReadOK = false;
                                        break;
                                    }
                                }

                                // The registration URL is required even when every clause is
                                // complete; without it no registration can be built, so the whole
                                // list is rejected.
                                String strAgreementRegisterURL = userAgreementMessageRepo.getAgreementRegisterURL();
                                if (!TextUtils.isEmpty(strAgreementRegisterURL)) {
                                    UserAgreementActivity.m_strUserAgreementRegisterUrl = strAgreementRegisterURL;
                                } else {
                                    bMessageReadOK = false;
                                }

                                // On rejection no rows are built, so there are no clause buttons
                                // to tap.
                                if (!bMessageReadOK) {
                                    CommFunc.amToast(m_context, "서버 연결 상태가 좋지 않습니다. 연결을 확인해 주세요.", Toast.LENGTH_SHORT);
                                    m_bBtnDuplicationClickDenyFlag = false;
                                } else {
                                    //수신한 약관 리스트로 약관 뷰를 생성하고 동의 상태를 초기화한다.
                                    for (int idx = 0; idx < m_nAgreement_counter; idx++) {
                                        // Rows are added in list order, and addClauseAgreementView
                                        // puts each new check button into the first empty slot, so
                                        // row idx and button idx line up with clause idx.
                                        ClauseAgreementDTO tempData = m_arrayClauseAgreementDTO[idx];
                                        addClauseAgreementView(tempData.m_strClauseTitle, tempData.m_strClauseMessage, false);
                                        m_arrayClauseAgreementDTO[idx].m_bAgreeStatus = false;
                                    }
                                    m_bBtnDuplicationClickDenyFlag = false;
                                }
                            } else {
                                //사용자약관이 하나도 없을 경우에 인트로 메세지가 있는지 확인

                                Thread retrofit_IntroMessage_thread = new RetrofitThread_IntroMessage();
                                // With no clauses there is nothing to agree to, so the flow goes
                                // straight to the intro message, as it does after a successful
                                // registration.
                                retrofit_IntroMessage_thread.setDaemon(true);
                                retrofit_IntroMessage_thread.start();
                                dispLoadingBarForActivity(true);
                            }
                        } else networkErrorProcess(userAgreementMessageRepo.getFailureCode(), userAgreementMessageRepo.getFailureMessage());
                    } else networkErrorProcess("E0250", getString(R.string.network_server_not_response));

                    break;

                case 1024 :
                    dispLoadingBarForActivity(false);

                    UserAgreementRegistrationRepo userAgreementRegistrationRepo = (UserAgreementRegistrationRepo) msg.obj;

                    String langResultCode2 = userAgreementRegistrationRepo == null ? "" : userAgreementRegistrationRepo.getActionResult();

                    if (!(TextUtils.isEmpty(langResultCode2))) {
                        if (langResultCode2.equals("success")) {
                            String resultText = userAgreementRegistrationRepo.getSuccessMessage();

                            if (!TextUtils.isEmpty(resultText)) {
                                if (!TextUtils.isEmpty(resultText)) {
                                    CommFunc.amToast(m_context, resultText, Toast.LENGTH_SHORT);
                                }
                            }

                            // After registration succeeds, the intro message request decides what
                            // happens next; the early return skips clearing
                            // registrationInProgress, so further all-agree taps are ignored while
                            // that request runs.
                            Thread retrofit_IntroMessage_thread = new RetrofitThread_IntroMessage();
                            retrofit_IntroMessage_thread.setDaemon(true);
                            retrofit_IntroMessage_thread.start();
                            dispLoadingBarForActivity(true);
                            return;
                        } else {
                            networkErrorProcess(userAgreementRegistrationRepo.getFailureCode(), userAgreementRegistrationRepo.getFailureMessage());

                            //다시 동의/다음 버튼 활성화로 재생성
                            int nPickAgreeIndex = m_nAgreement_counter;
                            // The last clause is re-armed: with 3 clauses the index is 2; with a
                            // counter of 0 it stays 0.
                            if (nPickAgreeIndex > 0) {
                                nPickAgreeIndex--;
                            }
                            // Clearing the last clause's agreement and restoring its
                            // agree-and-next look means that, if the clause is mandatory, the user
                            // must tap it again before the all-agree button will pass
                            // isAllAgreement.
                            m_arrayClauseAgreementDTO[nPickAgreeIndex].m_bAgreeStatus = false;

                            View temp = m_iBtnClauseAgree[nPickAgreeIndex];
                            temp.setBackgroundResource(R.drawable.btn_clause_agree_and_next);
                            temp.setClickable(true);    //<--클릭가능 상태로 전환
                        }
                    } else
                        networkErrorProcess("E0250", getString(R.string.network_server_not_response));

                    // Reached after a failed or empty registration response, which re-enables the
                    // all-agree button for a retry.
                    registrationInProgress = false;

                    break;
            }
        }

        /**
         * Posts first and then finishes, so the event is on the bus before this activity goes
         * away.
         */
        private void postNotificationAndFinish (final NotificationDialogArgumentDTO paramNotificationDialogArgumentDTO) {
            // 메인 Activity 로 공지 정보를 전달하고 현재 화면을 종료한다.
            OttoEventDravitroLibraryMainActivityCall ottoData = new OttoEventDravitroLibraryMainActivityCall(webViewExtra, paramNotificationDialogArgumentDTO);
            OttoEventBusProvider.getInstance().post(ottoData);
            finish();
        }

        /**
         * Carries the notification data into runOnUiThread; the field is final, so the runnable
         * posts the object built in the 1013 case.
         */
        private class NotificationRunnable implements Runnable {
            private final NotificationDialogArgumentDTO notificationDialogArgumentDTO;

            NotificationRunnable(NotificationDialogArgumentDTO notificationDialogArgumentDTO) {
                this.notificationDialogArgumentDTO = notificationDialogArgumentDTO;
            }

            @Override public void run() {
                postNotificationAndFinish(notificationDialogArgumentDTO);
            }
        }
    } //endof class UserAgreeMessageHandler extends BaseHandler

    /**
     * Shared through forwardDismiss by the static dismiss listener, so the warning dialog only
     * closes itself.
     */
    private static void dismissDialog (DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Runs when OK is pressed on the network cost notice.
     */
    private void onNetAlertConfirmed (DialogInterface dialog, int id) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // CAlertDialog.m_bNetAccessInfMessageDisp is a static flag that showNetworkMessage sets to
        // false before building the checkbox; when it is true at confirmation, the notice id is
        // stored so later launches skip the dialog.
        if (CAlertDialog.m_bNetAccessInfMessageDisp) {
            // 통신 과금 메세지 디비 기록
            EventMsgInfDatabaseHelper dbHelper = new EventMsgInfDatabaseHelper(m_context, null, 1);
            // The lookup before the insert keeps a single row for the notice id even if OK is
            // confirmed more than once.
            if (!dbHelper.searchMessageNotDispId("99999_NETWORK_FARE", 0)) {
                dbHelper.insertNotDispMsgId("99999_NETWORK_FARE", 0);
            }
        }

        // The notice counts as confirmed whether or not the checkbox was ticked (flag false = do not show).
        AppSettingPreferenceDTO.setNetUseAlertMsgDisp(m_context, false);
    }

    /**
     * Bound to the notice's OK button; as an inner class it reaches this activity's
     * onNetAlertConfirmed.
     */
    private class NetAlertClickListener implements DialogInterface.OnClickListener {
        @Override public void onClick(DialogInterface dialog, int id) {
            onNetAlertConfirmed(dialog, id);
        }
    }

    /**
     * Static entry point that routes to the instance handler of the given activity.
     */
    public static void forwardNetAlertConfirmed (UserAgreementActivity activity, DialogInterface dialog, int id) {
        activity.onNetAlertConfirmed(dialog, id);
    }

    /**
     * Static nested listener with no reference to the activity, used for the not-all-agreed
     * warning; it only dismisses.
     */
    private static class DismissClickListener implements DialogInterface.OnClickListener {
        public DismissClickListener () { }

        @Override public void onClick(DialogInterface dialog, int id) {
            UserAgreementActivity.forwardDismiss(dialog, id);
        }
    }

    public static void forwardDismiss (DialogInterface dialog, int id) {
        dismissDialog(dialog, id);
    }

    public void showNetworkMessage () {
        // m_context is set to this activity in reConnectedWidget, so the cast holds once setup has
        // run; a finishing activity shows no dialog.
        Activity activity = (Activity) m_context;
        if ((activity != null)
            && (!activity.isFinishing())) {
            // A stored notice id means the notice was already confirmed with the checkbox, so the
            // preference is turned off instead of showing the dialog.
            boolean dispStatus = new EventMsgInfDatabaseHelper(UserAgreementActivity.this, null, 1)
                                                                    .searchMessageNotDispId("99999_NETWORK_FARE", 0);
            if (dispStatus) {
                AppSettingPreferenceDTO.setNetUseAlertMsgDisp(m_context, false);
            } else {
                LinearLayout netLayout = new LinearLayout(m_context);
                netLayout.setOrientation(LinearLayout.VERTICAL);

                CheckBox cbDonotDisp = CAlertDialog.createCheckBox_DoNotDisp(m_context);
                // The static flag is reset before the dialog opens, so onNetAlertConfirmed stores
                // the notice id only if the flag has become true by the time OK is pressed.
                CAlertDialog.m_bNetAccessInfMessageDisp = false;
                netLayout.setPadding(CommFunc.pixelFromDP(m_context, 10), 0, 0, 0);
                netLayout.addView(cbDonotDisp);

                String strMsg = getResources().getString(R.string.MSG_NETWORK_FOR_3G);

                Dialog alertDialog = null;

                CAlertDialog.Builder ad = new CAlertDialog.Builder(m_context);

                ad.setTitle(AppSettingPreferenceDTO.getAppName(m_context));
                ad.setMessage(strMsg);
                // Not cancelable, so the notice can only be closed through OK, which always runs
                // onNetAlertConfirmed.
                ad.setCancelable(false);
                ad.setView(netLayout);
                ad.setRightButton(getResources().getString(R.string.str_alert_dialog_button_caption_ok), new NetAlertClickListener());

                alertDialog = ad.create();
                alertDialog.show();
            }
        }
    }

    @Override public void reConnectedWidget () {
        // m_context is assigned first so that it is set before the parent setup and every step
        // below.
        m_context = this;
        super.reConnectedWidget();

        // Without an intent or extras, setup stops here, before the handler exists and before any
        // request is sent.
        if (getIntent() == null) {return;}
        if (getIntent().getExtras() == null) {return;}
        // The extra is read under the same key that onClick uses when it starts the detail web
        // view.
        WebViewExtraDTO pWebViewExtra = (WebViewExtraDTO) getIntent().getExtras().getSerializable("intent webview extra DTO class");
        if (pWebViewExtra == null) {
            CommFunc.amToast(m_context, "필수 전달 인자를 전달받지 못했습니다.", Toast.LENGTH_SHORT);
            finish();
            return;
        } else webViewExtra = pWebViewExtra.CopyObject();

        // The handler must exist before any request thread starts, because every Retrofit callback
        // posts to it.
        m_objActivityBaseHandler = new UserAgreeMessageHandler(Looper.getMainLooper());

        m_bBtnDuplicationClickDenyFlag = false;

        UserAgreementActivity.m_strUserAgreementRegisterUrl = "";   //<-- 약관 등록 URL 주소를 초기화한다. 매번 서버에서 받는다.

        ImageButton allAgreeBtn = (ImageButton) findViewById(R.id.btn_all_agree);
        allAgreeBtn.setOnClickListener(UserAgreementActivity.this);

        String buttonResourcesIdString = AppResourceIdPreferenceDTO.getLibUserAgreementConfirmShapeButtonRes(m_context);

        String strAppPackageName = AppSettingPreferenceDTO.getAppPackageName(m_context);

        // A shape drawable name from preferences wins over a PNG name; each is resolved by name in
        // the app's package, and with neither set the layout's own background stays.
        if (!(TextUtils.isEmpty(buttonResourcesIdString))) {
            allAgreeBtn.setBackgroundResource(m_context.getResources().getIdentifier(buttonResourcesIdString, "drawable", strAppPackageName));
        } else {
            buttonResourcesIdString = AppResourceIdPreferenceDTO.getLibUserAgreementConfirmPngButtonRes(m_context);
            if (!(TextUtils.isEmpty(buttonResourcesIdString))) {
                allAgreeBtn.setBackgroundResource(m_context.getResources().getIdentifier(buttonResourcesIdString, "drawable", strAppPackageName));
            }
        }

        // The network cost notice is shown only until it has been confirmed once (flag true = show).
        if (AppSettingPreferenceDTO.getNetUseAlertMsgDisp(m_context)) showNetworkMessage();

        // The clause list request starts the whole flow; its 1023 result builds the rows or falls
        // through to the intro message.
        Thread retrofit_UserAgreementMessage_thread = new RetrofitThread_UserAgreementMessage();
        retrofit_UserAgreementMessage_thread.setDaemon(true);
        retrofit_UserAgreementMessage_thread.start();

        if (AppSettingPreferenceDTO.isAppFullScreenMode(this)) {
            CommFunc.dispShowSystemNavigationBar(this, false);
        }

        //현재 Activity 에서의 초기화 핵심로직 시작화면 페이지 로딩 Indicator 를 설정한다.
        dispLoadingBarForActivity(true);
    }

    /**
     * Inflates one clause row into ll_agree_list with its title and text, tags its arrow and check
     * buttons with the title, and stores the check button in the first free slot of
     * m_iBtnClauseAgree, so the array must already be sized by the counter.
     */
    public void addClauseAgreementView(String strBtnName, String strBtnDescription, boolean bAddClickListenerSetting) {
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout parentViewLayout = (LinearLayout) findViewById(R.id.ll_agree_list);

        // Inflated with attachToRoot false so the parent's layout params apply; the row is added
        // explicitly below.
        LinearLayout view = (LinearLayout) inflator.inflate(R.layout.user_agree_clause, parentViewLayout, false);

        TextView text = (TextView) view.findViewById(R.id.tv_clause_title);
        text.setText(strBtnName);

        text = (TextView) view.findViewById(R.id.tv_clause_doc);
        text.setText(strBtnDescription);

        parentViewLayout.addView(view);

        if (bAddClickListenerSetting) {
            //동의함 다음 버튼의 배경과 여백을 설정한다.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(0, CommFunc.pixelFromDP(m_context, (float) 6.7) /*그림자 top*/, 0, CommFunc.pixelFromDP(m_context, (float) 30.0)/*그림자 bottom*/);

            View imageButton = view.findViewById(R.id.ib_agree_and_next);
            imageButton.setBackgroundResource(R.drawable.user_agreement__btn_agree_normal);
            imageButton.setLayoutParams(layoutParams);
        }

        View arrow_Img_btn = view.findViewById(R.id.ib_arrow_expend);
        // onClick matches these tags against clause titles and takes the first clause whose title
        // matches.
        arrow_Img_btn.setTag(strBtnName + DEF_EXTEND_BUTTON_TAG_TAIL);

        View check_Img_btn = view.findViewById(R.id.ib_agree_and_next);
        check_Img_btn.setTag(strBtnName);

        arrow_Img_btn.setOnClickListener(this);
        check_Img_btn.setOnClickListener(this);

        // 동의 버튼은 비활성으로 시작하고, 배열의 첫 빈 자리에 할당될 때 활성화된다.
        check_Img_btn.setClickable(false);

        // Fills the first null slot, so the n-th call stores its button at index n-1; when every
        // slot is taken the button stays unclickable.
        for (int i = 0; i < m_nAgreement_counter; i++) {
            if (m_iBtnClauseAgree[i] == null) {
                m_iBtnClauseAgree[i] = (ImageButton) check_Img_btn; //전체 리스트에서, 현재 일치하는 btn 을 할당한다.
                m_iBtnClauseAgree[i].setBackgroundResource(R.drawable.btn_clause_agree);    //<--다음 스테이트의 상태를 전이한다.
                m_iBtnClauseAgree[i].setClickable(true);    //<--다음 스테이트의 상태를 전이한다.
                break;
            }
        }
    }

    /**
     * The all-agree button is recognised by id; every other view is resolved through its tag.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.btn_all_agree) {
            // isAllAgreement runs first and shows its own warning when a mandatory clause is
            // unagreed, even while a registration is pending.
            if (isAllAgreement() && (!registrationInProgress)) {
                Thread retrofit_UserAgreementRegistration_thread = new RetrofitThread_UserAgreementRegistration();
                retrofit_UserAgreementRegistration_thread.setDaemon(true);
                retrofit_UserAgreementRegistration_thread.start();
                dispLoadingBarForActivity(true);

                // The handler runs on the main looper, so its 1024 case cannot clear this flag
                // before this line runs.
                registrationInProgress = true;
            }
            return;
        }

        // While a detail page is being launched, row taps are ignored.
        if (m_bBtnDuplicationClickDenyFlag) return;

        // Every row button gets a tag in addClauseAgreementView, so getTag is non-null for them.
        String on_click_tag_name = v.getTag().toString();

        if (TextUtils.isEmpty(on_click_tag_name) == false) {
            // First pass: a check button's tag equals a title exactly, which toggles that clause.
            for (int i = 0; i < m_nAgreement_counter; i++) {
                if (on_click_tag_name.equals(m_arrayClauseAgreementDTO[i].m_strClauseTitle)) {
                    changeButtonStatus(i);
                    break;
                }
            }

            // Second pass: an arrow button's tag is the title plus the suffix, which opens that
            // clause's detail page.
            for (int i = 0; i < m_nAgreement_counter; i++) {
                if (on_click_tag_name.equals(m_arrayClauseAgreementDTO[i].m_strClauseTitle + DEF_EXTEND_BUTTON_TAG_TAIL)) {
                    m_bBtnDuplicationClickDenyFlag = true;

                    WebViewExtraDTO mWebViewExtra = new WebViewExtraDTO();

                    mWebViewExtra.m_strViewTagName = "normal webview";

                    mWebViewExtra.m_strTitle = m_arrayClauseAgreementDTO[i].m_strDetailTitle;

                    // 약관 상세 페이지를 버튼 없는 타이틀 프레임 웹뷰로 연다.
                    mWebViewExtra.m_strFrameType      = "title_frame";
                    mWebViewExtra.m_strLeftBtnType    = "__none__";
                    mWebViewExtra.m_strLeftBtnJs      = "__none__";
                    mWebViewExtra.m_strRightBtnType   = "__none__";
                    mWebViewExtra.m_strRightBtnJs     = "__none__";
                    mWebViewExtra.m_strTemplate       = "";

                    mWebViewExtra.m_strPageUrl        = m_arrayClauseAgreementDTO[i].m_strDetailClauseURL;
                    mWebViewExtra.m_strReloadOnResume = "n";
                    mWebViewExtra.m_strJsOnResume     = "";
                    mWebViewExtra.m_strMotionClose    = "";
                    mWebViewExtra.m_strBounceEffect   = "";
                    mWebViewExtra.m_strTitleBarColor  = AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(m_context);

                    Intent intent = new Intent(UserAgreementActivity.this, DravitroWebViewActivity.class);
                    // Uses the same key under which this activity reads its own extra.
                    intent.putExtra("intent webview extra DTO class", mWebViewExtra);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                    m_bBtnDuplicationClickDenyFlag = false;
                    return;
                }
            }
        }
    }

    /**
     * 필수 약관(Mandatory=1)에 모두 동의했는지 확인한다.
     *        - 동의하지 않은 필수 약관이 있으면 안내 팝업을 띄우고 false 를 리턴한다.
     *
     * */
    public boolean isAllAgreement() {
        // 수신받은 약관 중에서 Mandatory 1 인 값들만 체크해서 동의한지 아닌지를 판단한다.
        CAlertDialog.Builder alertBuilder = new CAlertDialog.Builder(m_context);
        // The builder is created up front but shown only for the first failing clause, after which
        // the method returns.
        String strMsg = getResources().getString(R.string.app_info_user_not_all_agree);
        // With a counter of -1 or 0 the loop body never runs and the result is true. Example:
        // mandatory "1","0" with agreement true,false gives true; an unagreed clause with
        // mandatory "1" gives the warning and false.
        for (int i = 0; i < m_nAgreement_counter; i++) {
            if (m_arrayClauseAgreementDTO[i] == null || ("1".equals(m_arrayClauseAgreementDTO[i].m_strMandatory)
                && m_arrayClauseAgreementDTO[i].m_bAgreeStatus == false)) { // 리스트를 최초 받고나서, status 는 false 이 기본 동작임.
                alertBuilder.setTitle(AppSettingPreferenceDTO.getAppName(m_context));
                alertBuilder.setMessage(strMsg);
                alertBuilder.setCancelable(false);

                alertBuilder.setRightButton(getResources().getString(R.string.str_alert_dialog_button_caption_ok), new DismissClickListener());
                Dialog alertDialog = alertBuilder.create();

                // The dialog is skipped while the activity finishes, but false is still returned.
                if ((m_context != null) && (!((Activity) m_context).isFinishing())) {
                    alertDialog.show();
                }
                return false;
            }
        }

        return true;
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the activities of the same affinity below this one in the
        // task, so backing out of the agreement leaves the app's screens instead of returning to
        // an earlier one.
        finishAffinity();
    }

    /**
     * 동의한 약관 항목의 UID 를 ',' 로 이어 붙인 '24,25,29' 형태의 문자열을 만든다.
     *
     * @return 서버에서 수신받은 약관 리스트 중에서, '동의함' 버튼에 상태를 활성화(동의함)가 버튼의 UID값(24,25,29)을 의미합니다.
     */
    public String getAgreementUID() {
        // Example: UIDs 24, 25, 29 with agreement true, false, true give "24," at index 0, nothing
        // at index 1 and "29" at the last index, so the result is "24,29".
        StringBuilder agreementUID = new StringBuilder();
        ClauseAgreementDTO tempData;
        for (int i = 0; i < m_nAgreement_counter; i++) {
            tempData = m_arrayClauseAgreementDTO[i];

            if (tempData.m_bAgreeStatus == true) {
                // The last index is appended without a trailing comma and ends the loop.
                if (i == (m_nAgreement_counter - 1)) {
                    agreementUID.append(tempData.m_strUid);
                    break;
                } else {
                    if (!TextUtils.isEmpty(tempData.m_strUid)) {
                        agreementUID.append(m_arrayClauseAgreementDTO[i].m_strUid);
                        agreementUID.append(",");
                    }
                }
            }
        }
        return agreementUID.toString();
    }
}
