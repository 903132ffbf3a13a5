/*
 * A full-screen splash activity that shows an asset image, passes itself to NEJni.call_process,
 * and then relies on two public static entry points to decide what happens next.
 * launchIntroActivity loads the class named in MAIN_ACTIVITY by name, forwards this activity's
 * extras to it and finishes. showErrorByCode maps a code to a message and shows a warning dialog
 * that cannot be cancelled and whose button exits the app. The static instance field ties those
 * entry points to the most recently created activity, so they act on nothing until onCreate has
 * run. Static activityCount and isForeground are shared across instances so that onStop can
 * relaunch this activity while the warning is up.
 */
package com.apps;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.app.jni.NEJni;

import java.io.InputStream;
import java.util.List;

public class N23 extends Activity {

    /**
     * Path inside the app's assets folder; if the asset cannot be opened, the image view simply
     * gets a null drawable.
     */
    private static final String BACKGROUND_IMAGE = "fdb93f910eb74c65adb0972ce1fc5ad7/f065a88d35234a6091481172d855886c.png";
    /**
     * Passed to setTitle, but FEATURE_NO_TITLE means no title bar displays it.
     */
    private static final String TITLE = "@TITLE";
    /**
     * Resolved only at runtime through the application class loader in launchIntroActivity, so a
     * wrong name fails there as a logged exception, not at compile time.
     */
    private static final String MAIN_ACTIVITY = "com.calledor.ebridge.IntroActivity";
    private static final String SHOW = "show";
    private static final String ERROR_MESSAGE_COMPROMISED = "현재 사용 앱이 위/변조 앱으로 확인됩니다.";
    private static final String ERROR_MESSAGE_UNSAFE_ENVIRONMENT = "루팅 폰인 경우 사용할 수 없습니다.";
    private static final String ERROR_MESSAGE_FRIDA_DETECTED = "현재 사용 앱이 위/변조 앱으로 확인됩니다.";
    private static final String ERROR_MESSAGE_NOT_PERMITTED_TIME = " ";
    private static final String ERROR_MESSAGE_UNKNOWN = "Unknown error occurred";
    private static final String ALERT_TITLE = "경고";
    private static final String ALERT_EXIT_BUTTON_TITLE = "확인";
    /**
     * Set by showWarningDialog and read by onStop (to decide on relaunch) and onDestroy (to
     * dismiss it).
     */
    private AlertDialog dialog = null;

    /**
     * Overwritten by every onCreate; if the static methods run before any onCreate, the resulting
     * NullPointerException is caught and only logged.
     */
    private static N23 instance;
    /**
     * Incremented at the end of onCreate and decremented in onDestroy and exitApp; onStop
     * relaunches only while it is below 2.
     */
    private static int activityCount = 0;
    /**
     * Set in onResume and cleared by the dialog buttons, exitApp and onStop's relaunch path.
     */
    private static boolean isForeground = false;
    private static boolean canShowAlert = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String nowActivity = getTopActivity();
        // When an earlier instance has already been in the foreground and the front task's top
        // activity is some other class, this instance finishes. finish() does not return early, so
        // the rest of onCreate still runs, including the counter increment.
        if (isForeground && !nowActivity.equals("com.apps.N23")) {
            finish();
        }

        // Assigned before call_process so that static entry points reached from that call already
        // target this activity.
        instance = this;

        // Window 세팅 및 레이아웃 설정
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(TITLE);
        setupLayout();

        // 보안체크 시작
        NEJni.call_process(N23.this);

