/*
 * Sends the user id and login token, and splits a successful reply in two. A true regular flag
 * goes to onAlreadyBound; anything else goes to onChecked with the mobile and device token, which
 * are empty strings when absent.
 */
package com.galvolin.network;

import org.json.JSONObject;

/** Asks whether an account is already regularized. */
public abstract class AccountCheckRequest extends ServerRequest {

	public AccountCheckRequest(String userId, String loginToken) {
		super("account_check");
		put("userId", userId);
		put("loginToken", loginToken);
	}

	@Override
	protected final void onReply(JSONObject reply) {
		if (reply.optBoolean("regular")) {
			onAlreadyBound();
		} else {
			onChecked(reply.optString("mobile"), reply.optString("deviceToken"));
		}
	}

	@Override
	protected final void onError(int state, String msg) {
		onFailed(state, msg);
	}

	protected abstract void onChecked(String phoneNumber, String deviceToken);

	protected abstract void onAlreadyBound();

	protected abstract void onFailed(int state, String msg);
}
