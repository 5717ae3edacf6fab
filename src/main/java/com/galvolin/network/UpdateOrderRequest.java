/*
 * Builds an update_order request from the saved login, the order id and a status. It then reports
 * either plain success or the error code and message through two abstract callbacks.
 */
package com.galvolin.network;

import org.json.JSONObject;

import java.util.Map;

/** Sets the status of the saved user's order: 2 cancelled, 3 paid. */
public abstract class UpdateOrderRequest extends ServerRequest {

	public UpdateOrderRequest(String orderId, int status) {
		this(orderId, status, null);
	}

	public UpdateOrderRequest(String orderId, int status, Map extraParams) {
		super("update_order");
		putSavedLogin();
		put("orderId", orderId);
		put("status", status);
		// Extra params are added after the fixed fields, and each key is turned into a string with
		// String.valueOf, so a null key is put as "null".
		if (extraParams != null) {
			for (Object key : extraParams.keySet()) {
				put(String.valueOf(key), extraParams.get(key));
			}
		}
	}

	@Override
	protected final void onReply(JSONObject reply) {
		// The reply body is not read; any reply counts as success.
		onUpdateOrderSuccess();
	}

	@Override
	protected final void onError(int state, String msg) {
		onUpdateOrderFailed(state, msg);
	}

	protected abstract void onUpdateOrderSuccess();

	protected abstract void onUpdateOrderFailed(int errorCode, String errorMessage);
}
