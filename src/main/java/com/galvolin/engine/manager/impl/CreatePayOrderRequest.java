/*
 * Handles the server's reply to a request to create a payment order. Failure code -16 goes to the
 * manager's token-unavailable notice, and any other failure code goes to its pay-failure notice.
 * On success it posts the Google purchase to the main looper through a RequestGooglePayTask. It
 * also records a CREATE_ORDER tracking event with the order, amount, product, currency and coin
 * fields.
 */
package com.galvolin.engine.manager.impl;

import android.os.Handler;
import android.os.Looper;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.TrackManager;
import com.galvolin.network.CreateOrderRequest;

import org.json.JSONObject;

/**
 * [Request]
 * 当调用支付接口后，请求服务器创建默认订单的请求类
 */
class CreatePayOrderRequest extends CreateOrderRequest {

	private final PaymentManager.PaymentRequest paymentRequest;
	final PaymentManagerImpl manager;

	/**
	 * defaultRequest goes to the superclass for the order call, while request is kept here to
	 * build the purchase and the tracking parameters.
	 */
	CreatePayOrderRequest(PaymentManagerImpl manager, String tp, PaymentManager.PaymentRequest defaultRequest, PaymentManager.PaymentRequest request) {
		super(tp, defaultRequest);
		this.manager = manager;
		this.paymentRequest = request;
	}

	@Override
	protected void onCreateOrderFailed(int errorCode, String errorMessage) {
		switch (errorCode) {
			// 用户令牌失效
			case -16:
				manager.notifyUserTokenUnavailable();
				break;
			default:
				manager.notifyPayFailed();
				break;
		}
	}

	@Override
	protected void onCreateOrderSuccess(String orderId, JSONObject extraData) {
		// Posting to the main looper makes requestGooglePay run on the UI thread whatever thread
		// delivered this callback. The tracking call below does not wait for the posted task.
		new Handler(Looper.getMainLooper()).post(new RequestGooglePayTask(this, this.paymentRequest, orderId));
		GalvolinController.getInstance().getTrackManager().trackEvent(
				new TrackManager.TrackEvent("CREATE_ORDER")
						.addParam("orderId", orderId)
						.addParam("amount", this.paymentRequest.getAmount() + "")
						.addParam("productId", this.paymentRequest.getProductId())
						.addParam("currency", this.paymentRequest.getCurrency())
						.addParam("gameCoinAmount", this.paymentRequest.getGameCoinAmount() + "")
						.addParam("paymentType", "google"));
	}
}
