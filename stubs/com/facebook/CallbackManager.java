/*
 * Stand-in for the sign-in service SDK's callback manager: the service's dialogs are started for
 * a result, and the result the app hands back here goes, by request code, to the callback
 * registered for that dialog. The host answers a dialog with the extras named here.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A class here that keys callbacks by request code. In the SDK, CallbackManager is an interface,
 * and Factory.create gives an internal implementation.
 */
public class CallbackManager {
	public static final int REQUEST_LOGIN = 0xface;
	public static final int REQUEST_SHARE = 0xface + 1;
	public static final int REQUEST_GAME_REQUEST = 0xface + 2;
	/** Asked by the login dialog, and granted in its answer: a string array list. */
	public static final String EXTRA_PERMISSIONS = "permissions";
	/** Answer of the login dialog: the access token, its user id and its expiry (ms, optional). */
	public static final String EXTRA_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_EXPIRES = "expires";
	/** An answer holding an error message is an error, whatever its result code. */
	public static final String EXTRA_ERROR = "error";

	/** Reads a dialog's successful answer; a FacebookException makes it an error. */
	public interface ResultReader<T> {
		T read(Intent data);
	}

	private final Map<Integer, Registration<?>> registrations = new ConcurrentHashMap<Integer, Registration<?>>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/** The dialog's callback; a later one for the same request code replaces it. */
	public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, ResultReader<T> reader) {
		registrations.put(requestCode, new Registration<T>(callback, reader));
	}

	/** false when no dialog of this request code has a callback. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Registration<?> registration = registrations.get(requestCode);
		if (registration == null) {
			return false;
		}
		registration.deliver(resultCode, data);
		return true;
	}

	private static class Registration<T> {
		private final FacebookCallback<T> callback;
		private final ResultReader<T> reader;

		Registration(FacebookCallback<T> callback, ResultReader<T> reader) {
			this.callback = callback;
			this.reader = reader;
		}

		void deliver(int resultCode, Intent data) {
			if (data != null && data.hasExtra(EXTRA_ERROR)) {
				callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
			} else if (resultCode == Activity.RESULT_OK) {
				T result;
				try {
					result = reader.read(data == null ? new Intent() : data);
				} catch (FacebookException e) {
					callback.onError(e);
					return;
				}
				callback.onSuccess(result);
			} else {
				callback.onCancel();
			}
		}
	}
}
