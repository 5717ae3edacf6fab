/*
 * Drives the SDK as a game would inside a Robolectric test, one blocking step at a time. Each SDK
 * callback turns its answer into a string on a shared queue. step pumps the main looper until a
 * string arrives, so control stays on the test thread while answers come from posted tasks or
 * request threads. Every listener is registered before the call it answers, and the login answer
 * is split to fill the user center's intent.
 */
package com.galvolin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.galvolin.R;
import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.sdkproxy.UCPlatformProxy;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.UserManager;
import com.galvolin.server.AccountServer;
import com.galvolin.ui.user.OriginalUserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays the game's part, with Robolectric as the host: starts the account server stand-in, inits
 * the SDK with the UC platform, logs in, pays once and opens the user center, printing each step.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * Holds answers from SDK callbacks, which may run on the main looper or on a request's own
	 * thread; a blocking queue lets those threads add answers while the test thread polls.
	 */
	private final LinkedBlockingQueue<String> steps = new LinkedBlockingQueue<String>();

	/** Runs the main looper until the SDK answers, and prints the answer. */
	private String step(String name) throws InterruptedException {
		String answer;
		// There is no timeout: the loop ends only once some callback has added an answer. Idling
		// the main looper runs tasks the SDK has posted to it, and the short sleep gives request
		// threads time to reply.
		while ((answer = steps.poll()) == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println(name + ": " + answer);
		return answer;
	}

	@Test
	public void run() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		AccountServer server = new AccountServer(0);
		System.out.println("account server: " + server.getUrl());

		GalvolinRunConfig cfg = new GalvolinRunConfig(game, server.getUrl());
		cfg.setPlatformClassName(UCPlatformProxy.class.getName());
		cfg.setExtraAttribute("uc_cp_id", "1001");
		cfg.setExtraAttribute("uc_game_id", "2002");
		cfg.setExtraAttribute("uc_server_id", "3003");
		final GalvolinController controller = GalvolinController.getInstance();
		// The callback adds "code " plus its code, so for a code of 0 step prints "init: code 0".
		controller.init(cfg, code -> steps.add("code " + code));
		step("init");

		controller.getUserManager().setListener(new UserManager.Listener() {
			public void onLoginSuccess(String userId, String displayName, String loginToken) {
				steps.add(userId + " " + displayName + " " + loginToken);
			}

			public void onLoginFailed() {
				steps.add("failed");
			}

			public void onLoginCancel() {
				steps.add("cancelled");
			}

			public void onLogout() {
			}

			public void onBindSuccess(String username) {
			}
		});
		controller.getUserManager().login();
		// The login answer is userId, displayName and loginToken joined by spaces, so the split
		// gives three parts only while none of them holds a space.
		String[] login = step("login").split(" ");

		controller.getPaymentManager().setListener(new PaymentManager.Listener() {
			public void onPaySuccess(String orderId, String productId) {
				steps.add("paid " + orderId + " " + productId);
			}

			public void onPayFailed() {
				steps.add("failed");
			}

			public void onPayCancel() {
				steps.add("cancelled (unpaid)");
			}

			public void onUserTokenUnavailable() {
				steps.add("login expired");
			}
		});
		controller.getPaymentManager().pay(new PaymentManager.PaymentRequest("gem60", 6f, "CNY", 60));
		step("pay");
		// The platform updates the order after it tells the game: wait until the server has the update.
		for (long end = System.currentTimeMillis() + 10000; server.getOrderStatus("O1") == 1
				&& System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		System.out.println("order O1 status on the server: " + server.getOrderStatus("O1"));

		Bundle questions = new Bundle();
		questions.putString("1", "您的出生地是？");
		questions.putString("2", "您最喜欢的颜色是？");
		// The user center reads its user from the intent. The display name is also passed as the
		// username, mobile and question are empty, and the questions bundle maps ids "1" and "2"
		// to question texts.
		Intent intent = new Intent(game, OriginalUserCenterActivity.class)
				.putExtra("userId", login[0]).putExtra("display_name", login[1]).putExtra("loginToken", login[2])
				.putExtra("username", login[1]).putExtra("mobile", "").putExtra("question", "")
				.putExtra("questions", questions);
		OriginalUserCenterActivity center = Robolectric.buildActivity(OriginalUserCenterActivity.class, intent).setup().get();
		// Runs what the new activity posted to the main looper before its username view is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("user center shows: " + ((TextView) center.findViewById(R.id.center_username)).getText());
		server.stop();
	}
}
