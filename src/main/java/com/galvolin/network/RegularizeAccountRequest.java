/*
 * Sends the guest's user id and login token with the chosen username and password. A state-0 reply
 * yields the account's fields as the server returned them, each an empty string if missing, and
 * any refusal or network error yields onFailed.
 */
package com.galvolin.network;

import org.json.JSONObject;

/** Gives a guest account a username and password. */
public abstract class RegularizeAccountRequest extends ServerRequest {

	public RegularizeAccountRequest(String userId, String username, String password, String loginToken) {
		super("regularize");
		put("userId", userId);
		put("loginToken", loginToken);
		put("username", username);
		put("password", password);
	}

	@Override
	protected final void onReply(JSONObject reply) {
		onSuccess(reply.optString("userId"), reply.optString("username"), reply.optString("password"),
				reply.optString("loginToken"));
	}

	@Override
	protected final void onError(int state, String msg) {
		onFailed(state, msg);
	}

	protected abstract void onSuccess(String userId, String username, String password, String loginToken);

	protected abstract void onFailed(int state, String msg);
}
