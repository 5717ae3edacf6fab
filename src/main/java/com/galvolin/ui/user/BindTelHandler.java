package com.galvolin.ui.user;

import android.os.Handler;
import android.os.Message;

import com.galvolin.network.OneKeyBindQueryRequest;

/**
 * Handles one-key bind results: BOUND goes to the user center; TAKEN means the number belongs to
 * another account, so one-key bind is disabled. Any message stops the timeout timer.
 */
class BindTelHandler extends Handler
{
	final BindTelFragment fragment;
	BindTelHandler(BindTelFragment fragment) {
	super();
	this.fragment = fragment;
}

	@Override
	public void handleMessage(Message msg) {
		   fragment.bindTimeoutTimer.cancel();
	       switch (msg.what) {
	       case OneKeyBindQueryRequest.TAKEN:
	    	   fragment.finishPendingRequest();
	    	   fragment.showMessage("号码已被其他账号绑定！");
	    	   
	    	   fragment.oneKeyBindButton.setClickable(false);
	    	   break;
	       case OneKeyBindQueryRequest.BOUND:
	    	   
	    	   ((OriginalUserCenterActivity)fragment.getActivity()).showUserCenter(fragment.arguments);
	    	   
	    	   fragment.finishPendingRequest();
	    	   break;
	       default:
	    	   break;
	       }
}
}
