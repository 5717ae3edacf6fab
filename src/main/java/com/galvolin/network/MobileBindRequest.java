package com.galvolin.network;

/** Binds a mobile number with the code that the server sent to it. */
public abstract class MobileBindRequest extends ActionRequest {

	public MobileBindRequest(String userId, String loginToken, String mobile, String verifyCode) {
		super("mobile_bind", userId, loginToken);
		put("mobile", mobile);
		put("code", verifyCode);
	}
}
