package com.galvolin.network;

import org.json.JSONObject;

/** Asks whether the one-key bind SMS has bound the account's phone. */
public abstract class OneKeyBindQueryRequest extends ServerRequest {

	public static final int NOT_YET = 0;
	public static final int BOUND = 1;
	public static final int TAKEN = 2;

	public OneKeyBindQueryRequest(String userId, String loginToken, String subscriberId) {
		super("onekey_query");
		put("userId", userId);
		put("loginToken", loginToken);
		put("subscriberId", subscriberId);
	}

	@Override
	protected final void onReply(JSONObject reply) {
		onQueried(reply.optInt("result"), reply.optString("mobile"));
	}

	/** NOT_YET, BOUND or TAKEN, with the number that BOUND bound. */
	protected abstract void onQueried(int result, String mobile);
}
