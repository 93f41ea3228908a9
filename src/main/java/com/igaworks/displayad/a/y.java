package com.igaworks.displayad.a;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.igaworks.displayad.adapter.IgaworksAdapter;
import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.util.IgawBase64;

/**
 * Interstitial spot controller. It walks a spot's mediation entries by index k, reports results to
 * listener e, and separately wraps one IgaworksAdapter load/show whose events go to callback p.
 */
public class y implements IInterstitialEventCallbackListener, com.igaworks.displayad.interfaces.a {

	String a = "IgawInterstitialSpot";

	private NetworkAdapterInterface c;
	private l d;
	private IInterstitialEventCallbackListener e;
	private g f;
	private Context b_3;
	private com.igaworks.displayad.c.a g;

	private int k;

	private boolean m;
	private String j_2;
	private String h_2 = "";
	private String i = "";

	private IgaworksAdapter o;
	private com.igaworks.displayad.interfaces.b p;

	private int l_3 = -1;
	private boolean n = false;

	/**
	 * Leaves the context and every collaborator null. Only the IgaworksAdapter load/show path and
	 * the setters work on an instance built this way.
	 */
	public y() {
		f();
	}
	
	public y(Context context) {

		this.b_3 = context;
		f();

		d = l.a(context);

		f = h.a(this.b_3, false).b();
		
		this.g = new com.igaworks.displayad.c.a(context);
		com.igaworks.displayad.common.b.a(context);
	}

	private void f() {

		this.k = 0;
		this.m = true;
		this.n = false;
	}

	@Override
	public void onNetResponseListener(int requestType, String responseData, String spotkey, boolean recvFail) {
		switch (requestType) {

		case 2: {

			a(responseData, spotkey, recvFail);
		}
		}
	}

