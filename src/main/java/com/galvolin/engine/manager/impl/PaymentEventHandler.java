/*
 * Keeps a reference to the payment manager for event handling but declares no handler methods of
 * its own.
 */
package com.galvolin.engine.manager.impl;

import com.galvolin.event.handler.EventHandler;

class PaymentEventHandler implements EventHandler {
	final PaymentManagerImpl manager;

	PaymentEventHandler(PaymentManagerImpl manager) {
		this.manager = manager;
	}

}
