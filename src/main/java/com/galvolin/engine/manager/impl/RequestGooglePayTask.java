package com.galvolin.engine.manager.impl;

import com.galvolin.manager.PaymentManager;

class RequestGooglePayTask implements Runnable {
	private final PaymentManager.PaymentRequest paymentRequest;
	private final String orderId;
	final CreatePayOrderRequest owner;

	RequestGooglePayTask(CreatePayOrderRequest paramCreatePayOrderRequest, PaymentManager.PaymentRequest paramPaymentRequest, String paramString) {
		this.owner = paramCreatePayOrderRequest;
		this.paymentRequest = paramPaymentRequest;
		this.orderId = paramString;
	}

	public void run() {
		this.owner.manager.requestGooglePay(this.paymentRequest, this.orderId);
	}
}
