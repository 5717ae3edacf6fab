package com.galvolin.ui.user;

import android.view.View;

import com.galvolin.utils.VerifyUtil;

/**
 * Checks that the number and the code are filled in, then binds the number with the code.
 */
class BindMobileClickListener implements View.OnClickListener
{
	final BindTelFragment fragment;
	BindMobileClickListener(BindTelFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String mobile = fragment.telField.getText();
		String code = fragment.codeField.getText();
		if (!VerifyUtil.notEmpty(mobile)) {
			fragment.telField.showAlert();
			fragment.showMessage("手机号不能为空");
		}else if (!VerifyUtil.notEmpty(code)) {
			fragment.codeField.showAlert();
			fragment.showMessage("验证码不能为空");
		}else{
			new BindMobileRequest(this, fragment.arguments.getString("userId"),
					fragment.arguments.getString("loginToken"), mobile.trim(), code.trim()).connect();
		}
	}
}
