/*
 * Lets a payment channel supply only doPay while the game sees one PaymentManager. pay forwards to
 * doPay, and results come back through the notify methods, which reach the single listener last
 * set and are dropped while none is set.
 */
package com.galvolin.engine.manager;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.manager.PaymentManager;

public abstract class AbstractPaymentManager implements PaymentManager {

	private Listener listener;

	protected abstract void doPay(PaymentRequest request);

	@Override
	public void pay(PaymentRequest request) {
		doPay(request);
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	protected void notifyPaySuccess(String orderId, String productId) {
		if (listener != null) {
			listener.onPaySuccess(orderId, productId);
		}
	}

	protected void notifyPayFailed() {
		if (listener != null) {
			listener.onPayFailed();
		}
	}

	protected void notifyCancelPay() {
		if (listener != null) {
			listener.onPayCancel();
		}
	}

	protected void notifyUserTokenUnavailable() {
		if (listener != null) {
			listener.onUserTokenUnavailable();
		}
	}

	protected Activity getActivityContext() {
		return GalvolinController.getInstance().getActivityContext();
	}
}
