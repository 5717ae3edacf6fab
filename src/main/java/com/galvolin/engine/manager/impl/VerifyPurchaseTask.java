package com.galvolin.engine.manager.impl;

class VerifyPurchaseTask implements Runnable {
	private final String purchaseData;
	private final String signature;
	final UpdatePayOrderRequest owner;

	VerifyPurchaseTask(UpdatePayOrderRequest paramCreatePayOrderRequest, String paramString, String paramString2) {
		this.owner = paramCreatePayOrderRequest;
		this.purchaseData = paramString;
		this.signature = paramString2;
	}

	public void run() {
		this.owner.manager.verifyPurchase(this.purchaseData, this.signature, true);
	}
}
