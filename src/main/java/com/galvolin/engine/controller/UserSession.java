package com.galvolin.engine.controller;

/**
 * The logged-in user's session: logging out clears the saved login.
 */
public final class UserSession {

	private final GalvolinController controller;

	UserSession(GalvolinController controller) {
		this.controller = controller;
	}

	public void requestLogout() {
		controller.getUserInfoCache().saveLoginInfo("", "", "");
		if (controller.getUserManager() != null) {
			controller.getUserManager().notifyLogout();
		}
	}
}
