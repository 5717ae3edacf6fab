package com.galvolin.manager;

/**
 * What the game calls for its user: login, auto login, logout, switch user and its role data.
 */
public interface UserManager {

	void login();

	void autoLogin();

	void logout();

	void switchUser();

	void getInfo();

	void updateGameUserInfo(GameUserInfo gameUserInfo);

	void setListener(Listener listener);

	interface Listener {
		void onLoginSuccess(String userId, String displayName, String loginToken);

		void onLoginFailed();

		void onLoginCancel();

		void onLogout();

		void onBindSuccess(String username);
	}

	/** The game's role: its id, name and level, and the server it plays on. */
	class GameUserInfo {
		private final String userId;
		private final String username;
		private final int userLevel;
		private final int serverNumId;
		private final String serverName;

		public GameUserInfo(String userId, String username, int userLevel, int serverNumId, String serverName) {
			this.userId = userId;
			this.username = username;
			this.userLevel = userLevel;
			this.serverNumId = serverNumId;
			this.serverName = serverName;
		}

		public String getUserId() {
			return userId;
		}

		public String getUsername() {
			return username;
		}

		public int getUserLevel() {
			return userLevel;
		}

		public int getServerNumId() {
			return serverNumId;
		}

		public String getServerName() {
			return serverName;
		}
	}
}
