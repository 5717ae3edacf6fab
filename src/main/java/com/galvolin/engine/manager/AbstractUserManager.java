/*
 * Maps the game's UserManager calls one-to-one onto the do hooks a channel implements, with
 * autoLogin going to requestAutoLogin. Results go to the one listener last set and are dropped
 * while none is set. Login success, logout and bind success are public because the controller and
 * the user session report them from outside. updateGameUserInfo does nothing unless overridden.
 */
package com.galvolin.engine.manager;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.manager.UserManager;

public abstract class AbstractUserManager implements UserManager {

	private Listener listener;

	protected abstract void doLogin();

	protected abstract void doLogout();

	protected abstract void doSwitchUser();

	protected abstract void doGetInfo();

	protected abstract void requestAutoLogin();

	@Override
	public void login() {
		doLogin();
	}

	@Override
	public void autoLogin() {
		requestAutoLogin();
	}

	@Override
	public void logout() {
		doLogout();
	}

	@Override
	public void switchUser() {
		doSwitchUser();
	}

	@Override
	public void getInfo() {
		doGetInfo();
	}

	@Override
	public void updateGameUserInfo(GameUserInfo gameUserInfo) {
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Called by the controller after it has saved the login to the cache.
	 */
	public void notifyLoginSuccess(String userId, String displayName, String loginToken) {
		if (listener != null) {
			listener.onLoginSuccess(userId, displayName, loginToken);
		}
	}

	protected void notifyLoginFailed() {
		if (listener != null) {
			listener.onLoginFailed();
		}
	}

	protected void notifyLoginCancel() {
		if (listener != null) {
			listener.onLoginCancel();
		}
	}

	public void notifyLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void notifyBindSuccess(String username) {
		if (listener != null) {
			listener.onBindSuccess(username);
		}
	}

	protected Activity getActivityContext() {
		return GalvolinController.getInstance().getActivityContext();
	}
}
