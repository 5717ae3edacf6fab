package com.galvolin.ui.user;

import android.view.View;

/**
 * Checks username, password and its repeat, then starts BindCheckRequest, which goes on to
 * TransferAccountRequest.
 */
class RegularRegisterClickListener implements View.OnClickListener
{
	final RegularUserRegisterFragment fragment;
	RegularRegisterClickListener(RegularUserRegisterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String username = fragment.usernameField.getText().trim();
		String password = fragment.passwordField.getText();
		
		// One alert per click, checked in the order of the fields.
		if ("".equals(username)) {
			fragment.usernameField.showAlert();
			fragment.showMessage("用户名不能为空");
		}else if ("".equals(password)) {
			fragment.passwordField.showAlert();
			fragment.showMessage("密码不能为空");
		}else if (!password.equals(fragment.repeatPasswordField.getText())) {
			fragment.repeatPasswordField.showAlert();
			fragment.showMessage("两次输入的密码不一致");
		}else{
			new BindCheckRequest(this, fragment.arguments.getString("userId"),
					fragment.arguments.getString("loginToken"), username, password).connect();
		}
	}
}
