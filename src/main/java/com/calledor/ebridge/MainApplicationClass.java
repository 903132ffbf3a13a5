/*
 * An Application subclass that sets up shared state when the process starts and tracks whether any
 * activity is started. onCreate publishes this instance in a static field and hands it to the web
 * view library and to native code. It then creates a notification channel on Android O and later,
 * registers the lifecycle tracker and initialises the Kakao SDK with a key from resources. The
 * tracker rewrites appStatus, which getAppStatus reports; the constructor sets it to FOREGROUND
 * first.
 */
package com.calledor.ebridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.app.jni.NEJni;
import com.kakao.sdk.common.KakaoSdk;

import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine;
import kr.dravitro.webviewlibrary.comm.AmNotificationManager;

public class MainApplicationClass extends androidx.multidex.MultiDexApplication
{
	public MainApplicationClass()
	{
		try
		{
			appStatus = AmCommLibConstantDefine.AppStatus.FOREGROUND;
		}
		catch (Throwable e) {}
	}
	
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		
		// Installs the secondary dex files as soon as the base context exists, before onCreate
		// runs.
		androidx.multidex.MultiDex.install(this);
	}
	
	public static MainApplicationClass m_clsMainAppClass = null;
	
	@Override
	public void onCreate()
	{
		// Set before super.onCreate, so the static reference is available to any code that runs
		// from this point on.
		m_clsMainAppClass = this;
		super.onCreate();
		// The key file behind the encrypted preferences is read through this context.
		kr.dravitro.webviewlibrary.view.DravitroParentActivity.m_getApplicationContext = this;
		
		NEJni.call__process2(this);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			AmNotificationManager.createChannel(this);
		}
		
		registerActivityLifecycleCallbacks(new ForegroundTracker());
		
		KakaoSdk.init(this, getString(R.string.kakao_app_key));
	}
	
	private AmCommLibConstantDefine.AppStatus appStatus;
	
	public AmCommLibConstantDefine.AppStatus getAppStatus()
	{
		return appStatus;
	}
	
	// Tracks the number of started activities to tell whether the app is in the foreground or background
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private class ForegroundTracker implements Application.ActivityLifecycleCallbacks
	{
		private int startedActivityCount = 0;
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState)
		{}
		
		@Override
		public void onActivityStarted(Activity activity)
		{
			startedActivityCount++;
			
			// The count goes from 0 to 1 when the first activity starts after none were started,
			// giving RETURNED_TO_FOREGROUND; a second start (1 to 2) gives FOREGROUND.
			if(startedActivityCount == 1)
			{
				appStatus = AmCommLibConstantDefine.AppStatus.RETURNED_TO_FOREGROUND;
			}
			else if(startedActivityCount > 1)
			{
				appStatus = AmCommLibConstantDefine.AppStatus.FOREGROUND;
			}
		}
		
		@Override
		public void onActivityResumed(Activity activity)
		{}
		
		@Override
		public void onActivityPaused(Activity activity)
		{}
		
		@Override
		public void onActivityStopped(Activity activity)
		{
			startedActivityCount--;
			
			// Only reaching zero marks BACKGROUND; stopping one of two activities (2 to 1) leaves
			// the status unchanged.
			if(startedActivityCount == 0)
			{
				appStatus = AmCommLibConstantDefine.AppStatus.BACKGROUND;
			}
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState)
		{}
		
		@Override
		public void onActivityDestroyed(Activity activity)
		{}
	}
}
