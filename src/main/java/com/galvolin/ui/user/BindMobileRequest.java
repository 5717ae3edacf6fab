/*
 * Submits the mobile bind and, on success, records the number and returns to the user center; a
 * failure only shows the server message.
 */
package com.galvolin.ui.user;

import com.galvolin.network.MobileBindRequest;

class BindMobileRequest extends MobileBindRequest {
	final BindMobileClickListener listener;
	BindMobileRequest(BindMobileClickListener listener, String userId, String loginToken, String mobile, String verifyCode)
	{
		super(userId, loginToken, mobile, verifyCode);
		this.listener = listener;
	}

	@Override
	protected void onFailed(int state, String msg) {
		listener.fragment.showMessage(msg);
	}

	@Override
	protected void onSuccess() {
		listener.fragment.showMessage("手机号绑定成功");
		// The number is taken trimmed from telField when the reply arrives, not from the value
		// that was sent.
		listener.fragment.arguments.putString("mobile", listener.fragment.telField.getText().trim());
		 listener.fragment.goBackToUserCenter();
	}
}
