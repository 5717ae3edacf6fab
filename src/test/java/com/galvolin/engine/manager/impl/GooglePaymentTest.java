/*
 * Robolectric tests of Google Play payment under the base platform, using BillingStandIn as the
 * billing service and AccountServer for orders. The cases are an unapproved purchase, an approved
 * purchase finished through notifyActivityPayResult, a purchase already owned when the service
 * connects, and a verify retried after the server comes back. Each test begins with start(), which
 * saves a login and records listener calls in heard.
 */
package com.galvolin.engine.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;
import com.galvolin.TestSupport;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.manager.PaymentManager;
import com.galvolin.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePaymentTest {

	private final List<String> heard = new ArrayList<String>();
	private BillingStandIn billing;
	private Activity game;

	/** Inits the controller with the base platform and a saved login; returns the user id. */
	private String start() throws Exception {
		game = TestSupport.init("com.galvolin.engine.GalvolinPlatform");
		billing = TestSupport.billing;
		String userId = TestSupport.login()[0];
		GalvolinController.getInstance().getPaymentManager().setListener(new PaymentManager.Listener() {
			public void onPaySuccess(String orderId, String productId) {
				heard.add("success " + orderId + " " + productId);
			}

			public void onPayFailed() {
				heard.add("failed");
			}

			public void onPayCancel() {
				heard.add("cancel");
			}

			public void onUserTokenUnavailable() {
				heard.add("token");
			}
		});
		return userId;
	}

	private void pay() {
		// Every payment in these tests is for product gem at 0.99 USD.
		GalvolinController.getInstance().getPaymentManager().pay(new PaymentManager.PaymentRequest("gem", 0.99f, "USD", 100));
	}

	@Test
	public void unpaidIsHeardAsCancelAndNothingIsConsumed() throws Exception {
		start();
		pay();
		TestSupport.await(() -> !heard.isEmpty());
		assertEquals("[cancel]", heard.toString());
		// The first order on a fresh server is O1. After a cancel it stays at status 1, so it was
		// moved neither to 2 (cancelled) nor to 3 (paid).
		assertEquals(1, TestSupport.server.getOrderStatus("O1"));
		// Saving a login whose token the server doesn't know makes the next pay end in
		// onUserTokenUnavailable.
		GalvolinController.getInstance().getUserInfoCache().saveLoginInfo("x", "x", "unknown");
		pay();
		TestSupport.await(() -> heard.size() == 2);
		assertEquals("token", heard.get(1));
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndHeard() throws Exception {
		start();
		billing.approveNextPurchase();
		pay();
		ShadowActivity activity = shadowOf(game);
		// The purchase flow is launched from the game activity as an intent-sender request
		// carrying PaymentManagerImpl.REQUEST_CODE.
		TestSupport.await(() -> activity.getLastIntentSenderRequest() != null);
		assertEquals(PaymentManagerImpl.REQUEST_CODE, activity.getLastIntentSenderRequest().requestCode);
		String data = billing.getLastPurchaseData();
		// The test passes the result back in place of onActivityResult, using the purchase data
		// that BillingStandIn recorded and its signature.
		GalvolinController.getInstance().getPaymentManager().notifyActivityPayResult(Activity.RESULT_OK, data, BillingStandIn.sign(data));
		// Success has to be heard and the purchase consumed, giving an owned count of 0, before
		// the order status is checked for 3.
		TestSupport.await(() -> !heard.isEmpty() && billing.getOwnedCount() == 0);
		assertEquals("[success O1 gem]", heard.toString());
		assertEquals(3, TestSupport.server.getOrderStatus("O1"));
	}

	@Test
	public void purchaseLeftFromBeforeIsVerifiedWhenTheServiceConnects() throws Exception {
		String userId = start();
		String orderId = TestSupport.server.createOrder(userId, "gem");
		// The purchase is owned before any pay call is made. It is verified and consumed on its
		// own, and the listener hears nothing.
		billing.addOwnedPurchase("gem", orderId);
		TestSupport.await(() -> billing.getOwnedCount() == 0);
		assertEquals(3, TestSupport.server.getOrderStatus(orderId));
		assertEquals("[]", heard.toString());
	}

	@Test
	public void verifyIsRetriedAMinuteLaterWhenTheServerIsDown() throws Exception {
		start();
		// With the server stopped, verify fails and a retry is left scheduled on the main looper,
		// which the next line waits for.
		TestSupport.server.stop();
		String data = billing.addOwnedPurchase("gem", "O1");
		GalvolinController.getInstance().getPaymentManager().notifyActivityPayResult(Activity.RESULT_OK, data, BillingStandIn.sign(data));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		TestSupport.await(() -> looper.getNextScheduledTaskTime().toMillis() > 0);
		// After 59 s the purchase is still owned, so the retry has not run yet.
		looper.idleFor(Duration.ofSeconds(59));
		assertEquals(1, billing.getOwnedCount());
		// The server is restarted on the old port, which is taken from the URL by deleting
		// everything up to the last colon; a URL ending in ":54321" gives 54321.
		TestSupport.server = new AccountServer(Integer.parseInt(TestSupport.server.getUrl().replaceAll(".*:", "")));
		// One more second brings the clock to 60 s, and the retry then verifies and consumes the
		// purchase.
		looper.idleFor(Duration.ofSeconds(1));
		TestSupport.await(() -> billing.getOwnedCount() == 0);
	}
}
