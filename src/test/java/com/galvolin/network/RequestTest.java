package com.galvolin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvolin.TestSupport;
import com.galvolin.manager.PaymentManager;
import com.galvolin.server.AccountServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	private final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<String>();
	private AccountServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.init("com.galvolin.engine.GalvolinPlatform");
		server = TestSupport.server;
	}

	private String reply() throws InterruptedException {
		String r = replies.poll(10, TimeUnit.SECONDS);
		assertTrue("no reply", r != null);
		return r;
	}

	private void login(String token) {
		new TPLoginRequest("uc", token, null) {
			@Override
			protected void onLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId) {
				replies.add(userId + "|" + loginToken + "|" + tpName + "|" + tpUserId);
			}

			@Override
			protected void onLoginFailed(String errorMessage) {
				replies.add("failed " + errorMessage);
			}
		}.connect();
	}

	@Test
	public void thirdPartyLoginFindsTheSameAccountWithAFreshToken() throws Exception {
		login("sid-1");
		String[] first = reply().split("\\|");
		login("sid-1");
		String[] second = reply().split("\\|");
		assertEquals(first[0], second[0]);
		assertTrue(!first[1].equals(second[1]));
		assertEquals("uc", first[2]);
		assertEquals("sid-1", first[3]);
	}

	private void check(String userId, String token) {
		new AccountCheckRequest(userId, token) {
			@Override
			protected void onChecked(String phoneNumber, String deviceToken) {
				replies.add("checked " + phoneNumber);
			}

			@Override
			protected void onAlreadyBound() {
				replies.add("bound");
			}

			@Override
			protected void onFailed(int state, String msg) {
				replies.add("failed " + state);
			}
		}.connect();
	}

	private void regularize(String userId, String username, String token) {
		new RegularizeAccountRequest(userId, username, "secret", token) {
			@Override
			protected void onSuccess(String userId, String username, String password, String loginToken) {
				replies.add(username + "|" + loginToken);
			}

			@Override
			protected void onFailed(int state, String msg) {
				replies.add("failed " + msg);
			}
		}.connect();
	}

	@Test
	public void accountCheckThenRegularizeRefusesATakenUsernameAndAnUnknownToken() throws Exception {
		String[] a = server.login("guest", "a");
		String[] b = server.login("guest", "b");
		check(a[0], "wrong-token");
		assertEquals("failed -16", reply());
		check(a[0], a[2]);
		assertEquals("checked ", reply());
		regularize(a[0], "alice", a[2]);
		String newToken = reply().split("\\|")[1];
		check(a[0], newToken);
		assertEquals("bound", reply());
		regularize(b[0], "alice", b[2]);
		assertEquals("failed 用户名已存在", reply());
	}

	@Test
	public void mobileBindNeedsTheCodeSentToThatNumber() throws Exception {
		String[] a = server.login("guest", "a");
		new VerifyCodeRequest(a[0], a[2], "13800000000") {
			@Override
			protected void onSuccess() {
				replies.add("sent");
			}

			@Override
			protected void onFailed(int state, String msg) {
				replies.add("failed " + msg);
			}
		}.connect();
		assertEquals("sent", reply());
		bind(a, "13800000000", "000000".equals(server.getSentCode("13800000000")) ? "111111" : "000000");
		assertEquals("failed 验证码错误", reply());
		bind(a, "13800000000", server.getSentCode("13800000000"));
		assertEquals("ok", reply());
		assertEquals("13800000000", server.getMobile(a[0]));
	}

	private void bind(String[] account, String mobile, String code) {
		new MobileBindRequest(account[0], account[2], mobile, code) {
			@Override
			protected void onSuccess() {
				replies.add("ok");
			}

			@Override
			protected void onFailed(int state, String msg) {
				replies.add("failed " + msg);
			}
		}.connect();
	}

	@Test
	public void securityQuestionChangesOnlyWithTheOldAnswer() throws Exception {
		String[] a = server.login("guest", "a");
		server.setQuestion(a[0], "1", "blue");
		modify(a, "red");
		assertEquals("failed 原安全问题答案错误", reply());
		modify(a, "blue");
		assertEquals("ok", reply());
		assertEquals("2", server.getQuestion(a[0])[0]);
		assertEquals("cat", server.getQuestion(a[0])[1]);
	}

	private void modify(String[] account, String oldAnswer) {
		new ModifySafeQuestionRequest(account[0], account[2], "1", oldAnswer, "2", "cat") {
			@Override
			protected void onSuccess() {
				replies.add("ok");
			}

			@Override
			protected void onFailed(int state, String msg) {
				replies.add("failed " + msg);
			}
		}.connect();
	}

	private void createOrder() {
		new CreateOrderRequest("google", new PaymentManager.PaymentRequest("gem", 0.99f, "USD", 100)) {
			@Override
			protected void onCreateOrderSuccess(String orderId, JSONObject extraData) {
				replies.add(orderId);
			}

			@Override
			protected void onCreateOrderFailed(int errorCode, String errorMessage) {
				replies.add("failed " + errorCode);
			}
		}.connect();
	}

	private void updateOrder(String orderId, String purchaseData) {
		new UpdateOrderRequest(orderId, 3, Collections.singletonMap("purchaseData", purchaseData)) {
			@Override
			protected void onUpdateOrderSuccess() {
				replies.add("ok");
			}

			@Override
			protected void onUpdateOrderFailed(int errorCode, String errorMessage) {
				replies.add("failed");
			}
		}.connect();
	}

	@Test
	public void ordersOfTheSavedLoginAreCreatedAndUpdatedOnlyForPurchasesNamingThem() throws Exception {
		createOrder();
		assertEquals("failed -16", reply());
		TestSupport.login();
		createOrder();
		String orderId = reply();
		assertEquals(1, server.getOrderStatus(orderId));
		updateOrder(orderId, "{\"developerPayload\":\"other\"}");
		assertEquals("failed", reply());
		updateOrder("no-such-order", "{\"developerPayload\":\"no-such-order\"}");
		assertEquals("failed", reply());
		updateOrder(orderId, "{\"developerPayload\":\"" + orderId + "\"}");
		assertEquals("ok", reply());
		assertEquals(3, server.getOrderStatus(orderId));
	}

	private void query(String[] account) {
		new OneKeyBindQueryRequest(account[0], account[2], "460001234567890") {
			@Override
			protected void onQueried(int result) {
				replies.add("result " + result);
			}

			@Override
			protected void onError(int state, String msg) {
				replies.add("failed " + state);
			}
		}.connect();
	}

	@Test
	public void oneKeyQueryAnswersNotYetBoundOrTaken() throws Exception {
		String[] a = server.login("guest", "a");
		String[] b = server.login("guest", "b");
		query(a);
		assertEquals("result " + OneKeyBindQueryRequest.NOT_YET, reply());
		server.receiveSms("13900000000", "BIND " + a[0]);
		query(a);
		assertEquals("result " + OneKeyBindQueryRequest.BOUND, reply());
		server.receiveSms("13900000000", "BIND " + b[0]);
		query(b);
		assertEquals("result " + OneKeyBindQueryRequest.TAKEN, reply());
	}

	@Test
	public void noServerListeningIsANetworkError() throws Exception {
		server.stop();
		login("sid-1");
		assertTrue(reply().startsWith("failed "));
		query(new String[] {"1", "", "t"});
		assertEquals("failed " + ServerRequest.NETWORK_ERROR, reply());
	}
}
