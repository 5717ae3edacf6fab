/*
 * Stand-in for Google Play's in-app billing service, which can't run here. It answers unpaid: no
 * buy intent and no owned purchase, unless a test's own call approves the next purchase or adds an
 * owned one. Consuming removes an owned purchase.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStandIn extends IInAppBillingService.Stub {

	private final Context context;
	/** Purchase token to purchase data, in the order bought. */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private boolean approveNext;
	private String lastPurchaseData;

	public BillingStandIn(Context context) {
		this.context = context;
	}

	/** The test's own call: the user pays for the next purchase. */
	public synchronized void approveNextPurchase() {
		approveNext = true;
	}

	/** The test's own call: an owned purchase left from before; returns its purchase data. */
	public synchronized String addOwnedPurchase(String sku, String developerPayload) {
		String token = UUID.randomUUID().toString();
		try {
			lastPurchaseData = new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
					.put("packageName", context.getPackageName()).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		owned.put(token, lastPurchaseData);
		return lastPurchaseData;
	}

	public synchronized String getLastPurchaseData() {
		return lastPurchaseData;
	}

	public synchronized int getOwnedCount() {
		return owned.size();
	}

	public static String sign(String purchaseData) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		if (!approveNext) {
			result.putInt("RESPONSE_CODE", 1);
			return result;
		}
		approveNext = false;
		addOwnedPurchase(sku, developerPayload);
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage(context.getPackageName());
		result.putInt("RESPONSE_CODE", 0);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>(owned.values());
		ArrayList<String> signatures = new ArrayList<String>();
		for (String d : data) {
			signatures.add(sign(d));
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}
}
