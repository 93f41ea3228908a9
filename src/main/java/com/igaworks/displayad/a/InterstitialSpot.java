/*
 * Runs an interstitial for a spot key. showInterstitialAd fetches the spot's reply once and keeps
 * it in SpotStore, then runInterstitialAd takes the entry at mediationIndex and makes an adapter
 * for it. Adapters report through the listener methods this class implements; these send tracking
 * events and pass the result on to the app's listener. A failing adapter also calls
 * startNextMediation, which moves to the next entry until the index wraps back to the first
 * failure. currentSpotKey, mediationIndex and firstFailedIndex are shared by these callbacks, so
 * adapters must report to this same instance, which they reach through DisplayAd.interstitial().
 * The IGAW load/show path keeps its own adapter and callback and never touches the mediation
 * state.
 */
package com.igaworks.displayad.a;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.igaworks.displayad.adapter.IgaworksAdapter;
import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.c.AdServerClient;
import com.igaworks.displayad.common.AppInfo;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DisplayAdLog;
import com.igaworks.displayad.common.ServerReply;
import com.igaworks.displayad.interfaces.IIgawInterstitialCallback;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.INetResponseListener;
import com.igaworks.util.IgawBase64;

/**
 * Interstitial spot controller. It walks a spot's mediation entries by mediationIndex, reports
 * results to listener, and separately wraps one IgaworksAdapter load/show whose events go to igawCallback.
 */
public class InterstitialSpot implements IInterstitialEventCallbackListener, INetResponseListener {

	String tag = "IgawInterstitialSpot";

	/**
	 * The adapter currently running. It is replaced on each run and stopped only through
	 * stopAdapter.
	 */
	private NetworkAdapterInterface adapter;
	private SpotStore spotStore;
	private IInterstitialEventCallbackListener listener;
	private TrackingUrlBuilder trackingUrlBuilder;
	private Context context;
	private AdServerClient adServerClient;

	/**
	 * Set to 0 at construction, by stop and by each fresh fetch; only startNextMediation advances
	 * it.
	 */
	private int mediationIndex;

	private boolean firstEntry;
	/**
	 * Null until runInterstitialAd runs, and the callbacks and trackClick need it to name a spot
	 * that has been stored.
	 */
	private String currentSpotKey;
	private String previousNetworkName = "";
	private String i = "";

	private IgaworksAdapter igawAdapter;
	private IIgawInterstitialCallback igawCallback;

	/**
	 * -1 while no entry has failed since the last success. stop() does not clear it.
	 */
	private int firstFailedIndex = -1;
	private boolean received = false;

	/**
	 * Leaves the context and every collaborator null. Only the IgaworksAdapter load/show path and
	 * the setters work on an instance built this way.
	 */
	public InterstitialSpot() {
		reset();
	}
	
	public InterstitialSpot(Context context) {

		this.context = context;
		reset();

		spotStore = SpotStore.getInstance(context);

		// Passes init false, so building a controller creates the SDK but never marks it ready.
		trackingUrlBuilder = DisplayAdSdk.getInstance(this.context, false).getTrackingUrlBuilder();
		
		this.adServerClient = new AdServerClient(context);
		AppInfo.getAppId(context);
	}

	private void reset() {

		this.mediationIndex = 0;
		this.firstEntry = true;
		this.received = false;
	}

	@Override
	public void onNetResponseListener(int requestType, String responseData, String spotkey, boolean recvFail) {
		// Only type 2, the spot fetch, is handled. The answers to this class's own type 8 tracking
		// requests also arrive here and are ignored.
		switch (requestType) {

		case 2: {

			onSpotResponse(responseData, spotkey, recvFail);
		}
		}
	}