        activityCount++;
    }

    private String getTopActivity() {
        String topActivity = null;

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(1);
        // Assumes getRunningTasks returned at least one task; the short class name is compared
        // against the full name in onCreate.
        topActivity = info.get(0).topActivity.getShortClassName().toString();

        return topActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Relaunch happens only if the warning dialog is showing while the activity counts as
        // foreground. Leaving the app at that point brings a fresh N23 task back, which shows the
        // check again. isForeground is cleared first so the next onStop does not relaunch a second
        // time.
        if (activityCount < 2) {
            if (isForeground && dialog != null && dialog.isShowing() == true) {
                isForeground = false;
                relaunchApp(N23.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing before the window goes away avoids leaking the dialog's window.
        if (dialog != null && dialog.isShowing() == true) {
            dialog.dismiss();
            dialog = null;
        }

        activityCount--;
    }

    // Layout 설정
    private void setupLayout() {
        // Layout 설정
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.WHITE);

        // 배경이미지 설정
        ImageView backgroundImage = new ImageView(this);
        // FIT_CENTER keeps the image's aspect ratio, with the white layout background filling any
        // margins.
        backgroundImage.setScaleType(ScaleType.FIT_CENTER);
        backgroundImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        backgroundImage.setImageDrawable(loadBackgroundDrawable(BACKGROUND_IMAGE));
        mainLayout.addView(backgroundImage);

        setContentView(mainLayout);
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    // 백그라운드 이미지 적용
    private Drawable loadBackgroundDrawable(String imagePath) {
        Drawable backgroundDrawable = null;
        InputStream stream = null;
        try {
            // Any failure to open or decode yields null, and the stream is always closed in
            // finally.
            stream = getAssets().open(imagePath);
            backgroundDrawable = Drawable.createFromStream(stream, null);
        } catch (Exception e) {
            // 조회한 에셋 리소스가 없는 경우
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
        return backgroundDrawable;
    }

    // 위/변조 탐지 경고창 표기
    public void showWarningDialog(final String message) {

        // Alert 확인 팝업 준비
        if (SHOW_ALERT.equals(SHOW)) {
            canShowAlert = false;
            dialog = new AlertDialog.Builder(this)
                    .setTitle(ALERT_TITLE)
                    .setMessage(message)
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(ALERT_EXIT_BUTTON_TITLE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isForeground = false;
                            // Both the button and cancel paths clear isForeground before exiting,
                            // so onStop will not relaunch during shutdown.
                            exitApp();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            isForeground = false;
                            exitApp();
                        }
                    })
                    .create();

            // 팝업 외부 탭으로 닫히지 않도록 처리
            dialog.setCancelable(false);
            // Together with setCancelable(false), only the positive button can close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            exitApp();
        }
    }

    // 앱 종료 처리
    private void exitApp() {
        activityCount--;
        isForeground = false;
 
        // API 16–20 finishes all activities in the affinity, while API 21+ also removes the task
        // from recents. Below 16, finish is followed by killing the process. For example, API 19
        // takes finishAffinity. In every branch that returns, moveTaskToBack and System.exit(0)
        // then end the process.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 21) {
            finishAffinity();
        } else if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        moveTaskToBack(true);
        System.exit(0);
    }

    // Error Code별로 경고 메시지를 출력한다
    public static void showErrorByCode(int errorCode) {

        try {
            // Codes map as follows: 0 shows the unsafe-environment text, 1 and 2 show the same
            // tampering text, and 3 shows a single space. Any other value, such as 5, shows
            // "Unknown error occurred".
            instance.showWarningDialog(
                    errorCode == 0 ? ERROR_MESSAGE_UNSAFE_ENVIRONMENT
                            : errorCode == 1 ? ERROR_MESSAGE_COMPROMISED
                            : errorCode == 2 ? ERROR_MESSAGE_FRIDA_DETECTED
                            : errorCode == 3 ? ERROR_MESSAGE_NOT_PERMITTED_TIME
                            : ERROR_MESSAGE_UNKNOWN
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 메인화면 전환
    public static void launchIntroActivity() {
        try {
            String what = MAIN_ACTIVITY;
            Class c = instance.getApplicationContext().getClassLoader().loadClass(what);
            Intent i = new Intent(instance, c);
            // Forwarding the extras lets whatever started N23 pass its data straight through to
            // the intro screen.
            if (instance.getIntent().getExtras() != null) i.putExtras(instance.getIntent().getExtras());
            instance.startActivity(i);
            // Finishing here keeps back navigation from returning to the splash.
            instance.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void relaunchApp(Context context){
        try {
            Intent i = new Intent(context, N23.class);

            i.setAction(Intent.ACTION_MAIN);
            // NEW_TASK is required when the context is not an activity. CLEAR_TASK together with
            // it wipes the existing task so the new N23 is the only activity in it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            context.startActivity(i);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private static String SHOW_ALERT = SHOW;
}
