/*
 * Fills the order with the login read from the user info cache at construction time and with the
 * payment request's fields, each sent as its string value.
 */
package com.galvolin.network;

import com.galvolin.manager.PaymentManager;

import org.json.JSONObject;

/** Creates the saved user's order on the server before the pay screen. */
public abstract class CreateOrderRequest extends ServerRequest {

	public CreateOrderRequest(String tp, PaymentManager.PaymentRequest request) {
		super("create_order");
		putSavedLogin();
		put("tp", tp);
		put("productId", request.getProductId());
		// The float is sent as its Java string, so an amount of 6f goes as "6.0"; a gameCoinAmount
		// of 60 goes as "60".
		put("amount", request.getAmount());
		put("currency", request.getCurrency());
		put("gameCoinAmount", request.getGameCoinAmount());
	}

	@Override
	protected final void onReply(JSONObject reply) {
		onCreateOrderSuccess(reply.optString("orderId"), reply.optJSONObject("extraData"));
	}

	@Override
	protected final void onError(int state, String msg) {
		onCreateOrderFailed(state, msg);
	}

	protected abstract void onCreateOrderSuccess(String orderId, JSONObject extraData);

	protected abstract void onCreateOrderFailed(int errorCode, String errorMessage);
}
