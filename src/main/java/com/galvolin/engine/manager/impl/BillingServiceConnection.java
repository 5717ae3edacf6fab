/*
 * Links the payment manager to the in-app billing service. On connect it wraps the binder as the
 * billing interface, marks the manager available and checks for unconsumed purchases. On
 * disconnect it clears only the service reference.
 */
package com.galvolin.engine.manager.impl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BillingServiceConnection implements ServiceConnection {
	final PaymentManagerImpl manager;

	BillingServiceConnection(PaymentManagerImpl manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		manager.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(service);
		manager.available = true;
		manager.checkUnconsumePurchases();
	}


	@Override
	public void onServiceDisconnected(ComponentName name) {
		manager.billingService = null;
	}
}
