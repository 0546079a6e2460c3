// Stand-in for the Facebook SDK 3 Session: no Facebook login exists here. No token is ever
// cached, so a new session starts CREATED and only a login the player asks for opens it: the
// stand-in's LoginActivity is started for a result, and when that result comes back through
// UiLifecycleHelper.onActivityResult, RESULT_OK opens the session as the local user
// (LOCAL_USER_ID / LOCAL_USER_NAME) holding the permissions requested; any other result fails it.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	/** Graph id and name of the player this stand-in logs in as. */
	public static final String LOCAL_USER_ID = "1000";
	public static final String LOCAL_USER_NAME = "Jugador local";

	/** The request code a login uses when its OpenRequest sets none. */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	private static volatile Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private OpenRequest pendingRequest;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Nothing is ever saved, so there is no session to restore: always null. The caching strategy
	 * (a TokenCachingStrategy in the SDK) is not used.
	 */
	public static Session restoreSession(Context context, Object tokenCachingStrategy,
			StatusCallback callback, Bundle bundle) {
		return null;
	}

	/**
	 * Without a cached token only a login with UI can open a session (the only caller allows it):
	 * a new session is made active and its login is started from the fragment (or the activity)
	 * with the default request code.
	 */
	public static Session openActiveSession(Activity activity, Fragment fragment,
			boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		// allowLoginUI is ignored here; the SDK opens nothing and returns null when it is false
		// and no token is cached.
		Session session = new Session(activity);
		setActiveSession(session);
		OpenRequest request = new OpenRequest(activity).setCallback(callback).setPermissions(permissions);
		request.fragment = fragment;
		session.openForRead(request);
		return session;
	}

	public synchronized SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return getState().isOpened();
	}

	public boolean isClosed() {
		return getState().isClosed();
	}

	/** Starts the login screen for the request's result; the session is OPENING until it comes. */
	public void openForRead(OpenRequest request) {
		synchronized (this) {
			if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
				throw new UnsupportedOperationException("Session: cannot open a session that is " + state);
			}
			addCallback(request.callback);
			pendingRequest = request;
			state = SessionState.OPENING;
		}
		notifyCallbacks();
		Intent intent = new Intent(request.activity, LoginActivity.class);
		if (request.fragment != null) {
			request.fragment.startActivityForResult(intent, request.requestCode);
		} else {
			request.activity.startActivityForResult(intent, request.requestCode);
		}
	}

	/**
	 * The login's result: RESULT_OK opens the session as the local user with the permissions
	 * asked, anything else closes it as a failed login. Results for other requests are ignored.
	 */
	void onActivityResult(int requestCode, int resultCode) {
		synchronized (this) {
			if (pendingRequest == null || requestCode != pendingRequest.requestCode) {
				return;
			}
			permissions.clear();
			if (resultCode == Activity.RESULT_OK && pendingRequest.permissions != null) {
				permissions.addAll(pendingRequest.permissions);
			}
			state = resultCode == Activity.RESULT_OK ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
			pendingRequest = null;
		}
		notifyCallbacks();
	}

	public synchronized List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	/**
	 * Grants the permissions at once and calls the session's callbacks. As in the SDK, a grant
	 * updates the token, so the state becomes OPENED_TOKEN_UPDATED.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		// The SDK first starts its login activity so the user can grant them; here no screen is
		// shown and no result is awaited.
		synchronized (this) {
			if (!state.isOpened()) {
				throw new UnsupportedOperationException("Session: new permissions need an open session, not " + state);
			}
			for (String permission : request.permissions) {
				if (!permissions.contains(permission)) {
					permissions.add(permission);
				}
			}
			state = SessionState.OPENED_TOKEN_UPDATED;
		}
		notifyCallbacks();
	}

	public void closeAndClearTokenInformation() {
		synchronized (this) {
			permissions.clear();
			if (state == SessionState.CLOSED) {
				return;
			}
			state = SessionState.CLOSED;
		}
		notifyCallbacks();
	}

	/** Graph id of the user this session speaks for, or null when it is not open. */
	public String getUserId() {
		return isOpened() ? LOCAL_USER_ID : null;
	}

	synchronized void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	synchronized void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void notifyCallbacks() {
		List<StatusCallback> toCall;
		SessionState current;
		synchronized (this) {
			toCall = new ArrayList<StatusCallback>(callbacks);
			current = state;
		}
		for (StatusCallback callback : toCall) {
			callback.call(this, current, null);
		}
	}

	public static class OpenRequest {
		private final Activity activity;
		private Fragment fragment;
		private StatusCallback callback;
		private List<String> permissions;
		private int requestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions != null ? permissions : new ArrayList<String>();
		}
	}
}
