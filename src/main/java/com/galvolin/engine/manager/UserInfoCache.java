package com.galvolin.engine.manager;

/** The saved login and account of the user on this device. */
public interface UserInfoCache extends KeyValueStore {

	void removeValue(String key);

	boolean isLoginSaved();

	String getUsername();

	void setUsername(String username);

	String getMobile();

	void setMobile(String mobile);

	String getPassword();

	void setPassword(String password);

	String getUserId();

	String getLoginToken();

	void saveLoginInfo(String userId, String displayName, String loginToken);
}
