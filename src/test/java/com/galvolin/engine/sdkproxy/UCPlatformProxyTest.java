/*
 * Robolectric tests of the UC platform proxy against UCGameSDK, whose state is reset before each
 * test. One Recorder acts as user, payment and exit listener and as UCSupport's exit callback,
 * adding a short string to heard for each call. heard is a CopyOnWriteArrayList because await
 * polls it while listeners may add to it from other threads. Tests wait on its size with
 * awaitHeard and then check entries by index. Login checks compare the controller's saved login
 * with the account that the server returns for the SDK's sid.
 */
package com.galvolin.engine.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.galvolin.TestSupport;
import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.AbstractToolBarManager;
import com.galvolin.engine.manager.UserInfoCache;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UCPlatformProxyTest {

	private final List<String> heard = new CopyOnWriteArrayList<String>();
	private final Recorder recorder = new Recorder();
	private GalvolinController controller;
	private UCGameSDK sdk;

	@Before
	public void setUp() throws Exception {
		// The reset comes before TestSupport.init, so init works on the reset SDK.
		UCGameSDK.reset();
		TestSupport.init("com.galvolin.engine.sdkproxy.UCPlatformProxy");
		controller = GalvolinController.getInstance();
		sdk = UCGameSDK.defaultSDK();
		// The listeners are set after init, so each test's calls reach this test's Recorder.
		controller.getUserManager().setListener(recorder);
		controller.getPaymentManager().setListener(recorder);
		controller.getPlatform().setExitListener(recorder);
	}

	@Test
	public void initAnswersSuccessAndCreatesFloatButton() throws Exception {
		// Both the init code and the float button are awaited, not read at once.
		TestSupport.await(() -> TestSupport.initCode != null && sdk.isFloatButtonCreated());
		assertEquals(0, (int) TestSupport.initCode);
	}

	@Test
	public void loginAndAutoLoginSignInOnServer() throws Exception {
		controller.getUserManager().login();
		assertLoginHeard(0);
		controller.getUserManager().autoLogin();
		assertLoginHeard(1);

		// As these asserts show, a next login code of -600 is heard as cancel and -10 as failed.
		// awaitHeard is used because the failed outcomes come in asynchronously.
		sdk.setNextLoginCode(-600);
		controller.getUserManager().login();
		awaitHeard(3);
		sdk.setNextLoginCode(-10);
		controller.getUserManager().autoLogin();
		awaitHeard(4);
		assertEquals("cancel", heard.get(2));
		assertEquals("failed", heard.get(3));
	}

	@Test
	public void logoutClearsLoginAndSwitchUserLogsInAnew() throws Exception {
		controller.getUserManager().login();
		String first = assertLoginHeard(0);
		controller.getUserManager().logout();
		awaitHeard(2);
		assertEquals("logout", heard.get(1));
		// Logout empties the saved user id.
		assertEquals("", controller.getUserInfoCache().getUserId());

		controller.getUserManager().switchUser();
		// switchUser logs in again and must yield a user id different from the first.
		assertNotEquals(first, assertLoginHeard(2));
	}

	@Test
	public void payCreatesOrderAndSetsItsStatus() throws Exception {
		// Without a saved login, the pay is heard as failed and the SDK never gets a payment.
		pay();
		awaitHeard(1);
		assertEquals("payFailed", heard.get(0));
		assertNull(sdk.getLastPayment());

		TestSupport.login();
		pay();
		awaitHeard(2);
		// With a login, the SDK's default outcome is heard as payCancel.
		assertEquals("payCancel", heard.get(1));
		PaymentInfo info = sdk.getLastPayment();
		// The payment carries server id 3003 from the uc_server_id extra and amount 6. Its custom
		// info is the order id, which the server then sets to 2.
		assertEquals(3003, info.getServerId());
		assertEquals(6f, info.getAmount(), 0f);
		TestSupport.await(() -> TestSupport.server.getOrderStatus(info.getCustomInfo()) == 2);

		// After setNextPayPaid the next pay gets a new order id, is heard as paid with product
		// gem60, and its order reaches status 3.
		sdk.setNextPayPaid();
		pay();
		awaitHeard(3);
		String orderId = sdk.getLastPayment().getCustomInfo();
		assertNotEquals(info.getCustomInfo(), orderId);
		assertEquals("paid " + orderId + " gem60", heard.get(2));
		TestSupport.await(() -> TestSupport.server.getOrderStatus(orderId) == 3);
	}

	@Test
	public void roleDataReachesSdkAndNextPay() throws Exception {
		TestSupport.login();
		// The GameUserInfo values reach the extend data as role id, name, level, zone id and zone
		// name. The zone is set as zone name, role id and role name, here "S3 r1 Knight".
		controller.getUserManager().updateGameUserInfo(new UserManager.GameUserInfo("r1", "Knight", 7, 3, "S3"));
		assertEquals("r1 Knight 7 3 S3", role(sdk.getExtendData()));
		assertEquals("S3 r1 Knight", String.join(" ", sdk.getZone()));
		pay();
		TestSupport.await(() -> sdk.getLastPayment() != null);
		// The next payment carries role id, role name and the level as grade.
		assertEquals("r1 Knight 7", payRole());

		// A direct submitExtendData call replaces the role data, and a later pay picks up the new
		// role. That check waits because the payment arrives asynchronously.
		UCSupport.submitExtendData("r2", "Mage", "9", 4, "S4");
		assertEquals("r2 Mage 9 4 S4", role(sdk.getExtendData()));
		pay();
		TestSupport.await(() -> "r2 Mage 9".equals(payRole()));
	}

	@Test
	public void toolbarShowsHidesAndReleases() throws Exception {
		AbstractToolBarManager toolbar = controller.getToolBarManager();
		toolbar.show();
		// show and hide take effect asynchronously, so each is awaited, while release is checked
		// at once.
		TestSupport.await(() -> sdk.isFloatButtonShown());
		toolbar.hide();
		TestSupport.await(() -> !sdk.isFloatButtonShown());
		toolbar.release();
		assertFalse(sdk.isFloatButtonCreated());
	}

	@Test
	public void exitAndCancelReachTheirCallbacks() throws Exception {
		// The platform's exit is called twice and UCSupport.requestExit twice, with the second
		// call of each pair cancelled. The four callbacks must arrive in the order of the calls.
		controller.getPlatform().exit();
		sdk.setNextExitCancel();
		controller.getPlatform().exit();
		UCSupport.requestExit(recorder);
		sdk.setNextExitCancel();
		UCSupport.requestExit(recorder);
		TestSupport.await(() -> heard.size() == 4);
		assertEquals("[exit, cancelExit, onExit, onCancel]", heard.toString());
	}

	/** Waits for the login heard at index and checks it against the server and the saved login. */
	private String assertLoginHeard(int index) throws Exception {
		awaitHeard(index + 1);
		// Logging in again with the same sid must return the account the controller saved. The
		// heard line is compared using the cached token.
		String[] account = TestSupport.server.login("uc", sdk.getSid());
		UserInfoCache cache = controller.getUserInfoCache();
		assertEquals(account[0], cache.getUserId());
		assertEquals("login " + account[0] + " " + account[1] + " " + cache.getLoginToken(), heard.get(index));
		return account[0];
	}

	private void awaitHeard(int size) throws Exception {
		// The check is >= and not ==, so entries added after the awaited one don't stop the wait.
		TestSupport.await(() -> heard.size() >= size);
	}

	private void pay() {
		// Every pay here is for product gem60 at 6 CNY, which the SDK receives as amount 6.
		controller.getPaymentManager().pay(new PaymentManager.PaymentRequest("gem60", 6f, "CNY", 60));
	}

	private static String role(JSONObject ext) throws Exception {
		// Joins the extend-data fields in a fixed order so that one string compares them all;
		// zoneId is read as an int.
		return ext.getString("roleId") + " " + ext.getString("roleName") + " " + ext.getString("roleLevel") + " "
				+ ext.getInt("zoneId") + " " + ext.getString("zoneName");
	}

	private String payRole() {
		PaymentInfo info = sdk.getLastPayment();
		// The grade field carries the role level.
		return info.getRoleId() + " " + info.getRoleName() + " " + info.getGrade();
	}

	private class Recorder implements UserManager.Listener, PaymentManager.Listener, GalvolinPlatform.ExitListener,
			UCSupport.OnExitCallback {
		public void onLoginSuccess(String userId, String displayName, String loginToken) {
			heard.add("login " + userId + " " + displayName + " " + loginToken);
		}

		public void onLoginFailed() {
			heard.add("failed");
		}

		public void onLoginCancel() {
			heard.add("cancel");
		}

		public void onLogout() {
			heard.add("logout");
		}

		public void onBindSuccess(String username) {
			// The username is not recorded, only that a bind happened.
			heard.add("bind");
		}

		public void onPaySuccess(String orderId, String productId) {
			heard.add("paid " + orderId + " " + productId);
		}

		public void onPayFailed() {
			heard.add("payFailed");
		}

		public void onPayCancel() {
			heard.add("payCancel");
		}

		public void onUserTokenUnavailable() {
			heard.add("tokenUnavailable");
		}

		public void onExitSuccess() {
			heard.add("exit");
		}

		public void onCancelExit() {
			heard.add("cancelExit");
		}

		public void onExit() {
			heard.add("onExit");
		}

		public void onCancel() {
			heard.add("onCancel");
		}
	}
}
