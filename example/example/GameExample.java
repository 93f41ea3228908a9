/*
 * Runs a game activity under Robolectric as the host of the plugin framework and drives one job of
 * each plugin in turn: a login, an analytics event with a referrer broadcast, a sign-in through
 * the activity-result path, a purchase and an interstitial. GameActivity forwards every lifecycle
 * call and activity result to PluginWrapper and prints each callback it gets into the static
 * results list. The test never asserts. It moves on by waiting with TestHost.await until results
 * grows or holds an expected string, so its steps follow the order in which results arrive.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.facebook.CallbackManager;
import com.igaworks.displayad.DisplayAd;
import com.igaworks.displayad.a.InterstitialSpot;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.peltetra.framework.AnalyticsAdbrix;
import com.peltetra.framework.AnalyticsWrapper;
import com.peltetra.framework.FacebookWrapper;
import com.peltetra.framework.IAPOnlineGoogle;
import com.peltetra.framework.ILoginCallback;
import com.peltetra.framework.IPayCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.SocialFacebook;
import com.peltetra.framework.TestHost;
import com.peltetra.framework.UserFacebook;
import com.peltetra.framework.UserRayjoy;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.java.RSDKIAP;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: a game's activity under Robolectric, the host. It starts the framework, forwards its
 * lifecycle to PluginWrapper, creates the plugins, prints every result that reaches its listeners
 * and calls one job of each part. Run it with the stub server up (README); it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/**
	 * Shared by the activity's callbacks and the test's wait conditions. Every wait reads its size
	 * or contents, so nothing else may add to it or clear it during a run.
	 */
	static final List<String> results = new ArrayList<String>();

	/**
	 * Appending here is what lets a TestHost.await that is watching results finish.
	 */
	static void print(String result) {
		System.out.println("GAME RESULT " + result);
		results.add(result);
	}

	/**
	 * The activity is itself the login, pay and interstitial listener, so every plugin's answer
	 * ends in print.
	 */
	public static class GameActivity extends Activity implements ILoginCallback, IPayCallback,
			IInterstitialEventCallbackListener {
		AnalyticsAdbrix analytics;
		IAPOnlineGoogle iap;
		UserRayjoy user;
		InterstitialSpot interstitial;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// PluginWrapper receives the activity before any plugin is created or any listener
			// below is set.
			PluginWrapper.init(this);
			RSDKIAP.getInstance().setPayListener(this);
			UserFacebook.setUserListener(this);
			SocialFacebook.setSocialListener(this);
			analytics = new AnalyticsAdbrix(this);
			iap = new IAPOnlineGoogle(this);
			user = new UserRayjoy(this);
			// The activity is passed both as the context and as the callback for the init result.
			FacebookWrapper.initSDK(this, Wrapper.getDeveloperInfo(), this);
			// The controller returned here is the one DisplayAd.interstitial() hands to the
			// adapters, so their reports reach this activity's interstitial methods.
			interstitial = DisplayAd.interstitial(this, this);
		}

		@Override
		protected void onStart() {
			super.onStart();
			PluginWrapper.onStart();
		}

		@Override
		protected void onResume() {
			super.onResume();
			PluginWrapper.onResume();
		}

		@Override
		protected void onPause() {
			// Pause and destroy reach the plugins before the framework's own teardown, the reverse
			// of start and resume, which forward after super.
			PluginWrapper.onPause();
			super.onPause();
		}

		@Override
		protected void onDestroy() {
			PluginWrapper.onDestroy();
			super.onDestroy();
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			PluginWrapper.onNewIntent(intent);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The sign-in result that the test feeds back with receiveResult arrives here and is
			// passed on to the plugins.
			PluginWrapper.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onSuccessed(int code, String msg) {
			print("success " + code + " " + msg);
		}

		@Override
		public void onFailed(int code, String msg) {
			print("failed " + code + " " + msg);
		}

		@Override
		public void OnInterstitialReceiveSuccess() {
			print("interstitial received");
		}

		@Override
		public void OnInterstitialReceiveFailed(DAErrorCode code) {
			// The codes include 5000 for a failed receive, 5002 for no fill, 200 for an empty or
			// unreadable reply, or a code taken from the server's reply.
			print("interstitial failed " + code.getErrorCode());
		}

		@Override
		public void OnInterstitialClosed() {
			print("interstitial closed");
		}
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out; // what reached the stand-in services
		// The host's part: an installed store answers the billing bind (the stand-in answers unpaid).
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric answers any bindService whose Intent matches this one, action and package
		// both, by connecting this InAppBillingService.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
				new InAppBillingService(app));
		// setup() runs create, start and resume, so the plugins exist and both lifecycle calls
		// have reached PluginWrapper.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = controller.get();
		// Waits for at least two results from startup before any plugin is used.
		TestHost.await(() -> results.size() >= 2);

		game.user.login();
		// Reads the state right after the call, so it shows only what login had done by the time
		// it returned.
		print("rayjoy logged in: " + game.user.isLogined());

		Hashtable<String, String> login = new Hashtable<String, String>();
		login.put(AnalyticsWrapper.EVENT_PARAM_GAME_USER_ID, "player1");
		game.analytics.logEvent("completed_login", login);
		game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=example"));

		// The sign-in service's login dialog, answered as the user would: signed in.
		FacebookWrapper.userLogin(game, game);
		// The sign-in call started an activity for result, and its intent carries the permissions
		// asked for.
		ShadowActivity.IntentForResult dialog = shadowOf(game).getNextStartedActivityForResult();
		ArrayList<String> granted = dialog.intent.getStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS);
		// Sends the asked permissions back unchanged, so every one is granted, together with a
		// token and a user id.
		shadowOf(game).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
				.putExtra(CallbackManager.EXTRA_TOKEN, "token-ann").putExtra(CallbackManager.EXTRA_USER_ID, "1001")
				.putStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS, granted));
		// Takes a snapshot of the count so that the wait ends at the first new result, whether it
		// is the sign-in's success or its failure.
		int before = results.size();
		TestHost.await(() -> results.size() > before);

		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("Product_Id", "gem_60");
		product.put("Product_Name", "60 gems");
		product.put("Product_Price", "6.0");
		product.put("Product_Count", "2");
		product.put("Role_Id", "r1");
		product.put("Role_Name", "hero");
		product.put("Server_Id", "s1");
		product.put("Product_Type", "gem");
		// EXT is a JSON string inside the table, not a nested map.
		product.put("EXT", "{\"Platform_Product_Id\":\"gem_60\"}");
		game.iap.payForProduct(product);
		// Same pattern: the wait ends at the first result after payForProduct, whichever callback
		// it is.
		int paying = results.size();
		TestHost.await(() -> results.size() > paying);

		// Any entry of spot walk whose network is not IGAW prints "interstitial failed 5002"
		// before the run moves to the next entry.
		game.interstitial.showInterstitialAd("walk");
		// Waits for the success line in particular, since failures may be printed first while the
		// run rotates.
		TestHost.await(() -> results.contains("interstitial received"));
		// Dismissing the ad dialog fires its dismiss listener, which reports closed through the
		// controller to OnInterstitialClosed.
		ShadowDialog.getLatestDialog().dismiss();
		TestHost.await(() -> results.contains("interstitial closed"));

		// Drives onPause, onStop and onDestroy, which pass the teardown on to PluginWrapper.
		controller.pause().stop().destroy();
	}
}
