/*
 * Stand-in for the account and order server: an HTTP server on loopback that keeps accounts, login tokens,
 * verify codes, SMS bindings and orders in memory. POST /{action} answers JSON {"state":0, ...} or a
 * negative state with a "msg"; GET /protocol gives the user agreement page.
 */
package com.galvolin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;

/**
 * Serves account, login and order actions over HTTP on loopback from maps held in memory, with no
 * checks against an outside store. handle reads the URL path as the action and parses the body
 * with params as form pairs. It then asks answer, which adds state 0 on success, or turns a
 * Refusal into its negative state and message. Every action but tp_login needs a userId whose
 * current loginToken matches, so tp_login or login comes first. The public synchronized methods
 * share one lock with answer, so a caller can read sent codes, feed SMS text or create orders
 * between requests.
 */
public class AccountServer {

	private static final String PROTOCOL = "<html><head><meta charset=\"UTF-8\"><title>用户协议</title></head><body>"
			+ "<h1>用户协议</h1><p>注册即表示您同意遵守本协议。请妥善保管账号与密码，不得将账号转让他人。"
			+ "我们仅为提供服务而使用您的资料，不会向第三方泄露。</p></body></html>";

	private final HttpServer http;
	private final Random random = new Random();
	/** Accounts by userId, and by tp + "\n" + tpUserId. */
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> tpAccounts = new HashMap<String, Account>();
	/** The verify code last sent to each mobile number. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private int nextUserId = 10001;
	private int nextOrderId = 1;

	private static class Account {
		String userId, loginToken, deviceToken, username, password, mobile, askId, answer;
		int oneKeyResult;
	}

	private static class Order {
		String userId, productId;
		int status = 1;
	}

	/** A reply with a negative state and a message for the user. */
	private static class Refusal extends Exception {
		final int state;

		Refusal(int state, String msg) {
			super(msg);
			this.state = state;
		}
	}

	public AccountServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** As tp_login: {userId, displayName, loginToken}. */
	public synchronized String[] login(String tp, String tpUserId) {
		Account acc = tpAccounts.get(tp + "\n" + tpUserId);
		if (acc == null) {
			acc = new Account();
			acc.userId = String.valueOf(nextUserId++);
			acc.deviceToken = UUID.randomUUID().toString();
			accounts.put(acc.userId, acc);
			tpAccounts.put(tp + "\n" + tpUserId, acc);
		}
		acc.loginToken = UUID.randomUUID().toString();
		return new String[] { acc.userId, tp + "_" + acc.userId, acc.loginToken };
	}

	public synchronized String getSentCode(String mobile) {
		return codes.get(mobile);
	}

	/** The SMS gateway got text from sender: "BIND <userId>" binds sender to that account unless another holds it. */
	public synchronized void receiveSms(String sender, String text) {
		Account acc = text.startsWith("BIND ") ? accounts.get(text.substring(5)) : null;
		if (acc == null) {
			return;
		}
		Account holder = holder(sender);
		if (holder != null && holder != acc) {
			acc.oneKeyResult = 2;
		} else {
			acc.mobile = sender;
			acc.oneKeyResult = 1;
		}
	}

	public synchronized void setQuestion(String userId, String askId, String answer) {
		accounts.get(userId).askId = askId;
		accounts.get(userId).answer = answer;
	}

	public synchronized String[] getQuestion(String userId) {
		return new String[] { accounts.get(userId).askId, accounts.get(userId).answer };
	}

	public synchronized String getMobile(String userId) {
		return accounts.get(userId).mobile;
	}

	public synchronized String getUsername(String userId) {
		return accounts.get(userId).username;
	}

	/** As create_order: the new order's id. */
	public synchronized String createOrder(String userId, String productId) {
		Order order = new Order();
		order.userId = userId;
		order.productId = productId;
		String orderId = "O" + nextOrderId++;
		orders.put(orderId, order);
		return orderId;
	}

	/** The order's status, or -1 when there is no such order. */
	public synchronized int getOrderStatus(String orderId) {
		Order order = orders.get(orderId);
		return order == null ? -1 : order.status;
	}

	private Account holder(String mobile) {
		for (Account acc : accounts.values()) {
			if (mobile.equals(acc.mobile)) {
				return acc;
			}
		}
		return null;
	}

