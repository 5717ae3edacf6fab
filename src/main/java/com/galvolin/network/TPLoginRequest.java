/*
 * Sends a tp_login request with the third party's name, token and extra value, and turns its
 * outcome into one of two abstract callbacks. A reply is unpacked into five strings, each one
 * empty when its key is missing, because optString is used.
 */
package com.galvolin.network;

import org.json.JSONObject;

/** Logs in with a third party's token: the server finds or creates the account. */
public abstract class TPLoginRequest extends ServerRequest {

	public TPLoginRequest(String tpName, String token, String extra) {
		super("tp_login");
		put("tp", tpName);
		put("token", token);
		put("extra", extra);
	}

	@Override
	protected final void onReply(JSONObject reply) {
		onLoginSuccess(reply.optString("userId"), reply.optString("displayName"), reply.optString("loginToken"),
				reply.optString("tpName"), reply.optString("tpUserId"));
	}

	@Override
	protected final void onError(int state, String msg) {
		// The state code is dropped here, so subclasses get only the message.
		onLoginFailed(msg);
	}

	protected abstract void onLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId);

	protected abstract void onLoginFailed(String errorMessage);
}