	private void onSpotResponse(String s, String spotkey, boolean recvFail) {

		try {

			// Set before the reply is checked, so a failed receive also counts as received.
			received = true;
			spotStore.setReceived(received);

			// 5000 means the receive failed, 200 means an empty body, and any other rejected body
			// carries the code returned by ServerReply.getErrorCode.
			if (recvFail == true) {
				if (listener != null)
					listener.OnInterstitialReceiveFailed(new DAErrorCode(5000));
			} else if (s != null && s.length() > 0) {

				if (ServerReply.isSuccess(s)) {

					// putSpot parses the reply first; an entry without a name throws there and
					// ends in the catch below as code 200.
					spotStore.putSpot(spotkey, s);
					runInterstitialAd(spotkey);

				} else {
					
					if (listener != null) {
						
						int serverCode = ServerReply.getErrorCode(s);
						listener.OnInterstitialReceiveFailed(new DAErrorCode(serverCode));
					}
				}
			} else {
				if (listener != null) {
					listener.OnInterstitialReceiveFailed(new DAErrorCode(200));
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			if (listener != null) {
				listener.OnInterstitialReceiveFailed(new DAErrorCode(200));
			}
		}
	}

	private void sendTrackingEvent(String networkName, boolean useServerSideTrackingEvent, int trackingTypeCode) {

		try {

			// The spot key comes from currentSpotKey, not from the caller, so the event is tied to
			// the spot run last.
			String trackingEventUrl = trackingUrlBuilder.getTrackingEventUrl(context, networkName, currentSpotKey, false);
			// The code is the ordinal of TrackingType, so reordering its constants changes the values
			// sent.
			String s = trackingEventUrl + "&trackingTypeCode=" + trackingTypeCode;
			// The whole URL, tracking code included, is encoded and sent as the data of a type 8
			// request.
			String encodedUrl = IgawBase64.encodeString(s);

			// Every caller shown passes false, so the event is always queued. Exceptions are
			// dropped without any report.
			if (useServerSideTrackingEvent != true) {
				adServerClient.request(8, encodedUrl, this);
			}
		} 
		catch (Exception ex) {
		}
	}

	private void runInterstitialAd(String spotkey) {
		try {

			spotStore.setAdType("Interstitial", spotkey);
			// currentSpotKey must be set before any adapter runs, because the success, failure and
			// rotation callbacks all read it.
			this.currentSpotKey = spotkey;

			if (spotStore.hasMediation(spotkey)) {

				String nextMediationId = spotStore.getMediationId(spotkey, mediationIndex);

				DisplayAdLog.log(tag, "runInterstitialAd()/networkName : " + nextMediationId, 2, false);
				// Must run before previousNetworkName is updated. The current adapter is stopped only
				// when the next network differs from the previous one.
				stopAdapter(false, nextMediationId);
				previousNetworkName = nextMediationId;

				if (spotStore.isCampaign(nextMediationId, spotkey)) {

					DisplayAdLog.log(tag, "run campaign InterstitialAd()/" + nextMediationId, 3, false);
					DisplayAdLog.log(tag, "spotkey : " + spotkey, 3, false);
					// For a campaign entry the network is IGAW and the entry name becomes the
					// campaign id. No REQEUST tracking is sent for it.
					adapter = NetworkAdapterFactory.getInterstitialAdapter(this.context, "IGAW", nextMediationId, spotkey);
					if (adapter != null) {
						adapter.showInterstitial(this.context);
					}
				} else {

					DisplayAdLog.log(tag, "run mediation InterstitialAd()/" + nextMediationId, 3, false);
					// A non-campaign entry runs under its own network name with no id. In this
					// build any name other than IGAW gets the adapter that reports no fill.
					adapter = NetworkAdapterFactory.getInterstitialAdapter(this.context, nextMediationId, "", spotkey);
					if (adapter != null) {
						sendTrackingEvent(nextMediationId, false, TrackingType.REQEUST.ordinal());
						adapter.showInterstitial(this.context);
					}
				}
			} else {

				DisplayAdLog.log(tag, "run campaign InterstitialAd()/IGAW", 3, false);

				// There is no mediation list for this spot. It falls back to the IGAW campaign if
				// spotStore.fallsBackToCampaign allows it, otherwise it fails with 5002.
				if (spotStore.fallsBackToCampaign(spotkey, "Interstitial")) {
					// For a spot with an empty list, getMediationId returns IGAW and
					// isCampaign(IGAW) is false. The success and failure callbacks therefore send
					// IMPRESSION or IMPRESSION_FAIL tracking for this fallback as well.
					adapter = NetworkAdapterFactory.getInterstitialAdapter(this.context, "IGAW", "IGAW", spotkey);

					if (adapter != null) {
						adapter.showInterstitial(this.context);
					}
				} 
				else {

					if (listener != null) {
						listener.OnInterstitialReceiveFailed(new DAErrorCode(5002));
					}
				}
			}
		} 
		catch (Exception ex) {
		}
	}

	@Override
	public void OnInterstitialClosed() {
		if (listener != null) {
			listener.OnInterstitialClosed();
		}
	}

	@Override
	public void OnInterstitialReceiveFailed(DAErrorCode code) {

		// Records the index that failed first in this run. startNextMediation() stops rotating when
		// mediationIndex comes back to it. Success resets it to -1.
		if (firstFailedIndex == -1) {
			firstFailedIndex = this.mediationIndex;
		}

		// This is the entry that just failed. In the wrap-around call from startNextMediation it
		// is the first failed entry again.
		String nextMediationId = spotStore.getMediationId(currentSpotKey, mediationIndex);

		if (spotStore.isCampaign(nextMediationId, currentSpotKey) != true) {
			sendTrackingEvent(nextMediationId, false, TrackingType.IMPRESSION_FAIL.ordinal());
		}

		if (listener != null) {
			listener.OnInterstitialReceiveFailed(code);
		}
	}

	@Override
	public void OnInterstitialReceiveSuccess() {

		// Clearing the record means a later failure starts a new wrap-around count from its own
		// index.
		firstFailedIndex = -1;
		spotStore.setRequesting(false);

		String nextMediationId = spotStore.getMediationId(currentSpotKey, mediationIndex);

		if (spotStore.isCampaign(nextMediationId, currentSpotKey) != true) {
			sendTrackingEvent(nextMediationId, false, TrackingType.IMPRESSION.ordinal());
		}

		if (listener != null) {
			listener.OnInterstitialReceiveSuccess();
		}
	}

	/**
	 * Stops the adapter and resets mediationIndex, firstEntry and received. firstFailedIndex is left
	 * as it is.
	 */
	public void stop() {

		stopAdapter(true, "");
		reset();
	}
	
	public void showIgawInterstitialAd(Context context, String gid) {     

	      // Shows only through the adapter made by the last load. A show before any load fails
	      // with 200 if a callback is known; otherwise it is only logged.
	      if (igawAdapter != null) {
	         igawAdapter.showIgawInterstitialAd(context, gid);
	      } else { 
	         if (igawCallback != null) {
	            igawCallback.onShowFailed(new DAErrorCode(200));
	         } else {
	        	 DisplayAdLog.log(tag, "showIgawInterstitialAd >> Ad is not ready", 2, true);
	         }
	      }
	   }

	   public void loadIgawInterstitialAd(final Context context, final String gid, final IIgawInterstitialCallback callback) {
	      try {
	         // If nothing has created the SDK yet, getInstance() returns null, and the exception
	         // becomes load failure 200 in the catch.
	         if (DisplayAdSdk.getInstance().isInitialized() == false) {
	            // new Handler() binds to the calling thread's Looper. On a thread without one it
	            // throws, and the catch below reports the load as failed.
	            Handler handler = new Handler();
	            // retry once the SDK has finished initializing
	            handler.postDelayed(new Runnable() {
	               @Override
	               public void run() {
	                  // Each retry that still finds the SDK not ready posts another, so the load
	                  // is tried every 200 ms until it is ready.
	                  loadIgawInterstitialAd(context, gid, callback);     
	               }
	            }, 200L);

	            DisplayAdLog.log(tag, "loadIgawInterstitialAd >> sdk initializing...", 2, true);
	         } else {
	            // igawCallback is assigned before loading so that callbacks raised during the load
	            // reach it. Each load replaces igawAdapter.
	            igawCallback = callback;

	            igawAdapter = new IgaworksAdapter("IGAW", gid);
	            igawAdapter.loadIgawInterstitialAd(context, gid);

	         }      
	      } catch (Exception ex) {
	         if (callback != null) {
	            callback.onLoadFailed(new DAErrorCode(200));
	         }
	      }

	   }

	   /**
	    * Called by IgaworksAdapter for a load it started. Adapters from the mediation path report
	    * through the listener methods instead.
	    */
	   public void onIgawLoadFailed(DAErrorCode error) {
	      if (igawCallback != null) {
	         igawCallback.onLoadFailed(error);
	      }
	   }

	   public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) {
	      this.listener = listener;
	   }
	   
	   public void showInterstitialAd(final String spotKey) {

		      try {

		         // This retries immediately on a new thread. Each attempt starts another thread
		         // until DisplayAdSdk.getInstance().isInitialized() returns true.
		         if (DisplayAdSdk.getInstance().isInitialized() == false) {
		            new Thread(new Runnable() {
		               @Override
		               public void run() {
		                  showInterstitialAd(spotKey);
		               }
		            }).start();
		         } else {

		        	 DisplayAdLog.log(tag, "showInterstitialAd spotkey : " + spotKey, 2, true);
		        	 
		            // When spotStore.hasSpot is false, the spot is fetched over the network and the
		            // reply comes back through onNetResponseListener type 2. mediationIndex is reset so
		            // a fresh fetch starts at the first entry.
		            if (spotStore.hasSpot(spotKey) != true) {

		               // Null data and this listener send the reply to onNetResponseListener with
		               // type 2.
		               adServerClient.request(2, null, spotKey, this);
		               spotStore.setRequesting(true);

		               mediationIndex = 0;
		            } else {
		               // A stored spot is reused as it is, so repeated shows and each rotation
		               // step skip the fetch.
		               runInterstitialAd(spotKey);
		            }
		         }      
		      } catch (Exception ex) {
		      }

		   }
	   
	   /**
	    * A click is always tracked for a network that is not a campaign. For a campaign, it is tracked
	    * only if the caller asks for server-side tracking.
	    */
	   public void trackClick(String providerName, boolean useServerSideTrackingEvent) {

	      // Needs currentSpotKey to name a stored spot, so it works only after runInterstitialAd
	      // has run.
	      if (spotStore.isCampaign(providerName, currentSpotKey) != true)
	         sendTrackingEvent(providerName, false, TrackingType.CLICK.ordinal());
	      else {

	         if (useServerSideTrackingEvent) {
	            sendTrackingEvent(providerName, false, TrackingType.CLICK.ordinal());
	         }
	      }
	   }

	   /**
	    * A timeout stops the adapter unconditionally. Otherwise it is stopped only when switching
	    * to a network other than previousNetworkName. nextNetworkName must be non-null.
	    */
	   public void stopAdapter(boolean isTimeOut, String nextNetworkName) {

	      try {

	         if (isTimeOut == true) {

	            if (adapter != null) {
	               adapter.stopInterstitial();
	            }
	         } else {

	            // When the same network comes twice in a row, the old adapter keeps running while
	            // a new one is made for the next attempt.
	            if (adapter != null && nextNetworkName.equals(previousNetworkName) == false) {
	               adapter.stopInterstitial();
	            }
	         }

	      } catch (Exception ex) {
	      }
	   }

	   public void startNextMediation() {
	      try {
	         Log.d(tag,"startNextBanner currentInterstitialMediationIndex : "+mediationIndex);
	         firstEntry = false;
	         spotStore.setFirstEntry(firstEntry);

	         // Wraps mediationIndex within the entry list. With 3 entries: 0→1→2→0. If the first failure was at
	         // 1, the run tries 2 and 0, then stops when mediationIndex reaches 1 again.
	         if (mediationIndex >= spotStore.getSpot(currentSpotKey).getEntries().size() - 1) {
	            mediationIndex = 0;
	         } else {
	            mediationIndex++;
	         }

	         if (firstFailedIndex == mediationIndex) {
	            // stop
	            stopAdapter(true, "");
	            // firstFailedIndex is already set here, so this reuses the normal failure path: tracking plus
	            // listener, with code 5002.
	            OnInterstitialReceiveFailed(new DAErrorCode(5002));
	            spotStore.setRequesting(false);
	         } else {
	            showInterstitialAd(currentSpotKey);
	         }

	      } catch (Exception ex) {
	    	  DisplayAdLog.log(tag, "error" + ex.getMessage(), 2, true);
	      }
	   }
	   
	   /**
	    * These forward IGAW load/show events to the callback of the last load; with no load made,
	    * they are dropped.
	    */
	   public void onIgawShowFailed(DAErrorCode error) {
		      if (igawCallback != null) {
		         igawCallback.onShowFailed(error);
		      }
		   }

		   public void onIgawLoaded() {
		      if (igawCallback != null) {
		         igawCallback.onLoaded();
		      }
		   }

		   public void onIgawShown() {
		      if (igawCallback != null) {
		         igawCallback.onShown();
		      }
		   }

		   public void onIgawClosed() {
		      if (igawCallback != null) {
		         igawCallback.onClosed();
		      }
		   }
}
