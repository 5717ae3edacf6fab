package com.galvolin.ui.user;

import android.view.View;

import com.galvolin.network.VerifyCodeRequest;
import com.galvolin.utils.VerifyUtil;

/**
 * Checks the number (11 digits starting with 1), has the server send a code to it and starts the
 * 60 s resend countdown.
 */
class ObtainCodeClickListener implements View.OnClickListener
{
	final BindTelFragment fragment;
	ObtainCodeClickListener(BindTelFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String mobile = fragment.telField.getText().trim();
		if (!VerifyUtil.notEmpty(mobile)) {
			fragment.telField.showAlert();
			fragment.showMessage("手机号不能为空");
		}else if (!mobile.matches("1\\d{10}")) {
			fragment.telField.showAlert();
			fragment.showMessage("手机号格式不正确");
		}else{
			new VerifyCodeRequest(fragment.arguments.getString("userId"),
					fragment.arguments.getString("loginToken"), mobile) {
				@Override
				protected void onSuccess() {
					// The countdown on the button already tells that the code is on its way.
				}

				@Override
				protected void onFailed(int state, String msg) {
					fragment.showMessage(msg);
				}
			}.connect();
			BindTelFragment.codeTimer.start();
		}
	}
}
