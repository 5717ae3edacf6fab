package com.galvolin.network;

/** Has the server send a verify code by SMS to a mobile number. */
public abstract class VerifyCodeRequest extends ActionRequest {

	public VerifyCodeRequest(String userId, String loginToken, String mobile) {
		super("send_code", userId, loginToken);
		put("mobile", mobile);
	}
}
