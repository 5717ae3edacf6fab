package com.galvolin.ui.user;

import android.os.Message;

import com.galvolin.network.ModifySafeQuestionRequest;

/**
 * 执行修改安全问题请求
 */
class ModifyQuestionRequest extends ModifySafeQuestionRequest {
	final SaveQuestionClickListener listener;
	ModifyQuestionRequest(SaveQuestionClickListener listener, String userId, String loginToken, String oldAskId,
			String oldAnswer, String newAskId, String newAnswer) {
		super(userId, loginToken, oldAskId, oldAnswer, newAskId, newAnswer);
		this.listener = listener;
	}

	@Override
	protected void onFailed(int state, String msg) {
		listener.fragment.showMessage(msg);
	}

	/**
	 * Sends message 0 to close the dropdown, then returns to the security center with the new
	 * question as the current one.
	 */
	@Override
	protected void onSuccess() {
		listener.fragment.showMessage("安全问题修改成功");

		Message msg = new Message();
		msg.what = 0;
		listener.fragment.handler.sendMessage(msg);

		listener.fragment.arguments.putString("question", listener.fragment.newAskText.getText().toString());
		listener.fragment.goBackToUserCenter();
	}

	
}
