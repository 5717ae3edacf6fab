/*
 * Robolectric tests of the controller. They cover the init result and activity tracking, the
 * login, logout and bind sequence as seen by the cache and the user listener, and persistence in
 * the SharedPreferences-backed store and user cache. Each test first calls TestSupport.init, which
 * starts a fresh AccountServer and inits the singleton controller again.
 */
package com.galvolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.galvolin.TestSupport;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.UserInfoCache;
import com.galvolin.engine.manager.impl.ActiveActivityManager;
import com.galvolin.engine.manager.impl.SharedPrefsKeyValueStore;
import com.galvolin.engine.manager.impl.SharedPrefsUserInfoCache;
import com.galvolin.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalvolinControllerTest {

	/**
	 * getInstance returns the singleton, so this field is the same controller that
	 * TestSupport.init sets up later in each test.
	 */
	private final GalvolinController controller = GalvolinController.getInstance();
	/**
	 * Listener calls are recorded in order as strings, so a single assertEquals on toString checks
	 * both their content and their order.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Test
	public void initReachesTheCallbackAndALaterActivityIsActive() throws Exception {
		Activity game = TestSupport.init("com.galvolin.engine.GalvolinPlatform");
		// The code is read without waiting, so this test needs init to have reported 0 before it
		// returns.
		assertEquals(Integer.valueOf(0), TestSupport.initCode);
		assertSame(game, controller.getActivityContext());
		// An activity created after init has to become the one that a new ActiveActivityManager
		// reports as active.
		Activity later = Robolectric.buildActivity(Activity.class).setup().get();
		assertSame(later, new ActiveActivityManager().getActiveActivity());
	}

	private void listen() {
		controller.getUserManager().setListener(new UserManager.Listener() {
			public void onLoginSuccess(String userId, String displayName, String loginToken) {
				heard.add("login " + userId + " " + displayName + " " + loginToken);
			}

			public void onLoginFailed() {
			}

			public void onLoginCancel() {
			}

			public void onLogout() {
				heard.add("logout");
			}

			public void onBindSuccess(String username) {
				heard.add("bind " + username);
			}
		});
	}

	@Test
	public void loginIsSavedAndHeardThenLogoutClearsIt() throws Exception {
		TestSupport.init("com.galvolin.engine.sdkproxy.UCPlatformProxy");
		listen();
		controller.notifyTokenLoginSuccess("10001", "uc_10001", "t1", "uc", "sid");
		UserInfoCache cache = controller.getUserInfoCache();
		assertEquals("10001", cache.getUserId());
		assertEquals("t1", cache.getLoginToken());
		controller.getUserSession().requestLogout();
		// After requestLogout, the cached id and token read back as empty strings rather than as
		// the old values.
		assertEquals("", cache.getUserId());
		assertEquals("", cache.getLoginToken());
		// A bind after logout still saves the username in the cache.
		controller.notifyUserBindSuccess("alice");
		assertEquals("alice", cache.getUsername());
		// The listener must hear login, logout and bind exactly once each, in this order.
		assertEquals("[login 10001 uc_10001 t1, logout, bind alice]", heard.toString());
	}

	@Test
	public void keyValueStoreKeepsListsAndRemovesEntries() throws Exception {
		GalvolinRunConfig cfg = new GalvolinRunConfig(TestSupport.init("com.galvolin.engine.GalvolinPlatform"), "");
		SharedPrefsKeyValueStore store = new SharedPrefsKeyValueStore();
		store.init(cfg);
		// One entry and one credential add up to two in getAllEntries, and removing each with its
		// own method leaves none.
		store.putEntry("alice");
		store.putCredential("bob");
		assertEquals(2, store.getAllEntries().size());
		store.removeEntry("alice");
		store.removeCredential("bob");
		assertEquals(0, store.getAllEntries().size());
	}

	@Test
	public void userInfoCacheKeepsItsValuesAcrossInstances() throws Exception {
		GalvolinRunConfig cfg = new GalvolinRunConfig(TestSupport.init("com.galvolin.engine.GalvolinPlatform"), "");
		SharedPrefsUserInfoCache first = new SharedPrefsUserInfoCache();
		first.init(cfg);
		first.saveLoginInfo("10002", "guest", "t2");
		first.setMobile("13800000000");
		first.setPassword("secret");
		// A second instance inited with the same config reads back what the first one saved, so
		// the values come from stored preferences and not from the first object.
		SharedPrefsUserInfoCache second = new SharedPrefsUserInfoCache();
		second.init(cfg);
		assertEquals("10002", second.getUserId());
		assertEquals("t2", second.getLoginToken());
		assertEquals("13800000000", second.getMobile());
		assertEquals("secret", second.getPassword());
	}
}
