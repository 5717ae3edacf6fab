package com.galvolin.ui.user;

import com.galvolin.network.OneKeyBindQueryRequest;

/**
 * One poll of the one-key bind. BOUND and TAKEN go to BindTelHandler as message 1 or 2, BOUND with
 * the bound number put in the arguments first; NOT_YET and errors leave it to the next tick or the timeout.
 */
class BindResultQueryRequest extends OneKeyBindQueryRequest {
	final BindTelFragment.BindTimeoutTimer timer;
	BindResultQueryRequest(BindTelFragment.BindTimeoutTimer timer, String userId, String loginToken, String subscriberId)
	{
		super(userId, loginToken, subscriberId);
		this.timer = timer;
	}

	@Override
	protected void onQueried(int result, String mobile) {
		if (result == BOUND) {
			timer.fragment.arguments.putString("mobile", mobile);
		}
		if (result != NOT_YET) {
			timer.fragment.handler.sendEmptyMessage(result);
		}
	}

	@Override
	protected void onError(int state, String msg) {
	}
}
