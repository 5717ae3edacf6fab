/*
 * Completes the account conversion started by BindCheckRequest and reports back through that
 * request's listener fragment. A failure only shows the server message; success records the
 * returned username, userId and loginToken in the fragment's arguments, clears device_id and
 * notifies GalvolinController.
 */
package com.galvolin.ui.user;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.network.RegularizeAccountRequest;

/**
 * 账号转正
 *
 */
class TransferAccountRequest extends RegularizeAccountRequest {
	final BindCheckRequest request;
	
	TransferAccountRequest(BindCheckRequest request, String userId, String username, String password, String loginToken){
		super(userId, username, password, loginToken);
		this.request = request;
	}

	@Override
	protected void onFailed(int state, String msg) {
		request.listener.fragment.showMessage(msg);
	}

	@Override
	protected void onSuccess(String userId, String username, String password, String loginToken) {
		request.listener.fragment.showMessage("账号转正成功");
		request.listener.fragment.arguments.putString("device_id", "");
		request.listener.fragment.arguments.putString("username", username);
		request.listener.fragment.arguments.putString("userId", userId);
		request.listener.fragment.arguments.putString("loginToken", loginToken);

		// The arguments are updated before this notice and the screen switch, so the bundle given
		// to showUserCenter already holds the new identity.
		GalvolinController.getInstance().notifyUserBindSuccess(username);

		((OriginalUserCenterActivity) request.listener.fragment.getActivity()).showUserCenter(request.listener.fragment.arguments);
	}
}
