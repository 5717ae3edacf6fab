/*
 * Runnable that carries a payment request and the server order id. When run, it starts the Google
 * purchase through the manager it reaches via its owning CreatePayOrderRequest.
 */
package com.galvolin.engine.manager.impl;

import com.galvolin.manager.PaymentManager;

class RequestGooglePayTask implements Runnable {
	private final PaymentManager.PaymentRequest paymentRequest;
	private final String orderId;
	final CreatePayOrderRequest owner;

	RequestGooglePayTask(CreatePayOrderRequest owner, PaymentManager.PaymentRequest paymentRequest, String orderId) {
		this.owner = owner;
		this.paymentRequest = paymentRequest;
		this.orderId = orderId;
	}

	public void run() {
		this.owner.manager.requestGooglePay(this.paymentRequest, this.orderId);
	}
}
