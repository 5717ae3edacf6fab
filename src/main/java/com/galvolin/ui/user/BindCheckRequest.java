/*
 * Checks the account before a regular registration. Only onChecked carries on, by starting a
 * TransferAccountRequest with the stored username and password; a failure or an already-bound
 * account just shows a message on the listener's fragment.
 */
package com.galvolin.ui.user;

import com.galvolin.network.AccountCheckRequest;

/**
 * 检查账号是否已被绑定
 *
 */
class BindCheckRequest extends AccountCheckRequest {
	final RegularRegisterClickListener listener;
	private final String username;
	private final String password;
	BindCheckRequest(RegularRegisterClickListener listener, String userId, String loginToken, String username, String password)
	{
		super(userId, loginToken);
		this.listener = listener;
		this.username = username;
		this.password = password;
	}

	@Override
	protected void onFailed(int state, String msg) {
		listener.fragment.showMessage(msg);
	}

	@Override
	protected void onChecked(String phoneNumber, String deviceToken) {
		// Here userId and loginToken are read from the fragment's arguments, not taken from the
		// values given to the constructor.
		new TransferAccountRequest(this, listener.fragment.arguments.getString("userId"), username, password, listener.fragment.arguments.getString("loginToken")).connect();
	}

	@Override
	protected void onAlreadyBound() {
		listener.fragment.showMessage("此账号已被其他用户绑定");
	}
}