	private void a(String s, String spotkey, boolean recvFail) {

		try {

			n = true;
			d.b(n);

			// 5000 means the receive failed, 200 means an empty body, and any other rejected body
			// carries the code returned by h.c.
			if (recvFail == true) {
				if (e != null)
					e.OnInterstitialReceiveFailed(new DAErrorCode(5000));
			} else if (s != null && s.length() > 0) {

				if (com.igaworks.displayad.common.h.a(s)) {

					d.e(spotkey, s);
					b(spotkey);

				} else {
					
					if (e != null) {
						
						int serverCode = com.igaworks.displayad.common.h.c(s);
						e.OnInterstitialReceiveFailed(new DAErrorCode(serverCode));
					}
				}
			} else {
				if (e != null) {
					e.OnInterstitialReceiveFailed(new DAErrorCode(200));
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			if (e != null) {
				e.OnInterstitialReceiveFailed(new DAErrorCode(200));
			}
		}
	}

	private void a(String networkName, boolean useServerSideTrackingEvent, int trackingTypeCode) {

		try {

			String trackingEventUrl = f.a(b_3, networkName, j_2, false);
			// The code is the ordinal of B, so reordering B's constants changes the values sent.
			String s = trackingEventUrl + "&trackingTypeCode=" + trackingTypeCode;
			String encodedUrl = IgawBase64.encodeString(s);

			// Every caller shown passes false, so the event is always queued. Exceptions are
			// dropped without any report.
			if (useServerSideTrackingEvent != true) {
				g.a(8, encodedUrl, this);
			}
		} 
		catch (Exception ex) {
		}
	}

	private void b(String spotkey) {
		try {

			d.a("Interstitial", spotkey);
			// j_2 must be set before any adapter runs, because the success, failure and rotation
			// callbacks all read it.
			this.j_2 = spotkey;

			if (d.c(spotkey)) {

				String nextMediationId = d.a(spotkey, k);

				com.igaworks.displayad.common.j.a(a, "runInterstitialAd()/networkName : " + nextMediationId, 2, false);
				// Must run before h_2 is updated. The current adapter is stopped only when the
				// next network differs from the previous one.
				a(false, nextMediationId);
				h_2 = nextMediationId;

				if (d.b(nextMediationId, spotkey)) {

					com.igaworks.displayad.common.j.a(a, "run campaign InterstitialAd()/" + nextMediationId, 3, false);
					com.igaworks.displayad.common.j.a(a, "spotkey : " + spotkey, 3, false);
					c = NetworkAdapterFactory.getInterstitialAdapter(this.b_3, "IGAW", nextMediationId, spotkey);
					if (c != null) {
						c.showInterstitial(this.b_3);
					}
				} else {

					com.igaworks.displayad.common.j.a(a, "run mediation InterstitialAd()/" + nextMediationId, 3, false);
					c = NetworkAdapterFactory.getInterstitialAdapter(this.b_3, nextMediationId, "", spotkey);
					if (c != null) {
						a(nextMediationId, false, B.REQEUST.ordinal());
						c.showInterstitial(this.b_3);
					}
				}
			} else {

				com.igaworks.displayad.common.j.a(a, "run campaign InterstitialAd()/IGAW", 3, false);

				// There is no mediation list for this spot. It falls back to the IGAW campaign if
				// d.d allows it, otherwise it fails with 5002.
				if (d.d(spotkey, "Interstitial")) {
					c = NetworkAdapterFactory.getInterstitialAdapter(this.b_3, "IGAW", "IGAW", spotkey);

					if (c != null) {
						c.showInterstitial(this.b_3);
					}
				} 
				else {

					if (e != null) {
						e.OnInterstitialReceiveFailed(new DAErrorCode(5002));
					}
				}
			}
		} 
		catch (Exception ex) {
		}
	}

	@Override
	public void OnInterstitialClosed() {
		if (e != null) {
			e.OnInterstitialClosed();
		}
	}

	@Override
	public void OnInterstitialReceiveFailed(DAErrorCode code) {

		// Records the index that failed first in this run. b() stops rotating when k comes back to
		// it. Success resets it to -1.
		if (l_3 == -1) {
			l_3 = this.k;
		}

		String nextMediationId = d.a(j_2, k);

		if (d.b(nextMediationId, j_2) != true) {
			a(nextMediationId, false, B.IMPRESSION_FAIL.ordinal());
		}

		if (e != null) {
			e.OnInterstitialReceiveFailed(code);
		}
	}

	@Override
	public void OnInterstitialReceiveSuccess() {

		l_3 = -1;
		d.a(false);

		String nextMediationId = d.a(j_2, k);

		if (d.b(nextMediationId, j_2) != true) {
			a(nextMediationId, false, B.IMPRESSION.ordinal());
		}

		if (e != null) {
			e.OnInterstitialReceiveSuccess();
		}
	}

	/**
	 * Stops the adapter and resets k, m and n. l_3 is left as it is.
	 */
	public void a() {

		a(true, "");
		f();
	}
	
	public void a(Context context, String gid) {     

	      if (o != null) {
	         o.showIgawInterstitialAd(context, gid);
	      } else { 
	         if (p != null) {
	            p.b(new DAErrorCode(200));
	         } else {
	        	 com.igaworks.displayad.common.j.a(a, "showIgawInterstitialAd >> Ad is not ready", 2, true);
	         }
	      }
	   }

	   public void a(final Context context, final String gid, final com.igaworks.displayad.interfaces.b callback) {
	      try {
	         if (h.a().k() == false) {
	            // new Handler() binds to the calling thread's Looper. On a thread without one it
	            // throws, and the catch below reports the load as failed.
	            Handler handler = new Handler();
	            // retry once the SDK has finished initializing
	            handler.postDelayed(new Runnable() {
	               @Override
	               public void run() {
	                  a(context, gid, callback);     
	               }
	            }, 200L);

	            com.igaworks.displayad.common.j.a(a, "loadIgawInterstitialAd >> sdk initializing...", 2, true);
	         } else {
	            // p is assigned before loading so that callbacks raised during the load reach it.
	            // Each load replaces o.
	            p = callback;

	            o = new IgaworksAdapter("IGAW", gid);
	            o.loadIgawInterstitialAd(context, gid);

	         }      
	      } catch (Exception ex) {
	         if (callback != null) {
	            callback.a(new DAErrorCode(200));
	         }
	      }

	   }

	   public void a(DAErrorCode error) {
	      if (p != null) {
	         p.a(error);
	      }
	   }

	   public void a(IInterstitialEventCallbackListener listener) {
	      this.e = listener;
	   }
	   
	   public void a(final String spotKey) {

		      try {

		         // This retries immediately on a new thread. Each attempt starts another thread
		         // until h.a().k() returns true.
		         if (h.a().k() == false) {
		            new Thread(new Runnable() {
		               @Override
		               public void run() {
		                  a(spotKey);
		               }
		            }).start();
		         } else {

		        	 com.igaworks.displayad.common.j.a(a, "showInterstitialAd spotkey : " + spotKey, 2, true);
		        	 
		            // When d.e is false, the spot is fetched over the network and the reply comes
		            // back through onNetResponseListener type 2. k is reset so a fresh fetch
		            // starts at the first entry.
		            if (d.e(spotKey) != true) {

		               g.a(2, null, spotKey, this);
		               d.a(true);

		               k = 0;
		            } else {
		               b(spotKey);
		            }
		         }      
		      } catch (Exception ex) {
		      }

		   }
	   
	   /**
	    * A click is always tracked when d.b is false. When d.b is true, it is tracked only if the
	    * caller asks for server-side tracking.
	    */
	   public void a(String providerName, boolean useServerSideTrackingEvent) {

	      if (d.b(providerName, j_2) != true)
	         a(providerName, false, B.CLICK.ordinal());
	      else {

	         if (useServerSideTrackingEvent) {
	            a(providerName, false, B.CLICK.ordinal());
	         }
	      }
	   }

	   /**
	    * A timeout stops the adapter unconditionally. Otherwise it is stopped only when switching
	    * to a network other than h_2. nextNetworkName must be non-null.
	    */
	   public void a(boolean isTimeOut, String nextNetworkName) {

	      try {

	         if (isTimeOut == true) {

	            if (c != null) {
	               c.stopInterstitial();
	            }
	         } else {

	            if (c != null && nextNetworkName.equals(h_2) == false) {
	               c.stopInterstitial();
	            }
	         }

	      } catch (Exception ex) {
	      }
	   }

	   public void b() {
	      try {
	         Log.d(a,"startNextBanner currentInterstitialMediationIndex : "+k);
	         m = false;
	         d.c(m);

	         // Wraps k within the entry list. With 3 entries: 0→1→2→0. If the first failure was at
	         // 1, the run tries 2 and 0, then stops when k reaches 1 again.
	         if (k >= d.b(j_2).h().size() - 1) {
	            k = 0;
	         } else {
	            k++;
	         }

	         if (l_3 == k) {
	            // stop
	            a(true, "");
	            // l_3 is already set here, so this reuses the normal failure path: tracking plus
	            // listener, with code 5002.
	            OnInterstitialReceiveFailed(new DAErrorCode(5002));
	            d.a(false);
	         } else {
	            a(j_2);
	         }

	      } catch (Exception ex) {
	    	  com.igaworks.displayad.common.j.a(a, "error" + ex.getMessage(), 2, true);
	      }
	   }
	   
	   public void b(DAErrorCode error) {
		      if (p != null) {
		         p.b(error);
		      }
		   }

		   public void c() {
		      if (p != null) {
		         p.a();
		      }
		   }

		   public void d() {
		      if (p != null) {
		         p.b();
		      }
		   }

		   public void e() {
		      if (p != null) {
		         p.c();
		      }
		   }
}
