/*
 * Adapts the InterfaceAnalytics plugin contract to the Adbrix SDK. The constructor reads developer
 * info from Wrapper, runs AdbrixWrapper.initSDK (which takes effect once per process) and reads
 * adbrix_logevent_flag. Only the two-argument logEvent does any work, and only when that flag was
 * "true". Login sets the user id and can show a LiveOps popup chosen from AdbrixWrapper.allkeys,
 * and payment becomes a KRW purchase. Tutorial and registration become first-time events, and
 * user_update records a level retention event and can show a level popup.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class AnalyticsAdbrix  implements InterfaceAnalytics {

	public static final String LOG_TAG = "AnalyticsAdbrix";
	/**
	 * Stays false unless adbrix_logevent_flag is exactly "true". When false, logEvent returns
	 * before sending anything.
	 */
	private boolean logevent = false;
	/**
	 * Static, so every instance shares it and each new constructor overwrites it. The popup code
	 * casts it to Activity.
	 */
	private static  Context mActivity = null;
	private ArrayList<String> mLoginKeys;
    private Object valueUpdata;
    /**
     * Popup name found under the "login" key by the latest login popup callback.
     */
    private Object valueLogin;
    private String mPopopKey;
    /**
     * Starts as "", so the first login with a non-empty id counts as new. For example, "42" twice
     * sends the first login only.
     */
    private String mUserid = "";
    private String category;
    private static final String PLUGINID = "100116";
	/**
	 * Reported both as the plugin version and as the SDK version.
	 */
	private static final String VERSION = "3.3";

	@Override
	public String getPluginId() {
		return PLUGINID;
	}

    public AnalyticsAdbrix(Context context)
    {
    	mActivity   = context;
    	Hashtable<String, String> developerInfo = Wrapper.getDeveloperInfo();
    	configDeveloperInfo(developerInfo);
    	
    }

	private void configDeveloperInfo(Hashtable<String, String> cpInfo)
	{
	    Log.i(LOG_TAG, "developerInf"+cpInfo.toString());
		AdbrixWrapper.initSDK(mActivity,cpInfo);
		String logeventflag = cpInfo.get("adbrix_logevent_flag");
	    if ("true".equals(logeventflag)){
	    	logevent = true;
	    }
		
	}
	
	@Override
    public String getPluginVersion()
	{
		return VERSION;
	}

	@Override
    public String getSDKVersion()
	{
		return VERSION;
	}
	
	/**
	 * Matches by name over public methods, including inherited ones such as toString. Any overload
	 * counts, so "logEvent" gives true.
	 */
	public boolean isSupportFunction(String functionName) {
		Method [] methods = AnalyticsAdbrix.class.getMethods();
		boolean result = false;

		for ( int i = 0 ; i < methods.length ; i++ ) {
			if ( methods[i].getName().equals(functionName) ) {
				result = true;
				break;
			}
		}

		return result;
	}



    @Override
    public void setDebugMode(boolean isDebug)
    {

    }

    public void destroy()
    {

    }

    @Override
    public void setCaptureUncaughtException(boolean isClosed)
    {

    }

	@Override
	public void startSession() {
		
	}

	@Override
	public void setSessionContinueMillis(int millisecond) {
	}

	@Override
	public void stopSession() {
		
	}

	@Override
	public void logError(String errorId, String message) {
	
	   }

	@Override
	public void logEvent(String eventName) {
		
	}

	@Override
	public void logEvent(String eventName, final Hashtable<String, String> parameters) {
  	  Log.d(LOG_TAG, "logEvent(String, Hashtable) invoked!");
  	  Log.d(LOG_TAG, "eventId = "+eventName);
  	  Log.d(LOG_TAG, "events = "+parameters);
  	  if(logevent == false){
  		  Log.d(LOG_TAG, "logeventflag = "+logevent);
  		  return;
  	  }
		if ( eventName.equals("completed_login") ) {

			// TextUtils.equals accepts null. A null id differs from "", so mUserid becomes null,
			// and the popup code below then sets user id "1".
			if (!TextUtils.equals(mUserid, parameters.get(AnalyticsWrapper.EVENT_PARAM_GAME_USER_ID)) ){
				mUserid=parameters.get(AnalyticsWrapper.EVENT_PARAM_GAME_USER_ID);
				Log.d(LOG_TAG, "adbrix userid = "+mUserid);
			   	Log.d(LOG_TAG,"AnalyticsWrapper.EVENT_PARAM_GAME_USER_ID1"+(AnalyticsWrapper.EVENT_PARAM_GAME_USER_ID));
			   	IgawAdbrix.retention("LoginComplete");
				if(AdbrixWrapper.isOpenPushFlag==true){
				IgawCommon.setUserId(mActivity,mUserid);
			    Log.d(LOG_TAG,"AnalyticsWrapper.EVENT_PARAM_GAME_USER_ID2"+(AnalyticsWrapper.EVENT_PARAM_GAME_USER_ID));
			   	IgawLiveOps.initialize(mActivity);
			   	IgawLiveOps.requestPopupResource(mActivity, new LiveOpsPopupResourceEventListener(){
			   		@Override
			   		public void onReceiveResource(boolean isReceive) {
			   			Iterator it = AdbrixWrapper.allkeys.keySet().iterator();
			   			while (it.hasNext()){
			   				Object key = it.next();
			   				if(key.toString().equals("login")){
			   					valueLogin= AdbrixWrapper.allkeys.get(key);
			   					// A user id must be set before showPopUp, so "1" is used when no
			   					// real id was stored.
			   					if(TextUtils.isEmpty(mUserid)){
			   						IgawCommon.setUserId(mActivity,"1");
			   					}
			   					IgawLiveOps.showPopUp((Activity)mActivity, valueLogin.toString(), null);
			   				}
			   			}
			   		}
			   	});
				}

			}
		}	else if (eventName.equals("completed_pay")) {
		    Log.i(LOG_TAG, "events>>>>"+parameters);
			String orderId = parameters.get("game_orderid");
			// With no order id, the current time is formatted as a 14-digit string. Two purchases
			// in the same second therefore share an id.
			if(orderId==null||orderId.equals("")){
				Date date = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
				orderId=df.format(date);
			}

			String productId = parameters.get("content_id");
			String productName = parameters.get("content_type");
			String number1 = parameters.get("num_transactions");
			// num_transactions and price must be present and numeric. A null or bad value is logged
			// and the purchase is not sent.
			int quantity;
			double ueserPrice;
			try {
				// Integer.parseInt and Double.valueOf both throw RuntimeException subclasses for
				// null or non-numeric text, so this single catch covers them.
				quantity = Integer.parseInt(number1);
				String number = parameters.get("price");
				ueserPrice = Double.valueOf(number);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "completed_pay needs a numeric num_transactions and price: " + e);
				return;
			}
 	        Log.d(LOG_TAG, "send to adbrix item id = "+parameters.get("content_id"));
			// The price is always reported in KRW, whatever currency the game used.
			IgawAdbrix.purchase(mActivity, orderId, productId, productId, ueserPrice, quantity, IgawAdbrix.Currency.KR_KRW,productName);

		} else if (eventName.equals("completed_tutorial")) {
			IgawAdbrix.firstTimeExperience("TutorialComplete");//*****튜토리얼 완료 시점을 체크할 때 사용*****//*

		}else if("user_update".equals(eventName)){
	   		Log.d(LOG_TAG, "AnalyticsWrapper.EVENT_NAME_USERUPDATE");
    	 // The popup arrives later through the callback, while the retention call below runs at
    	 // once. For example, level "10" with allkeys {10→b} shows popup b.
    	 IgawLiveOps.requestPopupResource(mActivity, new LiveOpsPopupResourceEventListener(){
			@Override
				public void onReceiveResource(boolean isReceive) {
					Iterator it = AdbrixWrapper.allkeys.keySet().iterator();
					Log.i(LOG_TAG, "level>>"+parameters.get("level"));

				while (it.hasNext()){
					Object key = it.next();
					if(key.toString().equals(parameters.get("level"))){
						valueUpdata = AdbrixWrapper.allkeys.get(key);
						Log.i(LOG_TAG, "valueUpdata>>"+valueUpdata);
						if(TextUtils.isEmpty(mUserid)){
							IgawCommon.setUserId(mActivity,"1");
						}
						IgawLiveOps.showPopUp((Activity)mActivity, valueUpdata.toString(), null);
						}
					}
				}
				});
        	// Level "5" sends "level_5". A missing level concatenates as "level_null".
        	IgawAdbrix.retention("level_"+parameters.get("level"));
			//通用版 level:1 自定义事件 level_1
        } else if (eventName.equals("completed_registration")) {
          Log.d(LOG_TAG, "AnalyticsWrapper.EVENT_NAME_COMPLETED_REGISTRATION");
          // Registration is sent as a first-time experience, not as a retention event like login.
          IgawAdbrix.firstTimeExperience("CompletedRegistration");
          Log.d(LOG_TAG, "AnalyticsWrapper.EVENT_NAME_COMPLETED_REGISTRATION2");
        } 
	}

	@Override
	public void logTimedEventBegin(String eventId) {
		
	}

	@Override
	public void logTimedEventEnd(String eventId) {

	}

}
