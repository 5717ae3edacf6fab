/*
 * Caches the signed-in user's details in a private preferences file: username, mobile and
 * password, plus the user id, display name and login token from a login. Getters return an empty
 * string for anything never stored, and each write commits at once. init must run before any other
 * method, and release drops the preferences.
 */
package com.galvolin.engine.manager.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.manager.UserInfoCache;

public final class SharedPrefsUserInfoCache implements UserInfoCache {

	private SharedPreferences prefs;

	@Override
	public void removeValue(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	@Override
	public boolean isLoginSaved() {
		// Returns true when nothing is stored. No method here writes this key, so the result stays
		// true unless other code sets it.
		return prefs.getBoolean("SEVENGA_SAVED", true);
	}

	@Override
	public String getUsername() {
		return prefs.getString("SEVENGA_USERNAME", "");
	}

	@Override
	public void setUsername(String username) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SEVENGA_USERNAME", username);
		editor.commit();
	}

	@Override
	public String getMobile() {
		return prefs.getString("SEVENGA_MOBILE", "");
	}

	@Override
	public void setMobile(String mobile) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SEVENGA_MOBILE", mobile);
		editor.commit();
	}

	@Override
	public String getPassword() {
		return prefs.getString("SEVENGA_PASSWORD", "");
	}

	@Override
	public void setPassword(String password) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SEVENGA_PASSWORD", password);
		editor.commit();
	}

	@Override
	public String getUserId() {
		return prefs.getString("SEVENGA_USER_ID", "");
	}

	@Override
	public String getLoginToken() {
		return prefs.getString("SEVENGA_LOGIN_TOKEN", "");
	}

	@Override
	public void init(GalvolinRunConfig config) {
		this.prefs = config.getContext().getSharedPreferences("SEVENGA_USERINFO", Context.MODE_PRIVATE);
	}

	@Override
	public void release() {
		this.prefs = null;
	}

	@Override
	public void saveLoginInfo(String userId, String displayName, String loginToken) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SEVENGA_USER_ID", userId);
		editor.putString("SEVENGA_DISPLAY_NAME", displayName);
		editor.putString("SEVENGA_LOGIN_TOKEN", loginToken);
		editor.commit();
	}
}
