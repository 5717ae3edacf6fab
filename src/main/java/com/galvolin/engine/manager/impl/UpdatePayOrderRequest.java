/*
 * Reports a Google purchase result to the server and then settles the purchase. On success it
 * consumes the purchase token and records a VERIFIED_ORDER event. On failure it either schedules a
 * fresh verification or consumes the token at once, depending on the error code. The Google order
 * id, token, purchase data and signature are kept so that either path can act without fetching
 * them again.
 */
package com.galvolin.engine.manager.impl;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.manager.TrackManager;
import com.galvolin.network.UpdateOrderRequest;
import com.galvolin.utils.Debug;

import java.util.Map;

/**
 * [Request]
 * 当获取支付结果后，请求服务器更新订单的请求类
 */
class UpdatePayOrderRequest extends UpdateOrderRequest {

	private final String googleOrderId;
	private final String purchaseToken;
	private final String purchaseData;
	private final String signature;
	final PaymentManagerImpl manager;

	UpdatePayOrderRequest(PaymentManagerImpl manager, String orderId, int status, Map extraParams, String googleOrderId, String purchaseToken, String purchaseData, String signature) {
		super(orderId, status, extraParams);
		this.manager = manager;
		this.googleOrderId = googleOrderId;
		this.purchaseToken = purchaseToken;
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	@Override
	protected void onUpdateOrderFailed(int errorCode, String errorMessage) {
		Debug.i("onUpdateOrderFailed", "orderId : " + this.googleOrderId);
		// A positive code or NETWORK_ERROR takes the retry path. Zero and every other negative
		// code consume the token. For example, code 5 schedules a retry, while a negative code
		// that is not NETWORK_ERROR consumes the purchase.
		if ((errorCode > 0) || (errorCode == NETWORK_ERROR)) {
			Debug.i("GooglePayManager", "Server or network error , Try to update it one minute later.");
			// 1分钟后尝试重新提交一次订单
			GalvolinController.getInstance().post2MainThreadDelayed(new VerifyPurchaseTask(this, this.purchaseData, this.signature), 60000);
			return;
		} else {
			Debug.i("GooglePayManager", "Sign error , Consume this purchase.");
			manager.consumePurchase(this.purchaseToken);
		}
	}

	@Override
	protected void onUpdateOrderSuccess() {
		Debug.i("onUpdateOrderSuccess", "orderId : " + this.googleOrderId);
		Debug.i("onUpdateOrderSuccess", "Consume this purchase.");
		manager.consumePurchase(this.purchaseToken);
		GalvolinController.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEvent("VERIFIED_ORDER").addParam("orderId", this.googleOrderId));
	}

}
