package com.galvolin.ui.user;

import android.os.Handler;
import android.os.Message;

/**
 * Handles one-key bind results: 1 means bound, so go to the user center; 2 means the number
 * belongs to another account, so one-key bind is disabled. Any message stops the timeout timer.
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
	       case 2:
	    	   fragment.finishPendingRequest();
	    	   fragment.showMessage("号码已被其他账号绑定！");
	    	   
	    	   fragment.oneKeyBindButton.setClickable(false);
	    	   break;
	       case 1:
	    	   
	    	   ((OriginalUserCenterActivity)fragment.getActivity()).showUserCenter(fragment.arguments);
	    	   
	    	   fragment.finishPendingRequest();
	    	   break;
	       default:
	    	   break;
	       }
}
}
