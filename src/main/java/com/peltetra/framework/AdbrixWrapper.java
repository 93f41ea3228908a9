/*
 * Keeps process-wide static state for the IgawCommon SDK and configures it once. initSDK starts
 * the SDK, registers a deferred-link listener that opens each received link as a browsable VIEW
 * intent, and hands lifecycle callbacks to PluginWrapper. It then fills allkeys and isOpenPushFlag
 * from the developer config. Other classes, such as AnalyticsAdbrix, read these fields later. The
 * lifecycle callbacks use mActivity, so initSDK has to run before they are useful: they end the
 * SDK session on pause and destroy, and start it again on resume.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.interfaces.DeferredLinkListener;
import com.igaworks.liveops.IgawLiveOps;

import java.util.HashMap;
import java.util.Hashtable;

public class AdbrixWrapper
{ 
	/**
	 * Set only by initSDK and null until then. The link listener and every lifecycle callback use
	 * it.
	 */
	public static Activity mActivity = null;
	/**
	 * Once this is true, later initSDK calls return at once, so the config passed on the first
	 * successful call is the one that stays.
	 */
	private static boolean mIsInited = false;
	private static boolean mDebug = false;
	private static final String SDK_SERVER_NAME = "adbrix";
	public static ILoginCallback mILoginCallback;
	private static String r_sdkserver_name = SDK_SERVER_NAME;
	/**
	 * Raw "key=value" pieces from the last parse. They stay public after their entries are copied
	 * into allkeys.
	 */
	public static  String[] sLoginPopKey;
	/**
	 * Becomes true only when adbrixIsOpenPush is exactly "true". Nothing here sets it back to
	 * false.
	 */
	public static boolean isOpenPushFlag=false;
	/**
	 * Maps a trigger key, such as "login" or a level string, to a LiveOps popup name. Entries are
	 * only added here and read in AnalyticsAdbrix.
	 */
	public static HashMap<String,String> allkeys= new HashMap<String,String>();

	public static String getSDKServerName(){
		
		return SDK_SERVER_NAME;
	}

	/**
	 * Prints nothing unless setDebugMode(true) was called first.
	 */
	private static void LogD(String msg)
	{
		if(mDebug)
		{
			Log.d(SDK_SERVER_NAME, msg);
		}
	}

	private static void LogE(String msg, Exception e)
	{
		e.printStackTrace();
	}

	public static boolean initSDK(Context context, Hashtable<String, String> cpInfo)
	{
		if (mIsInited)
		{
			return true;
		}

		// The context must be an Activity, or the cast throws. mIsInited is still false at that
		// point, so a later call can try again.
		mActivity=(Activity)context;

		IgawCommon.startApplication(mActivity);
		
		// startActivity can throw when no app handles the link. The catch prints the error instead
		// of letting it escape the SDK callback.
		IgawCommon.setDeferredLinkListener(mActivity, new DeferredLinkListener(){

	         @Override
	         public void onReceiveDeeplink(String deeplink) {
	        	 try {
	            Log.i("IGAWORKS" , "Facebook Deeplink: " + deeplink); 
	            
	            Intent i = new Intent(Intent.ACTION_VIEW); 
	            i.addCategory(Intent.CATEGORY_BROWSABLE); 
	            i.setData(Uri.parse(deeplink)); 
	            mActivity.startActivity(i);
	        	 } catch (Exception e) {
	        		 e.printStackTrace();
	        	 }
	         }
	     
	   });
		setActivityCallback();

		String isOpenPush=cpInfo.get("adbrixIsOpenPush");

		// Expects "key=value,key=value", e.g. "login=a,10=b" becomes {login→a, 10→b}. A missing
		// key gets the default below. Every entry needs its own '='. A repeated key keeps its last value.
		if(cpInfo.get("adbrixLoginPopkey")!=null && cpInfo.get("adbrixLoginPopkey").indexOf("=")!=-1){

			sLoginPopKey=	cpInfo.get("adbrixLoginPopkey").split(",");
			for (int i = 0; i <sLoginPopKey.length;i++) {
				String[] keyAndValue=sLoginPopKey[i].split("=");
				allkeys.put(keyAndValue[0], keyAndValue[1]);
			}
		}else{

			// The default is added only when the whole value is absent or has no '='. A value like
			// "10=b" leaves no "login" entry at all.
			allkeys.put("login", "noticepopup");
		}

		// Comparing from the literal side gives false for a null value, so a missing key leaves
		// push off.
		if("true".equals(isOpenPush)){

			isOpenPushFlag=true;
		}


		mIsInited = true;
		return  mIsInited;
	}


	public static boolean isInited()
	{
		return mIsInited;
	}


	private static void setActivityCallback() 
	{
		PluginWrapper.setActivityCallback(new IActivityCallback() 
		{
			@Override
			public void onStart() 
			{
				System.out.println("ongamestart");
				
			}

			@Override
			public void onRestart() 
			{

			}

			@Override
			public void onDestroy() 
			{
				Log.i(SDK_SERVER_NAME, "endSession==destory1");
				IgawCommon.endSession();
				Log.i(SDK_SERVER_NAME, "endSession==destory2");
			}

			@Override
			public void onNewIntent(Intent intent)
			{
				// Stores the new intent so that later getIntent calls on the activity return it
				// instead of the launching one.
				mActivity.setIntent(intent);
			}

			@Override
			public void onPause() 
			{
				Log.i(SDK_SERVER_NAME, "endSession==1");
				// Together with startSession in onResume, this keeps one SDK session per
				// foreground stretch. onDestroy calls endSession as well.
				IgawCommon.endSession();
				Log.i(SDK_SERVER_NAME, "endSession==2");
			}

			@Override
			public void onResume() 
			{
				Log.i(SDK_SERVER_NAME, "startSession==1");
				IgawCommon.startSession(mActivity);
				Log.i(SDK_SERVER_NAME, "startSession==2");
				// LiveOps is resumed only when the push flag was on at init time.
				if (isOpenPushFlag) {
					IgawLiveOps.resume(mActivity);
				}
			}		

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent intent) 
			{
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) 
			{
			}


			@Override
			public void onConfigurationChanged(Configuration newConfig) 
			{
			}

			@Override
			public void onSaveInstanceState(Bundle outState) 
			{

			}
			@Override
			public void onBackPressed() 
			{

			}
			@Override
			public void onCreate(Bundle savedInstanceState) 
			{

			}
			@Override
			public void onStop() 
			{

			}
		});
	}


	/**
	 * Returns true only when there is an active network that reports itself available. No active
	 * network, or any exception, gives false.
	 */
	public static boolean networkReachable(Context context)
	{
		boolean result = false;

		try
		{
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// This returns null when there is no default network, which the check below turns into
			// false.
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null)
			{
				result = networkInfo.isAvailable();

			}
		}
		catch (Exception e)
		{
			LogE("netWork error", e);
		}

		return result;
	}

	public static void setDebugMode(boolean debug)
	{
		mDebug = debug;
	}
}
