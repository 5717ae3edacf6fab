/*
 * Runnable that resubmits saved purchase data and its signature for verification, through the
 * manager of its owning UpdatePayOrderRequest, passing true as the third argument.
 */
package com.galvolin.engine.manager.impl;

class VerifyPurchaseTask implements Runnable {
	private final String purchaseData;
	private final String signature;
	final UpdatePayOrderRequest owner;

	VerifyPurchaseTask(UpdatePayOrderRequest owner, String purchaseData, String signature) {
		this.owner = owner;
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	public void run() {
		this.owner.manager.verifyPurchase(this.purchaseData, this.signature, true);
	}
}
