/*
 * Holds the managers that the controller hands to the game, plus the exit flow, with hooks that
 * channel subclasses override. The constructor first calls createManager, which sets only the
 * payment manager here, so the user and toolbar managers stay null unless a subclass sets them.
 * Init completion is reported at once, with code 0, only for this exact class; a subclass must
 * call the callback itself.
 */
package com.galvolin.engine;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.AbstractPaymentManager;
import com.galvolin.engine.manager.AbstractToolBarManager;
import com.galvolin.engine.manager.AbstractUserManager;
import com.galvolin.engine.manager.impl.PaymentManagerImpl;

/**
 * The SDK's own platform: Google Play payment. Channel platforms extend it and create their own
 * managers.
 */
public class GalvolinPlatform {

	public interface PlatformInitCompleteCallback {
		void onPlatformInitComplete(int code);
	}

	public interface ExitListener {
		void onExitSuccess();

		void onCancelExit();
	}

	protected AbstractUserManager userManager;
	protected AbstractPaymentManager paymentManager;
	protected AbstractToolBarManager toolbarManager;
	private ExitListener exitListener;

	public GalvolinPlatform(GalvolinRunConfig cfg, PlatformInitCompleteCallback callback) {
		// createManager runs from the constructor, before a subclass's own field initializers and
		// constructor body, so an override cannot rely on that subclass's fields yet.
		createManager();
		// A channel platform reports when its own SDK has finished init; this one has nothing to wait for.
		if (getClass() == GalvolinPlatform.class && callback != null) {
			callback.onPlatformInitComplete(0);
		}
	}

	protected void createManager() {
		this.paymentManager = new PaymentManagerImpl();
	}

	public AbstractUserManager getUserManager() {
		return userManager;
	}

	public AbstractPaymentManager getPaymentManager() {
		return paymentManager;
	}

	public AbstractToolBarManager getToolBarManager() {
		return toolbarManager;
	}

	public void setExitListener(ExitListener listener) {
		this.exitListener = listener;
	}

	/**
	 * Final, so every exit starts from the controller's active activity; a subclass changes only
	 * doExit, which here reports success at once.
	 */
	public final void exit() {
		doExit(GalvolinController.getInstance().getActivityContext());
	}

	protected void doExit(Activity activity) {
		notifyExitSuccess();
	}

	protected void notifyCancelExit() {
		if (exitListener != null) {
			exitListener.onCancelExit();
		}
	}

	protected void notifyExitSuccess() {
		if (exitListener != null) {
			exitListener.onExitSuccess();
		}
	}
}
