/*
 * Shows a numeric keypad lock screen that hashes the typed PIN with a stored salt. The integer
 * mode in the intent decides what it does: set a new PIN in two entries, check the current PIN
 * before a change, confirm the PIN, clear it, or open the lock settings screen. Key presses flow
 * from onClick through inputKey, which fills inputBuffer and the dot images, to verifyPassword
 * once the buffer reaches the configured length. Resetting the entry, counting errors, releasing
 * the timed lock and launching fingerprint screens go as messages to InputPasswordHandler on the
 * main looper. inputBuffer exists only after a HANDLER_MSG_VIEW_INIT message is handled. With the
 * timer preference on, a ten-minute lock after five failures is persisted in onStop and restarted
 * in full in onResume.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.AesCipherUtil;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.TimeDuration;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.receiver_class.AmPasswordLockBroadcastReceiver;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 비밀번호 입력 액티비티
 */
public class InputPasswordLockActivity extends DravitroParentActivity implements View.OnClickListener
{

	/**
	 * Return codes of inputKey. Several share values: INVALID_INPUT and FIRST_TIME are 0,
	 * MAX_INPUT and CHANGE are 2. So onClick's switch can tell apart only the ones it names:
	 * MAX_INPUT triggers verification, while INVALID_INPUT, ERROR and ING lead to no action.
	 */
	public static final int DEF_INPUT_STATUS_INVALID_INPUT = 0;
	public static final int DEF_INPUT_STATUS_SECOND_TIME = 1; // 비밀번호 변경에서 두번째 입력
	public static final int DEF_INPUT_STATUS_MAX_INPUT = 2; // 최대 입력시 동작 실행
	public static final int DEF_INPUT_STATUS_FIRST_TIME = 0; // 비밀번호 설정에서 첫번째 입력
	public static final int DEF_INPUT_STATUS_CHANGE = 2;     // 모드가 변경됨
	public static final int DEF_INPUT_STATUS_ERROR = -1;
	public static final int DEF_INPUT_STATUS_ING = 3;         // 아직 입력 진행중
	/**
	 * Allowed PIN lengths. The configured length decides whether the fifth and sixth dots are
	 * shown and when inputKey reports a full entry.
	 */
	public static final int DEF_PASSWORD_INPUT_LENGTH_4 = 4; // 입력해야 하는 암호자리수
	public static final int DEF_PASSWORD_INPUT_LENGTH_6 = 6; // 입력해야 하는 암호자리수
	public static final String DEF_KEYPAD_NUM_0 = "0";
	public static final String DEF_KEYPAD_NUM_1 = "1";
	public static final String DEF_KEYPAD_NUM_2 = "2";
	public static final String DEF_KEYPAD_NUM_3 = "3";
	public static final String DEF_KEYPAD_NUM_4 = "4";
	public static final String DEF_KEYPAD_NUM_5 = "5";
	public static final String DEF_KEYPAD_NUM_6 = "6";
	public static final String DEF_KEYPAD_NUM_7 = "7";
	public static final String DEF_KEYPAD_NUM_8 = "8";
	public static final String DEF_KEYPAD_NUM_9 = "9";
	/**
	 * Marker passed to inputKey for the delete key. It is compared by value and never appended to
	 * the buffer.
	 */
	public static final String DEF_KEYPAD_BACKSPACE = "backspace";
	private TextView titleView = null;
	private String accountId = ""; // 선택된 계정의 ID

	/**
	 * Selects what verifyPassword does: 0 sets a new PIN, 1 checks the current PIN and then
	 * switches to 0, 2 and 6 confirm the PIN, 3 clears it after a match, 4 opens the settings
	 * screen after a match.
	 */
	public int inputMode = -1;
	/**
	 * Used only in mode 0: 0 while the first entry is typed, 1 while the repeat is typed, and -1
	 * in every other mode.
	 */
	private int inputStep = -1;
	private String salt;      // 비밀번호 해시에 사용할 salt 값

	// 비밀번호 입력값 First Input 값과 Second Input 값
	private StringBuffer inputBuffer = null;
	/**
	 * Salted hash of the first entry in mode 0, compared with the hash of the second entry.
	 * HANDLER_MSG_VIEW_INIT sets it to an empty string.
	 */
	private String firstHash = null;
	/**
	 * Set when an entry is accepted. If it is still false at the end of verifyPassword, a mismatch
	 * is reported. onBackPressed uses it to decide whether leaving counts as cancelling.
	 */
	private boolean passwordMatched = false;
	/**
	 * Whether to offer fingerprint confirmation. It comes from the intent, falling back to the
	 * stored preference, and is written back to the preference when modes 3 or 6 are cancelled.
	 */
	private boolean fingerPrintStatus;

	/**
	 * Failed attempts. With the lock timer preference on, it runs from 1 to 5 and then wraps; with
	 * it off, it keeps growing.
	 */
	private int errorCount = 0; //최대 5회 입력 가능하게 함

