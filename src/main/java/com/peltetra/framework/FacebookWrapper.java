/*
 * Connects a game to the Facebook Android SDK through static methods and shared static state, and
 * initSDK must run first: it stores the activity, creates the shared CallbackManager, registers
 * one login callback and routes activity results into that manager. Login, account binding, the
 * friend list and the own-profile request each reuse a current unexpired token that has the needed
 * permission; otherwise they set actiontype and open the login dialog, and the login callback
 * reads actiontype to choose the follow-up. Login tokens are exchanged with the game server
 * through UserWrapper. Bind, email, friend and profile results go back to the game as numbered
 * actions through UserFacebook and SocialFacebook. Sharing, game requests and app event logging
 * reuse the same callback manager and logger.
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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.peltetra.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
    // 日志TAG
    private final static String LOG_TAG = "FacebookWrapper";
    // 渠道名称
    private final static String CHANNEL = "facebook";
    // 渠道SDK版本号
    private final static String SDK_VERSION = "4.7";
    // 渠道插件版本号
    private final static String PLUGIN_VERSION = "4.7";
    // 渠道插件ID
    private final static String PLUGIN_ID = "110002";
    //服务器名称
    private final static String SDK_SERVER_NAME = "facebook";
    //渠道的回调
    private static ILoginCallback _mLoginCallback;
    /**
     * Created once in initSDK and shared by the login manager, every share dialog and the game
     * request dialog; each dialog reports back only when setActivityCallback forwards the activity
     * result into it.
     */
    private static CallbackManager callbackManager;

    //渠道统计
    private static AppEventsLogger logger;

    /**
     * Values stored in actiontype. The login callback in initSDK switches on it to decide what a
     * successful login dialog leads to.
     */
    public static final int FB_ACTION_TYPE_LOGIN = 1;
    public static final int FB_ACTION_TYPE_BIND_USER = 2;
    public static final int FB_ACTION_TYPE_LOGIN_AND_POST_FEED = 3;
    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND = 4;
    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO = 5;
    public static final int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW = 6;

    public static String getSDKServerName() {
        return SDK_SERVER_NAME;
    }

    /**
     * Before a login succeeds the prefix is "" and sUid is null, so string concatenation gives
     * "null"; after a login with prefix "fb_" and pid "123" it gives "fb_123".
     */
    public static String getUserIDWithPrefix() {
        return getUserIDPrefix() + getUserID();
    }

    /**
     * Read from the "oauthLoginServer" entry in initSDK and sent as "server_url" by getInfo for
     * the token exchange.
     */
    private static String mAuthLoginServer; // 服务器
    private static String userIDPrefix = "";
    private static String userType = "";
    /*
     * 调用SDK登录所需要的参数
     */
    private static String r_sdkserver_name = "facebook";// 平台名称
    /**
     * Only r_pid and r_token change, both in userlogin2game; the other r_ fields keep these
     * initial values. All of them go to formatLoginRequestData in a fixed positional order.
     */
    private static String r_token = "";
    private static String r_refresh_token = "";
    public static String r_pid = "";
    private static String r_nickname = "";
    private static String r_userType ="2";
    private static String r_customData = "";
    private static String r_login_time = "";
    private static String r_sign = "";
    private static String r_platform_sdk_data="";
    private static String r_ext1="";
    private static String r_ext2="";
    private static String r_ext3="";

    public static String getUserIDPrefix() {
        return userIDPrefix;
    }

    public static void setUserIDPrefix(String theUserIDPrefix) {
        userIDPrefix = theUserIDPrefix;
    }

    public static String getLoginUserType() {
        return userType;
    }

    /**
     * Packs the r_ fields into JSON under "rsdk_param" and posts to the game server. On a parsed
     * reply it marks the user logged in, stores the prefix, type and pid, and reports code 2. A
     * null parse only clears sIsLogined here; the callback is also passed to the parser.
     */
    private static void getAccessToken(Context context, Hashtable<String, String> info, final ILoginCallback loginCallback) {
        JSONObject loginRequestData = UserWrapper.formatLoginRequestData(r_sdkserver_name, r_token, r_refresh_token, r_pid,
                r_nickname, r_userType, r_customData, r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3);
        info.put("rsdk_param", loginRequestData.toString());
        UserWrapper.getAccessToken(context, info, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                LoginCallbackDataInfo loginInfo = UserWrapper.handlerLoginDataFromServer(response, loginCallback);
                if (loginInfo != null) {
                    sIsLogined = true;
                    setUserIDPrefix(loginInfo.pid_prefix);
                    userType = loginInfo.user_type;
                    // Only a non-empty pid replaces sUid; otherwise the id from an earlier login
                    // stays.
                    if(!loginInfo.pid.equals("") && loginInfo.pid !=null && !loginInfo.pid.isEmpty()) {
                        sUid = loginInfo.pid;
                    }
                    loginCallback.onSuccessed(2, loginInfo.toString());
                } else {
                    sIsLogined = false;
                }
            }

            @Override
            public void onError() {
                System.out.println("getAccessToken onError");
                sIsLogined = false;
                // A transport failure is reported as code 5, the same code the login dialog uses
                // for its errors.
                loginCallback.onFailed(5, "getAccessToken onError");
            }
        });
    }

    /**
     * Builds a fresh table on each call, so the "rsdk_param" added by getAccessToken never carries
     * over to the next login.
     */
    private static Hashtable<String, String> getInfo() {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("server_url", mAuthLoginServer);
        return info;
    }

    public static String getPluginId() {
        return PLUGIN_ID;
    }

    /**
     * 渠道插件版本号
     */
    public static String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    /**
     * 渠道SDK版本号
     */
    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getUserID() {
        return sUid;
    }

    /**
     * 初始化
     */
    public static boolean initSDK(Activity activity, Hashtable<String, String> devInfo, final ILoginCallback loginCallback) {
        // A repeat call returns true without reporting again, so the loginCallback passed on the
        // first call stays the one that receives dialog cancel and error.
        if (mIsInited) {
            return true;
        }
        mAuthLoginServer = devInfo.get("oauthLoginServer");
        // These flags can only be switched on here. A value other than "true", or a missing key,
        // leaves them at their default of false.
        if ("true".equals(devInfo.get("needFriendsWhenlogin"))){
            needFriendsWhenlogin=true;
        }
        if ("true".equals(devInfo.get("needEmailWhenlogin"))){
            needEmailWhenlogin=true;
        }

        mActivity = activity;
        // The SDK must be initialized before the CallbackManager and LoginManager below are used.
        FacebookSdk.sdkInitialize(mActivity); //FacebookSdk  Initialize

        callbackManager = CallbackManager.Factory.create();    //  facebook 回調
        // Registered once for the whole process, so every login dialog opened by userLogin,
        // bindAccount, getFriendsInfo or getMyinfo ends here.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // actiontype decides which follow-up runs after a login dialog succeeds.
                        // LOGIN_AND_POST_FEED and LOGIN_AND_SHOW_SOCIAL_VIEW have no case, so a
                        // success with either does nothing. The last caller to set actiontype
                        // wins, so overlapping requests redirect each other's result.
                        switch (actiontype){
                            case FB_ACTION_TYPE_LOGIN:
                                // The login follow-up also needs islogining, which userLogin sets.
                                if(islogining) {
                                    userlogin2game(loginResult.getAccessToken());
                                }

                                break;
                            case FB_ACTION_TYPE_BIND_USER:
                                bindAccount2game(loginResult.getAccessToken());

                                break;
                            case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND:
                                doGetfriendsInfo(loginResult.getAccessToken());

                                break;
                            case FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO:
                                doGetMyinfo(loginResult.getAccessToken());

                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        sIsLogined = false;
                        // Cancel and error go to the loginCallback captured at init for every
                        // action type, not to the callback given to userLogin.
                        loginCallback.onFailed(6,
                                "login cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        sIsLogined = false;
                        loginCallback.onFailed(5, exception.getMessage());
                    }
                });
        //facebook统计
        logger = AppEventsLogger.newLogger(mActivity);

        //延迟应用链接
        try {
            // The deferred app link is only logged. Exceptions here and in the handler are
            // swallowed so init still completes.
            AppLinkData.fetchDeferredAppLinkData(mActivity, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // Process app link data
                    if(appLinkData != null) {
                        try {
                            String text = appLinkData.getRef();
                            Log.w(LOG_TAG, "appLinkData:"+text);
                        }catch(Exception e){
                            ;
                        }
                    }
                }
            });
        }catch (Exception e){
            ;
        }

        // Without this hook no activity result reaches callbackManager, and the login, share and
        // game request dialogs would never report a result.
        setActivityCallback();
        // Success code 0 is reported before mIsInited is set, so isInited still returns false
        // while the callback runs.
        loginCallback.onSuccessed(0, "init success");
        mIsInited = true;
        return mIsInited;
    }

    /**
     * Sends action 22 with the Facebook user id and the handler stored by bindAccount, for example
     * {"userid":"123","callbackHandler":7}.
     */
    private static void bindAccount2game(AccessToken accessToken){
        JSONObject object = new JSONObject();
        try {
            object.put("userid",accessToken.getUserId());
            object.put("callbackHandler",_callbackHandler);
            UserFacebook.actionResult(22, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the fields stored by getMyinfo and returns name, id and picture as action 29. A
     * Graph error or a missing key such as picture.data.url returns "{}" instead.
     */
    protected static void doGetMyinfo(AccessToken accessToken) {
        /* make the API call */
        GraphRequest request = GraphRequest.newMeRequest(accessToken,new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject jsonObject,GraphResponse response) {
						if(response.getError()!=null){
                            returnMyInfoDataToGame("{}");
							return;
						}
                        try {
							String piclink = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
							if(piclink != null){
								piclink = piclink.replace("https://","http://");
							}
							JSONObject myinfo = new JSONObject();
							myinfo.put("name", jsonObject.getString("name"));
							myinfo.put("id",  jsonObject.getString("id"));
							myinfo.put("picture", piclink);

                            returnMyInfoDataToGame(myinfo.toString());

						} catch (Exception e) {
                            returnMyInfoDataToGame("{}");
						}
					} 

				}
        );
        Bundle parameters = new Bundle();
        parameters.putString("fields", fbParms_getmyinfo);
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static boolean isInited() {
        return mIsInited;
    }

    public static boolean isLogined() {
        return sIsLogined;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean networkReachable(Context context) {
        // Stays false when there is no active network or when the lookup throws.
        boolean bRet = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null) {
                bRet = network.isAvailable();
            }
        } catch (Exception e) {
            Log.e("getActiveNetworkInfo", e.getMessage());
            e.printStackTrace();
        }
        return bRet;
    }

    private static void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode,Intent intent) {
                // Every activity result goes through the shared manager, which hands it to
                // whichever login, share or game request callback matches.
                callbackManager.onActivityResult(requestCode, resultCode, intent);
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
            }

            @Override
            public void onResume() {
                Log.d(LOG_TAG,"onResume() invoked!");
                // App event sessions follow the activity: activated on resume and deactivated on
                // pause, both using the activity stored at init.
                AppEventsLogger.activateApp(mActivity);
            }

            @Override
            public void onPause() {
                Log.d(LOG_TAG,"onPause() invoked!");
                AppEventsLogger.deactivateApp(mActivity);
            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
            }
        });

    }

    public static void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public static void setLogined(boolean logined) {
        sIsLogined = logined;
    }

    /**
     * login and get the token
     */
    public static void userLogin(Activity activity, final ILoginCallback loginCallback) {
        // Stored so that userlogin2game, which runs later from the login callback, can report to
        // this caller.
        _mLoginCallback = loginCallback;

        actiontype = FB_ACTION_TYPE_LOGIN;
        // Set before the token check because the login callback acts on a LOGIN result only while
        // this flag is true.
        islogining = true;
        //get the last token
        AccessToken savedToken = AccessToken.getCurrentAccessToken();
        // The two flags pick one of four permission sets. A saved token is reused only if it has
        // not expired and holds every extra permission needed. For example, with only
        // needEmailWhenlogin set and a token lacking "email", the dialog asks for public_profile
        // and email.
        if (!needEmailWhenlogin && !needFriendsWhenlogin){//check if need email or friends permission
            if(savedToken != null && !savedToken.isExpired()) {
                userlogin2game(savedToken);
            }else{
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }
        }else if(needEmailWhenlogin && !needFriendsWhenlogin){
            if(savedToken != null && !savedToken.isExpired() && savedToken.getPermissions().contains("email")) {
                userlogin2game(savedToken);
            }else{
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","email"));
            }
        }else if(needFriendsWhenlogin && !needEmailWhenlogin){
            if(savedToken != null && !savedToken.isExpired() && savedToken.getPermissions().contains("user_friends")) {
                userlogin2game(savedToken);
            }else{
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","user_friends"));
            }
        }else {
            if(savedToken != null && !savedToken.isExpired() && savedToken.getPermissions().contains("email") && savedToken.getPermissions().contains("user_friends")) {
                userlogin2game(savedToken);
            }else{
                LoginManager.getInstance().logInWithReadPermissions(activity,  Arrays.asList("public_profile","user_friends","email"));
            }
        }

    }

    /**
     * Copies the Facebook user id and token into the request fields, then runs the server exchange
     * with the activity stored at init.
     */
    private static void userlogin2game(AccessToken accessToken){
        r_pid = accessToken.getUserId();
        r_token = accessToken.getToken();
        System.out.println("FB-USERID-->"+r_pid);

        getAccessToken(mActivity, getInfo(), _mLoginCallback);
    }

    public static void share(Activity activity,
                             final Hashtable<String, String> params,
                             final ILoginCallback iLoginCallback) {

        // A null params table returns without any callback.
        if (null != params) {

            JSONObject parmsObject =null;
            int callbackHandler=0;
            String data = params.get("data");
            try {
                // A missing "data" entry makes the constructor throw, which is reported as code 1.
                parmsObject = new JSONObject(data);
            } catch (Exception e) {
                // Missing or unreadable data is reported as a share error.
                iLoginCallback.onFailed(1, e.toString());
                return;
            }

            // Defaults to 0 when "callbackHandler" is absent. Missing name, link or picture become
            // empty strings through optString.
            callbackHandler = parmsObject.optInt("callbackHandler");
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(parmsObject.optString("name"))
                    .setContentDescription(parmsObject.optString("description"))
                    .setContentUrl(Uri.parse(parmsObject.optString("link")))
                    .setImageUrl(Uri.parse(parmsObject.optString("picture")))
                    .build();
            final ShareDialog shareDialog = new ShareDialog(activity);
            final int finalCallbackHandler = callbackHandler;
            // A new callback is registered on the shared manager for each share. Success reports
            // code 23 with JSON such as {"success":1,"callbackHandler":5}; error reports code 1
            // and cancel code 2.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    String json="{\"success\":1,\"callbackHandler\":"+finalCallbackHandler+"}";
                    iLoginCallback.onSuccessed(23,json);

                }

                @Override
                public void onError(FacebookException error) {

                    iLoginCallback.onFailed(1, error.getMessage());
                }

                @Override
                public void onCancel() {

                    iLoginCallback.onFailed(2, "SHARE CANCEL");
                }
            });

            shareDialog.show(content);

        }
    }

    public static void inviteFriends(Activity activity,final Hashtable<String, String> params,
                                     final ILoginCallback iLoginCallback) {
    }

    /**
     * Set by the server exchange, cleared by login cancel or error, and also settable from outside
     * through setLogined.
     */
    private static boolean sIsLogined = false;
    private static boolean mIsInited = false;
    private static ILoginCallback mAccontSwitchListener = null;
    private static Activity mActivity = null;
    private static String sUid = null;
    private static boolean mDebug = false;
    public static boolean islogining = false;

    /**
     * Holds only the most recent request's type, because every request writes to the same static
     * field.
     */
    public static int actiontype = 0;
    /**
     * Filled by bindAccount and echoed back in the action 22 payload.
     */
    public static int _callbackHandler = 0;
    public static boolean needFriendsWhenlogin = false;
    public static boolean needEmailWhenlogin = false;

    private static AccessToken currentAccessToken = null;

    public static void bindAccount(final String data) {
        try {
            JSONObject parmsObject = new JSONObject(data);
            // A missing handler gives "", so Integer.valueOf throws NumberFormatException. That is
            // caught and logged, and no bind happens.
            _callbackHandler = Integer.valueOf(parmsObject.optString("callbackHandler"));

            AccessToken savedToken = AccessToken.getCurrentAccessToken();
            // Reuses the token without any permission check. actiontype is set only when the
            // dialog is needed.
            if (savedToken != null && !savedToken.isExpired()) {
                bindAccount2game(savedToken);
            }else{
                actiontype = FB_ACTION_TYPE_BIND_USER;
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:" + e.getMessage());
        }
    }
	
	public static void getUserEmail() {
        // Action 31 always follows: with the email when the flag is on and the Graph call returns
        // it, otherwise with "".
        if(needEmailWhenlogin) {
			AccessToken savedToken = AccessToken.getCurrentAccessToken();
			if (savedToken == null) {
				UserFacebook.actionResult(31, "");
				return;
			}
			/* make the API call */
			GraphRequest request = GraphRequest.newMeRequest(savedToken, new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
					// jsonObject is null when the request failed
					UserFacebook.actionResult(31, jsonObject != null ? jsonObject.optString("email") : "");
				}
			});
			Bundle parameters = new Bundle();
			parameters.putString("fields", "email");
			request.setParameters(parameters);
			// executeAndWait blocks the calling thread until the Graph response arrives, so action
			// 31 is sent before this method returns.
			request.executeAndWait();
		}else {
			UserFacebook.actionResult(31, "");
		}
    }

    public static void getFriendsInfo(String data) {
        try {
            JSONObject parmsObject = new JSONObject(data);
            fbParms_getfriend = parmsObject.optString("fields");
            // The default icon replaces GIF pictures in parserUser; it is shared with getMyinfo,
            // which also sets it.
            fbParms_defaultpic = parmsObject.has("defaultIcon")?parmsObject.optString("defaultIcon"):"";
            if(fbParms_defaultpic==null){
                fbParms_defaultpic="";
            }
            // Set before the token check, so a login dialog opened below leads to doGetfriendsInfo
            // when it succeeds.
            actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND;
            AccessToken savedToken = AccessToken.getCurrentAccessToken();
            if (savedToken != null && !savedToken.isExpired() && savedToken.getPermissions().contains("user_friends")) {
                doGetfriendsInfo(savedToken);
            }else{
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("user_friends", "public_profile"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String fbParms_getfriend;
    private static String fbParms_defaultpic;
    private static void doGetfriendsInfo(AccessToken accessToken) {
		// The list is reset before each fetch so that pages from an earlier request are not mixed
		// in.
		sendtogamelist = new ArrayList<JSONObject>();

        GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken,new GraphRequest.GraphJSONArrayCallback() {
					@Override
					public void onCompleted(JSONArray jsonArray,GraphResponse response) {
						if(response.getError()!=null){
                            // On a Graph error the game still gets action 26, with the empty list
                            // "[]".
                            returnFriendDataToGame(sendtogamelist.toString());
							return;
						}
                        if (jsonArray.length() == 0) {
                            returnFriendDataToGame(sendtogamelist.toString());
                        } else {
                            // The whole response body is parsed instead of jsonArray because the
                            // "paging" object with the next page link is only in the body.
                            JSONObject jsonObject = response.getJSONObject();
                            parserFriend(jsonObject);
                        }
					}

				}
        );
        Bundle parameters = new Bundle();
        parameters.putString("fields", fbParms_getfriend);
        request.setParameters(parameters);
        request.executeAsync();
    }

    private static void returnFriendDataToGame(String json) {
    	// Action 26 carries the friend list as a JSON array string.
    	SocialFacebook.actionResult(26, json);
    }

    /**
     * Handles both the first page and each later page fetched by httpRequst. A body without "data"
     * throws, and the list is then not sent.
     */
    private static void parserFriend(JSONObject jsonObject) {
        if (null != jsonObject) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                parserUser(jsonArray);
                JSONObject nextFriendJsonObject = jsonObject.optJSONObject("paging");
                parserNextUser(nextFriendJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void parserNextUser(JSONObject nextFriendJsonObject) {
        try {
            // A "next" link fetches the following page, which comes back into parserFriend. Only a
            // page with no "next", or no paging at all, sends the accumulated list.
            if (nextFriendJsonObject != null && nextFriendJsonObject.has("next")) {
                final String nextUrl = nextFriendJsonObject.getString("next");
                if (!nextUrl.equals("")) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            httpRequst(nextUrl);
                        }
                    });
                    thread.start();
                }
            }else{
                returnFriendDataToGame(sendtogamelist.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on its own thread from parserNextUser: it performs a blocking GET and feeds the page
     * back into parserFriend, which may start the next thread. Any exception ends the chain
     * without sending the list, and the connection manager is shut down in every case.
     */
    public static void httpRequst(String url) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(url);
            ResponseHandler<String> handler = new BasicResponseHandler();
            String data = httpclient.execute(request, handler);
            JSONObject jsonObject = new JSONObject(data);
            parserFriend(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
	
	/**
	 * Each friend becomes {name, id, picture}. An entry missing any of these keys throws, is
	 * caught and skipped, and the loop goes on with the next one.
	 */
	private static void parserUser(JSONArray jsonArray) {
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject itemJsonObject = jsonArray.getJSONObject(i);
					String piclink = itemJsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
					// gif pictures are replaced by the default icon
					if (piclink!=null && !piclink.equals("")) {
					    piclink = piclink.replace("https://", "http://");
						if (piclink.endsWith(".gif") || piclink.endsWith(".GIF") || piclink.indexOf(".gif?")>0 || piclink.indexOf(".GIF?")>0){
							piclink = fbParms_defaultpic;
						}
                    }
					JSONObject item = new JSONObject();
					item.putOpt("name", itemJsonObject.getString("name"));
					item.putOpt("id", itemJsonObject.getString("id"));
					item.putOpt("picture", piclink);
					
					addfriendsInfo(item);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * ArrayList.toString joins the JSONObjects as "[{...}, {...}]", which is valid JSON for the
     * game.
     */
    private static ArrayList<JSONObject> sendtogamelist = null;
    /**
     * Creates the list if it is null, so items added before any doGetfriendsInfo call are not
     * lost.
     */
    private static void addfriendsInfo(JSONObject friendinfo) {
    	if(sendtogamelist==null){
    		sendtogamelist = new ArrayList<JSONObject>();
    	}
    	sendtogamelist.add(friendinfo);
    }

    private static String fbParms_getmyinfo;
    public static void getMyinfo(String data) {
        try {
            JSONObject parmsObject = new JSONObject(data);
            // fields is stored for doGetMyinfo, and the default icon overwrites the one set by
            // getFriendsInfo.
            fbParms_getmyinfo = parmsObject.optString("fields");
            fbParms_defaultpic = parmsObject.has("defaultIcon")?parmsObject.optString("defaultIcon"):"";
            if(fbParms_defaultpic==null){
                fbParms_defaultpic="";
            }
            actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO;
            AccessToken savedToken = AccessToken.getCurrentAccessToken();
            // A saved token is reused only if it holds "email"; otherwise the dialog asks for
            // public_profile, and its success leads to doGetMyinfo through actiontype.
            if (savedToken != null && !savedToken.isExpired() && savedToken.getPermissions().contains("email")) {
                doGetMyinfo(savedToken);
            }else{
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void returnMyInfoDataToGame(String json) {
        Log.d(LOG_TAG,json);
    	// Action 29 carries the profile JSON, or "{}" on failure.
    	SocialFacebook.actionResult(29, json);
    }

    public static void inviteFriends(Map<String, String> params) {
        Log.d(LOG_TAG,params.toString());
        String data = params.get("data");
        try {
            // Unreadable data throws a JSONException, which is caught below, and no dialog is
            // shown.
            JSONObject parmsObject = new JSONObject(data);
		GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
		// Only success reports anything: action 24 with {"code":0,"data":{"result":"0","uid":[]}}.
		// Cancel and error send nothing back.
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.putOpt("code",0);
                            JSONObject data1 = new JSONObject();
                            data1.putOpt("result","0");
                            JSONArray jsonArray = new JSONArray();
                            data1.putOpt("uid", jsonArray);
                            jsonObject.putOpt("data",data1);
                            SocialFacebook.actionResult(24, jsonObject.toString());
                        } catch (JSONException e) {

                        }
                    }

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
					}
				});
		String title = parmsObject.optString("message");

		// An empty or missing "message" falls back to "PLAY WITH ME".
		if ("".equals(title))
            title = "PLAY WITH ME";
        Log.d(LOG_TAG,title);
		// The APP_NON_USERS filter limits the request to friends who do not use the app yet.
		GameRequestContent content = new GameRequestContent.Builder().setMessage(title)
				.setFilters(GameRequestContent.Filters.APP_NON_USERS)
				.build();

		requestDialog.show(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each overload forwards to the logger created in initSDK.
     */
    public static void logEvent(String eventName){
        logger.logEvent(eventName);
    }

    public static void logEvent(String eventName, Bundle parameters){
        logger.logEvent(eventName,parameters);
    }

    public static void logEvent(String eventName, double valueToSum){
        logger.logEvent(eventName, valueToSum);
    }

    public static void logEvent(String eventName, double valueToSum, Bundle parameters){
        logger.logEvent(eventName,valueToSum,parameters);
    }
}
