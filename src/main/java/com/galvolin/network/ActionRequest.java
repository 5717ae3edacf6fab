/*
 * Adds the user id and login token to any action. Every state-0 reply becomes onSuccess, with its
 * body ignored, and every refusal or network error becomes onFailed.
 */
package com.galvolin.network;

import org.json.JSONObject;

/** A request whose success carries nothing back. */
public abstract class ActionRequest extends ServerRequest {

	protected ActionRequest(String action, String userId, String loginToken) {
		super(action);
		put("userId", userId);
		put("loginToken", loginToken);
	}

	@Override
	protected final void onReply(JSONObject reply) {
		onSuccess();
	}

	@Override
	protected final void onError(int state, String msg) {
		onFailed(state, msg);
	}

	protected abstract void onSuccess();

	protected abstract void onFailed(int state, String msg);
}