	private static String need(Map<String, String> p, String key) throws Refusal {
		String value = p.get(key);
		if (value == null) {
			throw new Refusal(-1, "请求参数错误");
		}
		return value;
	}

	private synchronized JSONObject answer(String action, Map<String, String> p) throws Refusal, JSONException {
		JSONObject reply = new JSONObject();
		if ("tp_login".equals(action)) {
			String[] login = login(need(p, "tp"), need(p, "token"));
			return reply.put("userId", login[0]).put("displayName", login[1]).put("loginToken", login[2])
					.put("tpName", p.get("tp")).put("tpUserId", p.get("token"));
		}
		Account acc = accounts.get(p.get("userId"));
		if (acc == null || !acc.loginToken.equals(p.get("loginToken"))) {
			throw new Refusal(-16, "登录已失效，请重新登录");
		}
		if ("account_check".equals(action)) {
			reply.put("regular", acc.username != null);
			if (acc.username == null) {
				reply.put("mobile", acc.mobile == null ? "" : acc.mobile).put("deviceToken", acc.deviceToken);
			}
		} else if ("regularize".equals(action)) {
			String username = need(p, "username"), password = need(p, "password");
			for (Account other : accounts.values()) {
				if (other != acc && username.equals(other.username)) {
					throw new Refusal(-3, "用户名已存在");
				}
			}
			acc.username = username;
			acc.password = password;
			return reply.put("userId", acc.userId).put("username", username).put("password", password)
					.put("loginToken", acc.loginToken);
		} else if ("send_code".equals(action)) {
			codes.put(need(p, "mobile"), String.format("%06d", random.nextInt(1000000)));
		} else if ("mobile_bind".equals(action)) {
			String mobile = need(p, "mobile");
			if (!need(p, "code").equals(codes.get(mobile))) {
				throw new Refusal(-4, "验证码错误");
			}
			Account holder = holder(mobile);
			if (holder != null && holder != acc) {
				throw new Refusal(-5, "该手机号已被其他账号绑定");
			}
			codes.remove(mobile);
			acc.mobile = mobile;
		} else if ("onekey_query".equals(action)) {
			reply.put("result", acc.oneKeyResult).put("mobile", acc.mobile);
		} else if ("modify_question".equals(action)) {
			String askId = need(p, "newAskId"), answer = need(p, "newAnswer");
			if (!need(p, "oldAskId").equals(acc.askId) || !need(p, "oldAnswer").equals(acc.answer)) {
				throw new Refusal(-6, "原安全问题答案错误");
			}
			acc.askId = askId;
			acc.answer = answer;
		} else if ("create_order".equals(action)) {
			need(p, "tp");
			need(p, "currency");
			Float.parseFloat(need(p, "amount"));
			Integer.parseInt(need(p, "gameCoinAmount"));
			reply.put("orderId", createOrder(acc.userId, need(p, "productId"))).put("extraData", new JSONObject());
		} else if ("update_order".equals(action)) {
			String orderId = need(p, "orderId");
			Order order = orders.get(orderId);
			if (order == null || !order.userId.equals(acc.userId)) {
				throw new Refusal(-7, "订单不存在");
			}
			int status = Integer.parseInt(need(p, "status"));
			String purchaseData = p.get("purchaseData");
			if (purchaseData != null && !orderId.equals(new JSONObject(purchaseData).optString("developerPayload"))) {
				throw new Refusal(-8, "支付数据与订单不符");
			}
			order.status = status;
		} else {
			throw new Refusal(-2, "未知请求");
		}
		return reply;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=UTF-8";
		String body;
		if ("protocol".equals(action)) {
			type = "text/html; charset=UTF-8";
			body = PROTOCOL;
		} else {
			try {
				body = answer(action, params(exchange.getRequestBody())).put("state", 0).toString();
			} catch (Refusal r) {
				body = "{\"state\":" + r.state + ",\"msg\":" + JSONObject.quote(r.getMessage()) + "}";
			} catch (RuntimeException | JSONException e) {
				body = "{\"state\":-1,\"msg\":\"请求参数错误\"}";
			}
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static Map<String, String> params(InputStream in) throws IOException {
		Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A");
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
