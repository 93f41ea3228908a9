package com.igaworks.displayad.a;

import android.content.Context;

import com.igaworks.displayad.common.b;

/** The SDK's state: made once, init sets it ready. */
public class h {
	private static h sdk;

	private final g tracking = new g();
	private boolean ready;

	/** Makes the SDK once; with init it also inits it for the app. */
	public static synchronized h a(Context context, boolean init) {
		if (sdk == null) {
			sdk = new h();
		}
		if (init) {
			b.a(context);
			sdk.ready = true;
		}
		return sdk;
	}

	public static h a() {
		return sdk;
	}

	/** Whether init has finished. */
	public boolean k() {
		return ready;
	}

	public g b() {
		return tracking;
	}
}