	private Timer lockTimer = null; // 지정된 시간동안 입력을 방해하기 위한 타이머
	public TimeDuration lockDuration = null; // 잠금 시간 계산용 클래스
	private boolean lockActive = false; // 잠금 상태 여부

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_password_lock);

		// Set to true here; onBackPressed sets it back to false on both of its exit paths.
		OttoEventBusProvider.setM_bBlocking(true);
		overridePendingTransition(0,0);

		// 상태바 배경색반전되게 변경
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().setStatusBarColor(Color.WHITE);

		//비밀번호 암호화를 위한 솔트값을 가져오거나 생성한다
		loadOrCreateSalt();

		// Runs after the salt is loaded, so every hash computed later in verifyPassword already
		// has it.
		reConnectedWidget();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Assigns the persisted lock flag to lockActive and tests it in one step. When set,
		// startLockTimer makes a fresh ten-minute timer and a new TimeDuration, so time spent away
		// from the screen does not shorten the lock.
		if(lockActive = AppSettingPreferenceDTO.isAppLockError(this))
		{
			if(lockDuration != null)
			{
				lockDuration = null;
			}

			startLockTimer();
		}

		DravitroLog.e("InputPasswordLockActivity  onResume");

		// 풀스크린모드 설정이 되어 있으면 풀스크린모드의 Window Flag 설정
		if (AppSettingPreferenceDTO.isAppFullScreenMode(this))
		{
			m_bFullScreenMode = true;
			CommFunc.makeFullscreen(this);
		}

		if (inputBuffer != null)
		{
			// On returning to a confirm screen (modes 2 and 6), partly typed digits are discarded
			// by resetting the buffer and dots. The null check skips this while no buffer exists
			// yet.
			if (this.inputMode == 2 || this.inputMode == 6)
			{
				DravitroLog.e("InputPasswordLockActivity  onResume002");
				Message objMsg = Message.obtain();
				objMsg.what = InputPasswordHandler.HANDLER_MSG_VIEW_INIT;
				if(m_objActivityBaseHandler != null) m_objActivityBaseHandler.sendMessage(objMsg);
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Persists the lock state so onResume can restore it. The running timer is cancelled here,
		// and onResume starts a new one when the persisted flag is set.
		AppSettingPreferenceDTO.setAppLockError(this, lockActive);

		if(lockActive)
		{
			if(lockTimer != null)
			{
				lockTimer.cancel();
				lockTimer = null;
			}
		}
	}

	@Override
	public void reConnectedWidget()
	{
		m_context = this;
		m_objFragmentInActivity = null;

		// Marks the lock screen as running; finish clears this flag.
		AppSettingPreferenceDTO.setAppLockExec(this, true);
		passwordMatched = false;

		// Messages from the timer thread, the dialogs and verifyPassword are all processed on the
		// main thread through this handler.
		m_objActivityBaseHandler = new InputPasswordHandler(Looper.getMainLooper());

		// The extra keys must match those used by the launching code. Mode defaults to 2, a plain
		// PIN confirmation.
		inputMode = getIntent().getIntExtra("input mode select", 2);

		fingerPrintStatus = getIntent().getBooleanExtra("finger id status", AppSettingPreferenceDTO.getFingerPrintStatus(m_context));

		// The account ID comes first from a login JSON payload, then from the plain ID extra. When
		// both are empty, verifyPassword uses the per-app password entry instead of the
		// per-account one.
		accountId = parseAccountId(getIntent().getStringExtra("JSONObject string"));

		if(TextUtils.isEmpty(accountId))
		{
			String currentAccountId = getIntent().getStringExtra("ID");
			if(!TextUtils.isEmpty(currentAccountId))
			{
				accountId = currentAccountId;
			}
		}

		titleView = (TextView) findViewById(R.id.tv_title_input_pw_lock);
		String titleStr = getResources().getString(R.string.app_lock_title);
		// Modes 3 and 4 keep the default title.
		inputStep = -1;

		// 비밀번호 설정 모드에서만 두 번 입력 단계를 사용한다
		if (inputMode == 0)
		{
			inputStep = 0;
		}
		else if (inputMode == 1)
		{
			titleStr = getResources().getString(R.string.app_lock_title3);
		}
		else if (inputMode == 2 || inputMode == 6)
		{
			titleStr = getResources().getString(R.string.app_lock_confirm_title);
		}
		titleView.setText(titleStr);

		findViewById(R.id.btn_number_1).setOnClickListener(this);
		findViewById(R.id.btn_number_2).setOnClickListener(this);
		findViewById(R.id.btn_number_3).setOnClickListener(this);
		findViewById(R.id.btn_number_4).setOnClickListener(this);
		findViewById(R.id.btn_number_5).setOnClickListener(this);
		findViewById(R.id.btn_number_6).setOnClickListener(this);
		findViewById(R.id.btn_number_7).setOnClickListener(this);
		findViewById(R.id.btn_number_8).setOnClickListener(this);
		findViewById(R.id.btn_number_9).setOnClickListener(this);
		findViewById(R.id.btn_number_0).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		// With length 4 the last two dots are hidden. Other reset code touches dots 5 and 6 only
		// when the length is 6.
		if(AppSettingPreferenceDTO.getAppLockPasswordInputLength(m_context) == DEF_PASSWORD_INPUT_LENGTH_4)
		{
			findViewById(R.id.iv_lock_number_005).setVisibility(View.GONE);
			findViewById(R.id.iv_lock_number_006).setVisibility(View.GONE);
		}
		else if(AppSettingPreferenceDTO.getAppLockPasswordInputLength(m_context) == DEF_PASSWORD_INPUT_LENGTH_6)
		{
			findViewById(R.id.iv_lock_number_005).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_lock_number_006).setVisibility(View.VISIBLE);
		}


		// This first VIEW_INIT creates inputBuffer, which inputKey reads. So it must be handled
		// before any key press is processed.
		Message objMsg = Message.obtain();
		objMsg.what = InputPasswordHandler.HANDLER_MSG_VIEW_INIT;
		m_objActivityBaseHandler.sendMessage(objMsg);

		// Fingerprint confirmation is offered only when checking an existing PIN, not in modes 0
		// and 1. The runnable is posted 200 ms later on a handler for the current thread.
		if(fingerPrintStatus && !(inputMode == 1 || inputMode == 0))
		{
			Handler fingerPrintHandler = new Handler();
			fingerPrintHandler.postDelayed(new FingerPrintStartRunnable(this),200);
		}
	}

	@Override
	public void onBackPressed()
	{
		DravitroLog.e("InputPasswordLockActivity::onBackPressed  초기화 호출001");

		// 일반 비밀번호 확인 모드에서 확인 없이 나가면 홈 화면으로 보낸다
		if(inputMode == 2 && !passwordMatched)
		{
			Intent homeIntent = new Intent();
			homeIntent.setAction(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(homeIntent);
			OttoEventBusProvider.setM_bBlocking(false);
			DravitroLog.e("InputPasswordLockActivity::onBackPressed  초기화 호출003");
			// Returning here skips super.onBackPressed, so the lock screen stays open and still
			// guards the app when it comes back to the foreground.
			return;
		}

		// In modes 6 and 3, leaving without a match restores the fingerprint preference to the
		// value this screen started with and reports RESULT_CANCELED.
		if((inputMode == 6 || inputMode == 3) && !passwordMatched)
		{
			Intent cancelIntent = new Intent();
			AppSettingPreferenceDTO.setFingerPrintStatus(m_context, fingerPrintStatus);
			setResult(Activity.RESULT_CANCELED, cancelIntent);
		}

		// Every other exit, including those after a successful match, unblocks the event bus and
		// closes the screen normally.
		OttoEventBusProvider.setM_bBlocking(false);
		DravitroLog.e("InputPasswordLockActivity::onBackPressed  초기화 호출004");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		// 취소버튼 클릭
		if(id == R.id.btn_cancel)
		{
			// Cancel is accepted even during a timed lock.
			onBackPressed();
			return;
		}

		//앱 잠금시
		if(lockActive)
		{
			// All keypad keys, including delete, are ignored while locked; only the remaining-time
			// toast is shown.
			showLockToast();
			return;
		}

		// An id not matched below leaves input empty, which inputKey reports as
		// DEF_INPUT_STATUS_ERROR.
		String input = "";

		if (id == R.id.btn_number_1)
		{
			input = DEF_KEYPAD_NUM_1;
		}
		else if (id == R.id.btn_number_2)
		{
			input = DEF_KEYPAD_NUM_2;
		}
		else if (id == R.id.btn_number_3)
		{
			input = DEF_KEYPAD_NUM_3;
		}
		else if (id == R.id.btn_number_4)
		{
			input = DEF_KEYPAD_NUM_4;
		}
		else if (id == R.id.btn_number_5)
		{
			input = DEF_KEYPAD_NUM_5;
		}
		else if (id == R.id.btn_number_6)
		{
			input = DEF_KEYPAD_NUM_6;
		}
		else if (id == R.id.btn_number_7)
		{
			input = DEF_KEYPAD_NUM_7;
		}
		else if (id == R.id.btn_number_8)
		{
			input = DEF_KEYPAD_NUM_8;
		}
		else if (id == R.id.btn_number_9)
		{
			input = DEF_KEYPAD_NUM_9;
		}
		else if (id == R.id.btn_number_0)
		{
			input = DEF_KEYPAD_NUM_0;
		}
		else if (id == R.id.btn_delete)
		{
			input = DEF_KEYPAD_BACKSPACE;
		}

		int inputStatus = inputKey(input);

		switch (inputStatus)
		{
			case DEF_INPUT_STATUS_MAX_INPUT:

				verifyPassword();

				break;
			case DEF_INPUT_STATUS_INVALID_INPUT:
				// 현재 글자가 모두 지워져버려서 더이상 pass
				// 할작업 없음
				break;
			case DEF_INPUT_STATUS_ERROR:
				// 규격 틀어진게 확실..
				break;
		}
	}

	/**
	 * 잠금 상태일 때 남은 잠금 시간을 토스트로 알림
	 */
	private void showLockToast()
	{
		if ( lockActive )
		{
			// startLockTimer sets lockDuration before lockActive becomes true, and the lock
			// release clears both, so lockDuration is present here.
			String toastStr = "앱 잠금 해제\n5회 입력 오류로 " + lockDuration.getStringFormatedRemainTime(600);
			toastStr = toastStr + "후에 이용하실 수 있습니다.";

			CommFunc.amToast(m_context, toastStr, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 입력받은 키에 대해 클릭이벤트 트리거함
	 * @param input 사용자가 클릭한 글자
	 * @return 입력이 끝났는지 확인함.
	 */
	public int inputKey(String input)
	{
		DravitroLog.d("inputPassword called");

		if (TextUtils.isEmpty(input))
		{
			return DEF_INPUT_STATUS_ERROR;
		}

		// inputBuffer must already exist; it is created by HANDLER_MSG_VIEW_INIT.
		int length = inputBuffer.length();

		//backspace 클릭했다면
		if (input.equals(DEF_KEYPAD_BACKSPACE))
		{
			// Delete on an empty entry changes nothing.
			if (length <= 0)
			{
				return DEF_INPUT_STATUS_INVALID_INPUT;
			}

			// The dot to clear belongs to the last character. With three digits typed, length - 1
			// is 2, so the third dot goes back to normal before that character is removed.
			switch (length - 1)
			{
				case 5:
					((ImageView) findViewById(R.id.iv_lock_number_006)).setImageResource(R.drawable.password__img_circle_normal);
					break;
				case 4:
					((ImageView) findViewById(R.id.iv_lock_number_005)).setImageResource(R.drawable.password__img_circle_normal);
					break;
				case 3:
					((ImageView) findViewById(R.id.iv_lock_number_004)).setImageResource(R.drawable.password__img_circle_normal);
					break;
				case 2:
					((ImageView) findViewById(R.id.iv_lock_number_003)).setImageResource(R.drawable.password__img_circle_normal);
					break;
				case 1:
					((ImageView) findViewById(R.id.iv_lock_number_002)).setImageResource(R.drawable.password__img_circle_normal);
					break;
				case 0:
					((ImageView) findViewById(R.id.iv_lock_number_001)).setImageResource(R.drawable.password__img_circle_normal);
					break;
			}

			inputBuffer.deleteCharAt(length - 1);
		}
		//백스페이스 아닌 다른 키보드 클릭했다면.
		else
		{
			// The dot to fill is indexed by the count before appending. With no digits typed, case
			// 0 fills the first dot. Only counts 0 to 5 have a dot.
			switch (length)
			{
				case 5:
					((ImageView) findViewById(R.id.iv_lock_number_006)).setImageResource(R.drawable.password__img_circle_selected);
					break;
				case 4:
					((ImageView) findViewById(R.id.iv_lock_number_005)).setImageResource(R.drawable.password__img_circle_selected);
					break;
				case 3:
					((ImageView) findViewById(R.id.iv_lock_number_004)).setImageResource(R.drawable.password__img_circle_selected);
					break;
				case 2:
					((ImageView) findViewById(R.id.iv_lock_number_003)).setImageResource(R.drawable.password__img_circle_selected);
					break;
				case 1:
					((ImageView) findViewById(R.id.iv_lock_number_002)).setImageResource(R.drawable.password__img_circle_selected);
					break;
				case 0:
					((ImageView) findViewById(R.id.iv_lock_number_001)).setImageResource(R.drawable.password__img_circle_selected);
					break;
			}

			inputBuffer.append(input);
		}

		//현재 입력된 글자수를 다시 확인
		length = inputBuffer.length();

		// Compared with the configured length after the change. Typing the fourth digit of a
		// 4-digit PIN returns MAX_INPUT; any shorter entry returns ING.
		if(length == AppSettingPreferenceDTO.getAppLockPasswordInputLength(m_context))
		{
			return DEF_INPUT_STATUS_MAX_INPUT;
		}

		return DEF_INPUT_STATUS_ING;
	}

	/**
	 * 타이머를 실행시켜 지정된 시간동안 입력을 막음.
	 */
	public void startLockTimer()
	{
		// 기존 타이머를 취소하고 새로운 타이머를 생성함.
		if (lockTimer != null)
		{
			lockTimer.cancel();
			lockTimer = null;
		}

		if(lockDuration != null)
		{
			lockDuration = null;
		}

		// 타입 측정시작
		lockDuration = new TimeDuration();

		lockTimer = new Timer();
		// The task runs once after 600000 ms (ten minutes) on the Timer's own thread. So it only
		// posts HANDLER_MSG_LOCK_RELEASE and leaves the state changes to the main-thread handler.
		lockTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Message objMsg = Message.obtain();
				objMsg.what = InputPasswordHandler.HANDLER_MSG_LOCK_RELEASE;
				if(m_objActivityBaseHandler == null) m_objActivityBaseHandler = new InputPasswordHandler(Looper.getMainLooper());
				m_objActivityBaseHandler.sendMessage(objMsg);
			}
		}, 600000L);

		// 설정기간 측정 시작
		if(lockDuration != null) lockDuration.startTime();

		//입력 방지 모드 활성화
		lockActive = true;
	}

	/**
	 * 입력받은 패스워드 비교하기, 최종적으로 InputPasswordLockActivity로 부터 결과값 보내는 역할 수행함.
	 */
	public void verifyPassword()
	{
		// Branches that succeed or move to the next step return early. On a mismatch they clear
		// passwordMatched and fall through to the error report at the end.
		String storedValue = "";

		switch (inputMode)
		{
			case 0:   // 비밀번호 설정
				if(inputStep == 0)
				{
					titleView.setText(getResources().getString(R.string.app_lock_title2));

					inputStep = 1;

					// 첫번째 해쉬를 저장하고
					firstHash = AesCipherUtil.getInstance().convertSHA256(inputBuffer.toString(), salt);

					// The dots are reset here instead of through HANDLER_MSG_VIEW_INIT, because
					// that message would also erase firstHash.
					inputBuffer = null;
					inputBuffer = new StringBuffer();

					((ImageView) findViewById(R.id.iv_lock_number_001)).setImageResource(R.drawable.password__img_circle_normal);
					((ImageView) findViewById(R.id.iv_lock_number_002)).setImageResource(R.drawable.password__img_circle_normal);
					((ImageView) findViewById(R.id.iv_lock_number_003)).setImageResource(R.drawable.password__img_circle_normal);
					((ImageView) findViewById(R.id.iv_lock_number_004)).setImageResource(R.drawable.password__img_circle_normal);

					if(AppSettingPreferenceDTO.getAppLockPasswordInputLength(m_context) == DEF_PASSWORD_INPUT_LENGTH_6)
					{
						((ImageView) findViewById(R.id.iv_lock_number_005)).setImageResource(R.drawable.password__img_circle_normal);
						((ImageView) findViewById(R.id.iv_lock_number_006)).setImageResource(R.drawable.password__img_circle_normal);
					}

					passwordMatched = true;

					return;
				}
				else if(inputStep == 1)
				{
					// 첫번째 입력한 값과 현재 값비교 후 같으면 저장하고
					if (AesCipherUtil.getInstance().convertSHA256(inputBuffer.toString(), salt).equals(firstHash))
					{
						// 입력한 비밀번호를 해쉬로 생성해 저장
						if(TextUtils.isEmpty(accountId))
						{
							AppSettingPreferenceDTO.setAppLockPassword(m_context, firstHash);
						}
						else
						{
							AppSettingPreferenceDTO.setAppLockPassword(m_context, accountId, firstHash);
						}

						// 비밀번호를 성공적으로 잠갔다.
						boolean fingerPrintEnable = checkDeviceFingerPrintEnable();

						//지문 인식이 설정 가능한 경우 지문 사용 여부를 확인한다.
						if(inputMode == 0 && fingerPrintEnable)
						{
							// Both dialog buttons end through handler messages. Cancel turns
							// fingerprint off and returns RESULT_OK; confirm opens the fingerprint
							// screen with request code 3014. No dialog is shown if the activity is
							// finishing.
							if(m_context != null && !((Activity)m_context).isFinishing())
							{
								CAlertDialog.Builder builder = new CAlertDialog.Builder(m_context);
								builder.setTitle(AppSettingPreferenceDTO.getAppName(m_context));
								builder.setMessage(getResources().getString(R.string.fingerprint_agree_message));
								builder.setLeftButton(getResources().getString(R.string.MSG_CANCEL), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										onDisableFingerPrint(dialog, which);
									}
								});
								builder.setRightButton(getResources().getString(R.string.MSG_CONFIRM), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										onEnableFingerPrint(dialog, which);
									}
								});

								builder.create().show();
							}
						}
						else
						{
							// The launching intent is reused as the result and carries the final
							// mode back.
							Intent resultIntent = getIntent();
							resultIntent.putExtra("input mode select", inputMode);
							setResult(Activity.RESULT_OK, resultIntent);
							passwordMatched = true;
							onBackPressed();
						}

						return;
					}
					else
					{
						// 다르다면 첫번째 프로세스로 복귀한다.
						inputStep = 0;
						titleView.setText(getResources().getString(R.string.app_lock_title));
						CommFunc.amToast(InputPasswordLockActivity.this, "잠금 비밀번호가 다릅니다. 다시 입력해주세요.", Toast.LENGTH_LONG);

						// A mismatched repeat restarts at step 0. The error report then resets the
						// typed digits and firstHash through HANDLER_MSG_VIEW_INIT.
						passwordMatched = false;
					}
				}
				break;
			case 1:      // 설정 변경 첫번째 입력 : 현재 비밀번호와 입력한 비밀번호가 같다면 새 비밀번호 설정 단계로 넘어간다.
				if(TextUtils.isEmpty(accountId))
				{
					storedValue = AppSettingPreferenceDTO.getAppLockPassword(m_context);
				}
				else
				{
					storedValue = AppSettingPreferenceDTO.getAppLockPassword(m_context, accountId);
				}

				if(AesCipherUtil.getInstance().convertSHA256(inputBuffer.toString(), salt).equals(storedValue))
				{
					// On a match the screen becomes a new-PIN setup: mode 0, step 0, and a
					// VIEW_INIT message to clear the typed digits.
					inputMode = 0;
					inputStep = 0;
					titleView.setText(getResources().getString(R.string.app_lock_title));

					Message objMsg = Message.obtain();
					objMsg.what = InputPasswordHandler.HANDLER_MSG_VIEW_INIT;
					if(m_objActivityBaseHandler == null) m_objActivityBaseHandler = new InputPasswordHandler(Looper.getMainLooper());
					m_objActivityBaseHandler.sendMessage(objMsg);
					return;
				}
				else
				{
					passwordMatched = false;
				}

				break;
			case 2:
			case 6:          // 비밀번호 비교 : salt 없이 저장된 비밀번호라면 salt를 적용한 해시로 다시 저장한다.
				if(TextUtils.isEmpty(accountId))
				{
					storedValue = AppSettingPreferenceDTO.getAppLockPassword(m_context);
				}
				else
				{
					storedValue = AppSettingPreferenceDTO.getAppLockPassword(m_context, accountId);
				}

				// When the stored value equals the hash taken with an empty salt, it is replaced,
				// in preferences and in storedValue, by the salted hash of the same PIN, so the
				// salted comparison below passes. Otherwise storedValue stays as read, and the
				// salted comparison alone decides.
				if(AesCipherUtil.getInstance().convertSHA256(inputBuffer.toString(), "").equals(storedValue))
				{
					storedValue = AesCipherUtil.getInstance().convertSHA256(inputBuffer.toString(), salt);

					if (TextUtils.isEmpty(accountId))
					{
						AppSettingPreferenceDTO.setAppLockPassword(m_context, storedValue);
					}
					else
					{
						AppSettingPreferenceDTO.setAppLockPassword(m_context, accountId, storedValue);
					}
				}

				// Salt 값을 적용한 후 비밀번호가 동일한지 비교한다.
				if (AesCipherUtil.getInstance().convertSHA256(inputBuffer.toString(), salt).equals(storedValue))
				{
					Intent resultIntent = getIntent();
					resultIntent.putExtra("input mode select", inputMode);
					setResult(Activity.RESULT_OK, resultIntent);
					passwordMatched = true;
					onBackPressed();
					return;
				}
				else
				{
					passwordMatched = false;
				}

				break;

			// 비밀번호 확인 후 앱 잠금 비밀번호 해제
			case 3:
				if(TextUtils.isEmpty(accountId))
				{
					storedValue = AppSettingPreferenceDTO.getAppLockPassword(m_context);
				}
				else
				{
					storedValue = AppSettingPreferenceDTO.getAppLockPassword(m_context, accountId);
				}

				if(AesCipherUtil.getInstance().convertSHA256(inputBuffer.toString(), salt).equals(storedValue))
				{
					// A correct password clears the per-app entry, and the account entry when an
					// account ID is set. The result then goes back to the caller.
					AppSettingPreferenceDTO.setAppLockPassword(m_context, "");
					if(!TextUtils.isEmpty(accountId)) AppSettingPreferenceDTO.setAppLockPassword(m_context, accountId, "");
					Intent resultIntent = getIntent();
					resultIntent.putExtra("input mode select", inputMode);
					setResult(Activity.RESULT_OK, resultIntent);
					passwordMatched = true;
					onBackPressed();
					return;
				}
				else
				{
					passwordMatched = false;
				}

				break;

			// 앱잠금 설정페이지 접속용 확인
			case 4:
				if(TextUtils.isEmpty(accountId))
				{
					storedValue = AppSettingPreferenceDTO.getAppLockPassword(m_context);
				}
				else
				{
					storedValue = AppSettingPreferenceDTO.getAppLockPassword(m_context, accountId);
				}

				if(AesCipherUtil.getInstance().convertSHA256(inputBuffer.toString(), salt).equals(storedValue))
				{
					// Mode 4 opens the settings screen and then closes this one; it sets no
					// result.
					Intent nextIntent = new Intent(m_context, PasswordLockSettingActivity.class);
					startActivity(nextIntent);
					passwordMatched = true;
					onBackPressed();
					return;
				}
				else
				{
					passwordMatched = false;
				}

				break;

			default:
				break;
		}

		if(!passwordMatched)
		{
			Message objMsg = Message.obtain();
			objMsg.what = InputPasswordHandler.HANDLER_MSG_INCREASE_ERROR_COUNT;
			// The handler prefixes this text with the error count. For example, the second failure
			// shows "2" followed by the app_lock_mismatch string.
			objMsg.obj = getResources().getString(R.string.app_lock_mismatch);
			if(m_objActivityBaseHandler == null) m_objActivityBaseHandler = new InputPasswordHandler(Looper.getMainLooper());
			m_objActivityBaseHandler.sendMessage(objMsg);
		}
	}

	@Override
	public void finish()
	{

		super.finish();

		// Runs whenever the activity finishes, including through super.onBackPressed. It clears
		// the receiver's static event flags and the running flag set in reConnectedWidget.
		AmPasswordLockBroadcastReceiver.m_bHomeKey = false;
		AmPasswordLockBroadcastReceiver.m_bRecentApps = false;
		AmPasswordLockBroadcastReceiver.m_bPhoneCallingEvent = false;
		AmPasswordLockBroadcastReceiver.m_bScreenOffEvent = false;
		AmPasswordLockBroadcastReceiver.m_bLockEvent = false;

		DravitroLog.e("InputPasswordLockActivity  finish");
		overridePendingTransition(0,0);

		AppSettingPreferenceDTO.setAppLockExec(m_context, false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 3013: only RESULT_OK is acted on, forwarding success to the caller with the
		// current mode.
		if(requestCode == 3013)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				Intent resultIntent = getIntent();
				resultIntent.putExtra("input mode select", inputMode);
				setResult(Activity.RESULT_OK, resultIntent);
				passwordMatched = true;
				onBackPressed();
			}
		}
		else if(requestCode == 3014)
		{
			Intent resultIntent = getIntent();
			resultIntent.putExtra("input mode select",inputMode);

			if(resultCode == Activity.RESULT_OK)
			{
				if(TextUtils.isEmpty(accountId))
				{
					AppSettingPreferenceDTO.setFingerPrintStatus(m_context, true);
				}
				else
				{
					AppSettingPreferenceDTO.setFingerPrintStatus(m_context, accountId, true);
				}

				setResult(Activity.RESULT_OK, resultIntent);
				passwordMatched = true;
				onBackPressed();
			}
		}
		else if(requestCode == 3017)
		{
			if(resultCode == Activity.RESULT_OK) {
				Intent resultIntent = getIntent();
				resultIntent.putExtra("input mode select", inputMode);
				if (TextUtils.isEmpty(accountId)) {
					AppSettingPreferenceDTO.setFingerPrintStatus(m_context, true);
				} else {
					AppSettingPreferenceDTO.setFingerPrintStatus(m_context, accountId, true);
				}

				setResult(Activity.RESULT_OK, resultIntent);
				passwordMatched = true;
				onBackPressed();
			}
		}
	}

	/**
	 * JSON 문자열에서 로그인 계정의 ID를 파싱함.
	 * @param message 파싱할 값
	 * @return 파싱이 완료된 값, 오류시 ""
	 */
	public String parseAccountId(String message)
	{
		// Returns an empty string for empty input, invalid JSON, a code other than login, or an
		// empty account_id. Callers test the result with TextUtils.isEmpty.
		if(TextUtils.isEmpty(message))
		{
			return "";
		}

		JSONObject uploadData = null;
		String argument = "";

		try
		{
			uploadData = new JSONObject(message);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		if(uploadData == null)
		{
			return "";
		}

		// code sting
		String code = CommFunc.getStringFromJSON(uploadData, "custom_info.code");

		// Only a payload whose custom_info.code is exactly "login" supplies an account ID.
		if(code.equals("login"))
		{
			//account ID
			String parsedId = CommFunc.getStringFromJSON(uploadData, "account_info.account_id");

			// id값 유효할 때만 사용함
			if(!TextUtils.isEmpty(parsedId))
			{
				argument = parsedId;
			}
		}

		return argument;
	}

	/**
	 * 생성된 salt 값을 불러오고, 저장된 값이 없을 시 새로운 salt를 생성하여 sharedPreferences에 저장함. 비밀번호 암호화시 사용함.
	 */
	private void loadOrCreateSalt()
	{
		// salt값을 불러온다
		salt = getSharedPreferences("DravitroLib_NAME_TAG", 0).getString("AM", "");

		// salt 값이 없으면 새 salt를 생성해서 저장한다.
		if(TextUtils.isEmpty(salt))
		{
			// One salt serves the app entry and every account entry. If the stored salt is
			// removed, a new one is made, and hashes saved with the old one stop matching. apply
			// writes asynchronously, but the salt field is used right away.
			salt = AesCipherUtil.getNextSalt();
			getSharedPreferences("DravitroLib_NAME_TAG", 0).edit().putString("AM", salt).apply();
		}
	}

	/**
	 * 잠금화면 지문확인 요청을 보내는 Runnable
	 */
	class FingerPrintStartRunnable implements Runnable
	{
		/**
		 * Holds the activity so the delayed post can call its private request method.
		 */
		InputPasswordLockActivity activity = null;

		public FingerPrintStartRunnable(InputPasswordLockActivity actiity)
		{
			this.activity = actiity;
		}

		@Override
		public void run()
		{
			activity.requestFingerPrintConfirm();
		}

	}

	/**
	 * 지문 사용 안 함 선택 처리
	 */
	private void onDisableFingerPrint(DialogInterface dialog, int which)
	{
		// Cancel in the fingerprint dialog: the handler turns fingerprint off and returns
		// RESULT_OK, because the new PIN is already saved.
		Message objMsg = Message.obtain();
		objMsg.what = InputPasswordHandler.HANDLER_MSG_DISABLE_FINGER_PRINT;
		if(m_objActivityBaseHandler == null) m_objActivityBaseHandler = new InputPasswordHandler(Looper.getMainLooper());
		m_objActivityBaseHandler.sendMessage(objMsg);
		dialog.dismiss();
	}

	/**
	 * 지문 사용 선택 처리
	 */
	private void onEnableFingerPrint(DialogInterface dialog, int which)
	{
		// Confirm in the fingerprint dialog: the handler opens the fingerprint screen for request
		// 3014.
		Message objMsg = Message.obtain();
		objMsg.what = InputPasswordHandler.HANDLER_MSG_ENABLE_FINGER_PRINT;
		if(m_objActivityBaseHandler == null) m_objActivityBaseHandler = new InputPasswordHandler(Looper.getMainLooper());
		m_objActivityBaseHandler.sendMessage(objMsg);
		dialog.dismiss();
	}

	/**
	 * 지문 확인 화면 요청
	 */
	private void requestFingerPrintConfirm()
	{
		// Uses the handler created in reConnectedWidget; it is called from the runnable posted
		// there.
		Message objMsg = Message.obtain();
		objMsg.what = InputPasswordHandler.HANDLER_MSG_REQUEST_FINGER_PRINT;
		m_objActivityBaseHandler.sendMessage(objMsg);
	}

	/**
	 * 현재 처리작업 uiThread에서 수행하도록 runner 메소드 선언
	 */
	private void postUiUpdate()
	{
		// Lets code on another thread close the screen, since onBackPressed must run on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onBackPressed();
			}
		});
	}

	/**
	 * Runs on the main looper and applies the state changes requested by the timer thread, the
	 * dialogs and verifyPassword. The HANDLER_MSG codes are its message kinds.
	 */
	class InputPasswordHandler extends BaseHandler
	{
		public static final int HANDLER_MSG_VIEW_INIT = 1029;
		public static final int HANDLER_MSG_ENABLE_FINGER_PRINT = 1075;
		public static final int HANDLER_MSG_DISABLE_FINGER_PRINT = 1076;
		public static final int HANDLER_MSG_REQUEST_FINGER_PRINT = 1077;

		public static final int HANDLER_MSG_INCREASE_ERROR_COUNT = 1055;
		public static final int HANDLER_MSG_LOCK_RELEASE = 1074;


		public InputPasswordHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case HANDLER_MSG_INCREASE_ERROR_COUNT:

					// With the lock timer feature on, the count wraps after five. Once the fifth
					// error has triggered the lock dialog, the next error counts as 1 again.
					if(errorCount != 0 && AppSettingPreferenceDTO.isAppLockPreventTimerUsed(m_context)) errorCount = errorCount % 5;

					errorCount++;

					// With the timer preference on, failures 1 to 4 show the count followed by the
					// message. With it off, a toast appears only from the sixth failure on.
					if(!TextUtils.isEmpty((String) msg.obj) && errorCount < 5 && AppSettingPreferenceDTO.isAppLockPreventTimerUsed(m_context))
					{
						String msgStr = String.valueOf(errorCount) + (String) msg.obj;

						CommFunc.amToast(m_context, msgStr, Toast.LENGTH_SHORT);
					}
					else if(errorCount > 5  && !AppSettingPreferenceDTO.isAppLockPreventTimerUsed(m_context) )
					{
						CommFunc.amToast(m_context,getResources().getString(R.string.MSG_PASSWORD_LOCK_MAX_PW_COMPARE),Toast.LENGTH_SHORT);
					}

					//사전에 정해진 횟수만큼 진행한다면
					if(errorCount == 5 && AppSettingPreferenceDTO.isAppLockPreventTimerUsed(m_context))
					{
						// The fifth failure shows a non-cancelable dialog. The entry is reset, and
						// the ten-minute lock starts, only when the user confirms.
						if(m_context != null && !((Activity)m_context).isFinishing())
						{
							CAlertDialog.Builder builder = new CAlertDialog.Builder(m_context);
							builder.setIcon(null);
							builder.setTitle(R.string.MSG_TITLE_NOTICE);
							builder.setMessage(getResources().getString(R.string.MSG_PASSWORD_LOCK_MAX_PW_COMPARE));
							builder.setCancelable(false);
							builder.setRightButton(R.string.AppLock_MSG_CONFIRM, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									Message objMsg = Message.obtain();
									objMsg.what = InputPasswordHandler.HANDLER_MSG_VIEW_INIT;
									if(m_objActivityBaseHandler == null) m_objActivityBaseHandler = new InputPasswordHandler(Looper.getMainLooper());
									m_objActivityBaseHandler.sendMessage(objMsg);
									
									if(AppSettingPreferenceDTO.isAppLockPreventTimerUsed(m_context))
									{
										startLockTimer();
									}
									
									dialog.dismiss();
								}
							});

							builder.create().show();
						}

					}
					else
					{
						// Every other failure clears the entry at once.
						Message tempObjMsg = Message.obtain();
						tempObjMsg.what = InputPasswordHandler.HANDLER_MSG_VIEW_INIT;
						if(m_objActivityBaseHandler == null) m_objActivityBaseHandler = new InputPasswordHandler(Looper.getMainLooper());
						m_objActivityBaseHandler.sendMessage(tempObjMsg);
					}

					break;
				case HANDLER_MSG_LOCK_RELEASE:
					// 잠금 시간이 끝나 입력 방지를 해제한다.
					lockActive = false;

					//입력 방지 타이머 제거
					lockTimer.cancel();
					lockTimer = null;

					if(lockDuration != null)
					{
						lockDuration = null;
					}
					break;
				case HANDLER_MSG_ENABLE_FINGER_PRINT:
					//지문 확인을 위한 다이어로그를 띄운다.
					Intent fingerPrintDialogIntent = new Intent(getApplicationContext(), AmFingerPrintDialogActivity.class);

					if(!TextUtils.isEmpty(accountId))
					{
						fingerPrintDialogIntent.putExtra("ID", accountId);
					}

					// Passes mode 0 to the fingerprint screen; the reply arrives in
					// onActivityResult as request 3014.
					fingerPrintDialogIntent.putExtra("input mode select", 0);


					startActivityForResult(fingerPrintDialogIntent, 3014);
					break;
				case HANDLER_MSG_DISABLE_FINGER_PRINT:

					// Fingerprint is turned off for the account or app, and the PIN, already
					// saved, is reported as success.
					if(TextUtils.isEmpty(accountId))
					{
						AppSettingPreferenceDTO.setFingerPrintStatus(m_context, false);
					}
					else
					{
						AppSettingPreferenceDTO.setFingerPrintStatus(m_context, accountId, false);
					}

					Intent resultIntent = getIntent();
					resultIntent.putExtra("input mode select", inputMode);
					setResult(Activity.RESULT_OK, resultIntent);
					passwordMatched = true;
					onBackPressed();

					break;

				case HANDLER_MSG_REQUEST_FINGER_PRINT:
					Intent fingerPrintAgree = new Intent(getApplicationContext(), AmFingerPrintDialogActivity.class);

					if(!TextUtils.isEmpty(accountId))
					{
						fingerPrintAgree.putExtra("ID", accountId);
					}

					// Passes mode 2 to the fingerprint screen; the reply arrives in
					// onActivityResult as request 3017.
					fingerPrintAgree.putExtra("input mode select", 2);
					startActivityForResult(fingerPrintAgree, 3017);
					break;
				case HANDLER_MSG_VIEW_INIT:
					DravitroLog.e("InputPasswordLockActivity::handleMessage(HANDLER_MSG_VIEW_INIT)");

					// 버퍼 삭제 후 재생성
					inputBuffer = null;
					// Resets the typed digits, firstHash and every visible dot. It is posted at
					// start-up, after failures, on returning to a confirm screen, and when mode 1
					// turns into setup.
					inputBuffer = new StringBuffer();

					firstHash = "";

					((ImageView) findViewById(R.id.iv_lock_number_001)).setImageResource(R.drawable.password__img_circle_normal);
					((ImageView) findViewById(R.id.iv_lock_number_002)).setImageResource(R.drawable.password__img_circle_normal);
					((ImageView) findViewById(R.id.iv_lock_number_003)).setImageResource(R.drawable.password__img_circle_normal);
					((ImageView) findViewById(R.id.iv_lock_number_004)).setImageResource(R.drawable.password__img_circle_normal);
					if(AppSettingPreferenceDTO.getAppLockPasswordInputLength(m_context) == DEF_PASSWORD_INPUT_LENGTH_6)
					{
						((ImageView) findViewById(R.id.iv_lock_number_005)).setImageResource(R.drawable.password__img_circle_normal);
						((ImageView) findViewById(R.id.iv_lock_number_006)).setImageResource(R.drawable.password__img_circle_normal);
					}
					break;
				default:
					break;
			}
		}
	}

}
