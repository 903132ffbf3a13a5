/*
 * Settings screen for the app lock: a password on/off switch, a change-password row and a
 * fingerprint on/off switch, each drawn from values in AppSettingPreferenceDTO. Clicks launch
 * InputPasswordLockActivity with an input mode select extra under request code 3000. That extra is
 * 0 when no password is stored, 3 when one is, and 1 for the change row. The mode is kept in
 * requestMode until onActivityResult applies the result. A RESULT_OK for request 3016 toggles the
 * stored fingerprint status, and after every result both switches are redrawn from stored values.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventTouchIdConfirmCall;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

public class PasswordLockSettingActivity extends DravitroParentActivity implements View.OnClickListener {
    /**
     * Carries the mode sent in onClick to onActivityResult so the returned result can be
     * interpreted; -1 means nothing is pending.
     */
    private int requestMode = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PasswordLockUi 메인 컨테이너를 셋팅 layout 셋팅
        // 설정 레이아웃을 호출한다.
        setContentView(R.layout.activity_password_lock_setting);

        reConnectedWidget();
        OttoEventBusProvider.setM_bBlocking(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                // Only mode 3 clears the password on success, and it clears the fingerprint status
                // with it. Trace: a password is stored, the switch is tapped, mode 3 is sent,
                // RESULT_OK returns, the password becomes empty, the status becomes false, and
                // both switches redraw as off.
                if (requestMode == 3) {
                    AppSettingPreferenceDTO.setAppLockPassword(m_context, "");
                    AppSettingPreferenceDTO.setFingerPrintStatus(m_context, false);
                }
            }
        } else if (requestCode == 3016) {
            if (resultCode == RESULT_OK) {
                boolean touchIdFlag = AppSettingPreferenceDTO.getFingerPrintStatus(m_context);
                // Flips the stored status, so true becomes false and false becomes true.
                touchIdFlag = !touchIdFlag;

                AppSettingPreferenceDTO.setFingerPrintStatus(m_context, touchIdFlag);
            }
        }

        // Redrawn for every request code and result, cancels included, so the switches match the
        // stored values.
        updatePasswordSwitch();
        updateTouchIdSwitch();
        requestMode = -1;
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        Intent intent = null;
        // Reset on each click so a stale mode from an earlier launch is never reused.
        requestMode = -1;
        if (clickId == R.id.ib_on_off_pw_lock || clickId == R.id.rl_password_lock_on_off_switch) {
            // A non-empty stored password selects mode 3; an empty one selects mode 0.
            if (TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context)) == false) {
                requestMode = 3;
            } else {
                DravitroLog.d("onClick call Off to On");
                requestMode = 0;
            }

            intent = new Intent(getApplicationContext(), InputPasswordLockActivity.class);

            intent.putExtra("input mode select", requestMode);
            startActivityForResult(intent, 3000);
        } else if (clickId == R.id.rl_change_app_lock_password) {

            // Changing the password needs a stored password; without one a toast explains and
            // nothing is launched.
            if ((TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context)) == true)) {
                CommFunc.amToast(m_context, "[암호잠금] 스위치 On 설정후에\n[암호변경하기] 사용 가능합니다.",Toast.LENGTH_SHORT);
                return;
            }
            requestMode = 1;
            intent = new Intent(getApplicationContext(), InputPasswordLockActivity.class);

            intent.putExtra("input mode select", requestMode);
            startActivityForResult(intent, 3000);
        } else if (clickId == R.id.ib_on_off_touch_id || clickId == R.id.rl_touch_id_on_off_switch) {
            // The fingerprint switch has the same requirement and shows its own toast.
            if ((TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context)) == true)) {
                CommFunc.amToast(m_context, "[암호잠금] 스위치 On 설정후에\n[Touch ID (지문)사용] 사용 가능합니다.",Toast.LENGTH_SHORT);
                return;
            }

            ottoEventTouchIdConfirmCallReceiver(new OttoEventTouchIdConfirmCall(6, "__none__"));
        } else if (clickId == R.id.ibtn_title_left) {
            finish();
        }
    }

    @Override
    public void reConnectedWidget() {
        // Set before the parent's reConnectedWidget runs and before the preference reads below.
        m_context = this;
        super.reConnectedWidget();

        requestMode = -1;

        //타이틀 바 테마 셋팅
        //타이틀 바 영역 배경색, 텍스트와 뒤로가기 버튼 이미지 리소스명
        //타이틀바 backgorund color
        View title_background_Obj = findViewById(R.id.rl_title_container);

        if (title_background_Obj != null) {
            String bgColor = AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(m_context);
            // Color.parseColor runs only for a non-empty stored value; an empty value keeps the
            // layout's own color.
            if (!TextUtils.isEmpty(bgColor)) {

                title_background_Obj.setBackgroundColor(Color.parseColor(bgColor));
            }
        }

        //타이틀바 text color
        TextView title_text_Obj = (TextView) findViewById(R.id.tv_title_name);
        if (!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getAppTitlebarTextColor(m_context))) {
            title_text_Obj.setTextColor(Color.parseColor(AppResourceIdPreferenceDTO.getAppTitlebarTextColor(m_context)));
        }

        //타이틀바 텍스트
        String titleStr = getResources().getString(R.string.str_title_password_lock_setting);
        title_text_Obj.setText(titleStr);

        //뒤로가기 버튼 이미지 resource
        findViewById(R.id.ibtn_title_left).setOnClickListener(this);
        String backButtonImageName = AppResourceIdPreferenceDTO.getAppResourceBackBtnWithWebview(m_context);

        if (!TextUtils.isEmpty(backButtonImageName)) {
            // Looks the drawable up by name in the stored package name; getIdentifier returns 0
            // when no such drawable exists.
            int hindSoike = getResources().getIdentifier(backButtonImageName, "drawable", AppSettingPreferenceDTO.getAppPackageName(this));
            findViewById(R.id.ibtn_title_left).setBackgroundResource(hindSoike);
        }

        //PasswordLock On/Off Switch 처리

        findViewById(R.id.rl_password_lock_on_off_switch).setOnClickListener(this);

        // 암호변경하기 레이아웃 처리
        findViewById(R.id.rl_change_app_lock_password).setOnClickListener(this);
        // The two switch image buttons get their listeners in the update methods below.
        findViewById(R.id.rl_touch_id_on_off_switch).setOnClickListener(this);

        updatePasswordSwitch();

        updateTouchIdSwitch();
    }

    void updatePasswordSwitch(){
        ImageButton pwImgBtn = (ImageButton) findViewById(R.id.ib_on_off_pw_lock);
        // The listener is set again on every redraw; the on image appears exactly when a non-empty
        // password is stored.
        pwImgBtn.setOnClickListener(this);
        if (TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context)) == false) {
            pwImgBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.password_lock__btn_on,
                    null));

        } else {
            pwImgBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.password_lock__btn_off,
                    null));
        }
    }

    void updateTouchIdSwitch() {
        // The whole fingerprint row is hidden when checkDeviceFingerPrintEnable returns false;
        // otherwise its image follows the stored fingerprint status.
        if (checkDeviceFingerPrintEnable() == true) {
            findViewById(R.id.rl_touch_id_on_off_switch).setVisibility(View.VISIBLE);

            ImageButton tochIDImgBtn = (ImageButton) findViewById(R.id.ib_on_off_touch_id);
            tochIDImgBtn.setOnClickListener(this);

            boolean touchIdFlag = AppSettingPreferenceDTO.getFingerPrintStatus(m_context);

            if (touchIdFlag) {
                tochIDImgBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.password_lock__btn_on,
                        null));
            } else {
                tochIDImgBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.password_lock__btn_off,
                        null));
            }
        } else {
            findViewById(R.id.rl_touch_id_on_off_switch).setVisibility(View.GONE);
        }
    }
}
