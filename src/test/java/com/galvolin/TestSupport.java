package com.galvolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.server.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

/** One setup for every test: the account server stand-in on loopback and the controller's init. */
public final class TestSupport {

	public static final String SMS_GATEWAY = "10690000";
	public static AccountServer server;
	public static volatile Integer initCode;
	public static BillingStandIn billing;

	private TestSupport() {
	}

	/**
	 * Starts a fresh server and billing service, and inits the controller for a new game activity
	 * with the named platform.
	 */
	public static Activity init(String platformClassName) throws IOException {
		if (server != null) {
			server.stop();
		}
		server = new AccountServer(0);
		billing = new BillingStandIn(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		GalvolinRunConfig cfg = new GalvolinRunConfig(game, server.getUrl());
		cfg.setPlatformClassName(platformClassName);
		cfg.setSmsGateway(SMS_GATEWAY);
		cfg.setExtraAttribute("uc_cp_id", "1001");
		cfg.setExtraAttribute("uc_game_id", "2002");
		cfg.setExtraAttribute("uc_server_id", "3003");
		initCode = null;
		GalvolinController.getInstance().init(cfg, code -> initCode = code);
		return game;
	}

	/** Logs an account in on the server and saves it as the device's login: {userId, displayName, loginToken}. */
	public static String[] login() {
		String[] account = server.login("guest", "device-1");
		GalvolinController.getInstance().getUserInfoCache().saveLoginInfo(account[0], account[1], account[2]);
		return account;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(10);
		}
	}
}
