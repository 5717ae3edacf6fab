/*
 * Holds the SDK's shared state in one process-wide instance: the run config, the active-activity
 * tracker, the saved user info and the platform built by reflection. init must run before any
 * other call, since the managers are read from the platform and getContext reads the config. Login
 * and bind results pass through here so that the cache is updated before the user manager's
 * listener hears of them.
 */
package com.galvolin.engine.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.manager.AbstractPaymentManager;
import com.galvolin.engine.manager.AbstractToolBarManager;
import com.galvolin.engine.manager.AbstractUserManager;
import com.galvolin.engine.manager.UserInfoCache;
import com.galvolin.engine.manager.impl.ActiveActivityManager;
import com.galvolin.engine.manager.impl.SharedPrefsUserInfoCache;
import com.galvolin.manager.TrackManager;

/**
 * The SDK's entry point. The game inits it once with its run config, then reaches the managers
 * through it.
 */
public final class GalvolinController {

	private static final GalvolinController instance = new GalvolinController();

	private final TrackManager trackManager = new TrackManager();
	private final UserSession userSession = new UserSession(this);
	private GalvolinRunConfig config;
	private ActiveActivityManager activityManager;
	private UserInfoCache userInfoCache;
	private GalvolinPlatform platform;

	private GalvolinController() {
	}

	public static GalvolinController getInstance() {
		return instance;
	}

	public void init(GalvolinRunConfig cfg, GalvolinPlatform.PlatformInitCompleteCallback callback) {
		this.config = cfg;
		Context context = cfg.getContext();
		activityManager = new ActiveActivityManager();
		// Seeds the tracker with the game's activity, since the lifecycle callbacks registered
		// next report only later activity events; a context that is not an Activity sets it to
		// null.
		activityManager.onActivityResumed(context instanceof Activity ? (Activity) context : null);
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityManager);
		userInfoCache = new SharedPrefsUserInfoCache();
		userInfoCache.init(cfg);
		try {
			// The config is stored above, before this call, because the platform's constructor
			// creates its managers, and PaymentManagerImpl reads the context through the
			// controller. The class needs a public constructor taking exactly a run config and a
			// callback. Any reflective failure, including an exception thrown inside that
			// constructor, becomes a RuntimeException.
			platform = (GalvolinPlatform) Class.forName(cfg.getPlatformClassName())
					.getConstructor(GalvolinRunConfig.class, GalvolinPlatform.PlatformInitCompleteCallback.class)
					.newInstance(cfg, callback);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create platform " + cfg.getPlatformClassName(), e);
		}
	}

	public GalvolinRunConfig getRunConfig() {
		return config;
	}

	public Context getContext() {
		return config.getContext();
	}

	/** The active activity, else the context that the game handed in. */
	public Activity getActivityContext() {
		Activity activity = activityManager.getActiveActivity();
		// With no active activity, the run config's context is cast, so it must then be an
		// Activity or the cast throws.
		return activity != null ? activity : (Activity) config.getContext();
	}

	public ActiveActivityManager getActivityManager() {
		return activityManager;
	}

	public TrackManager getTrackManager() {
		return trackManager;
	}

	public UserSession getUserSession() {
		return userSession;
	}

	public UserInfoCache getUserInfoCache() {
		return userInfoCache;
	}

	public GalvolinPlatform getPlatform() {
		return platform;
	}

	/**
	 * Throws before init, as platform is unset; returns null on the base platform, which creates
	 * no user manager.
	 */
	public AbstractUserManager getUserManager() {
		return platform.getUserManager();
	}

	public AbstractPaymentManager getPaymentManager() {
		return platform.getPaymentManager();
	}

	public AbstractToolBarManager getToolBarManager() {
		return platform.getToolBarManager();
	}

	public void post2MainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void post2MainThreadDelayed(Runnable r, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
	}

	public void notifyTokenLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId) {
		// The login is saved first, so a listener that reads the cache already sees it; with no
		// user manager the login is only saved.
		userInfoCache.saveLoginInfo(userId, displayName, loginToken);
		if (getUserManager() != null) {
			getUserManager().notifyLoginSuccess(userId, displayName, loginToken);
		}
	}

	public void notifyUserBindSuccess(String username) {
		userInfoCache.setUsername(username);
		if (getUserManager() != null) {
			getUserManager().notifyBindSuccess(username);
		}
	}
}
