/*
 * Pays through the Play billing service bound in the constructor, so it needs the controller's
 * context already set. doPay has the server create the order, requestGooglePay opens the buy
 * screen with the order id as payload, and the game's result leads to verifyPurchase, which
 * reports the order to the server. Only the order being paid now is reported to the game as a
 * success; purchases found by checkUnconsumePurchases are verified without telling the game.
 */
package com.galvolin.engine.manager.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.AbstractPaymentManager;
import com.galvolin.utils.Debug;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Google Play payment: the order is created on the server, Google's buy screen is shown, and the
 * purchase is verified with the server before it is consumed.
 */
public class PaymentManagerImpl extends AbstractPaymentManager {

	public static final int REQUEST_CODE = 10001;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";
	/**
	 * A RESPONSE_CODE of 1 from getBuyIntent is treated as the user cancelling.
	 */
	private static final int RESULT_USER_CANCELED = 1;

	com.android.vending.billing.IInAppBillingService billingService;
	boolean available;
	/** The order that the game is paying now; a purchase of it verified by the server is a success. */
	private String payingOrderId;

	public PaymentManagerImpl() {
		Context context = GalvolinController.getInstance().getContext();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// Binding is asynchronous; until billingService is set and available is true,
		// requestGooglePay fails at once.
		context.bindService(intent, new BillingServiceConnection(this), Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void doPay(PaymentRequest request) {
		// The order is created on the server for channel "google"; the flow continues from that
		// request's callbacks.
		new CreatePayOrderRequest(this, "google", request, request).connect();
	}

	void requestGooglePay(PaymentRequest request, String orderId) {
		if (!available || billingService == null) {
			notifyPayFailed();
			return;
		}
		try {
			Bundle buy = billingService.getBuyIntent(API_VERSION, packageName(), request.getProductId(), ITEM_TYPE, orderId);
			PendingIntent intent = buy.getParcelable("BUY_INTENT");
			if (buy.getInt("RESPONSE_CODE") == RESULT_USER_CANCELED) {
				notifyCancelPay();
			} else if (intent == null) {
				notifyPayFailed();
			} else {
				// Set before the buy screen opens, so that the later verify of this order's
				// purchase is recognized as the current payment.
				payingOrderId = orderId;
				getActivityContext().startIntentSenderForResult(intent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
			}
		} catch (RemoteException | IntentSender.SendIntentException e) {
			Debug.w(e);
			notifyPayFailed();
		}
	}

	/** The game hands on its activity's result for REQUEST_CODE: the purchase data and its signature. */
	@Override
	public void notifyActivityPayResult(int responseCode, String purchaseData, String signature) {
		// A result of OK without purchase data counts as a failure, not a success; only CANCELED
		// counts as a cancel.
		if (responseCode == Activity.RESULT_OK && purchaseData != null) {
			verifyPurchase(purchaseData, signature, false);
		} else if (responseCode == Activity.RESULT_CANCELED) {
			notifyCancelPay();
		} else {
			notifyPayFailed();
		}
	}

	void checkUnconsumePurchases() {
		try {
			Bundle owned = billingService.getPurchases(API_VERSION, packageName(), ITEM_TYPE, null);
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Purchase data and signatures are paired by index; a missing data list means there is
			// nothing to verify.
			for (int i = 0; data != null && i < data.size(); i++) {
				verifyPurchase(data.get(i), signatures.get(i), false);
			}
		} catch (RemoteException e) {
			Debug.w(e);
		}
	}

	void verifyPurchase(String purchaseData, String signature, boolean retried) {
		final JSONObject purchase;
		try {
			purchase = new JSONObject(purchaseData);
		} catch (JSONException e) {
			Debug.w(e);
			notifyPayFailed();
			return;
		}
		// The developer payload carries the server's order id, as requestGooglePay set it;
		// optString gives an empty string when a field is absent.
		final String orderId = purchase.optString("developerPayload");
		Debug.i("GooglePayManager", (retried ? "Verify again: " : "Verify: ") + orderId);
		String googleOrderId = purchase.optString("orderId");
		String purchaseToken = purchase.optString("purchaseToken");
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("googleOrderId", googleOrderId);
		extraParams.put("purchaseToken", purchaseToken);
		extraParams.put("purchaseData", purchaseData);
		extraParams.put("signature", signature);
		new UpdatePayOrderRequest(this, orderId, 3, extraParams, googleOrderId, purchaseToken, purchaseData, signature) {
			@Override
			protected void onUpdateOrderSuccess() {
				super.onUpdateOrderSuccess();
				// Compared this way round, a null payingOrderId never matches. Clearing it means a
				// second verify of the same order is not reported again.
				if (orderId.equals(payingOrderId)) {
					payingOrderId = null;
					notifyPaySuccess(orderId, purchase.optString("productId"));
				}
			}
		}.connect();
	}

	void consumePurchase(String purchaseToken) {
		try {
			billingService.consumePurchase(API_VERSION, packageName(), purchaseToken);
		} catch (RemoteException e) {
			Debug.w(e);
		}
	}

	// Declared again so that the requests of this package may call them.
	@Override
	protected void notifyPayFailed() {
		super.notifyPayFailed();
	}

	@Override
	protected void notifyUserTokenUnavailable() {
		super.notifyUserTokenUnavailable();
	}

	private String packageName() {
		return GalvolinController.getInstance().getContext().getPackageName();
	}
}
