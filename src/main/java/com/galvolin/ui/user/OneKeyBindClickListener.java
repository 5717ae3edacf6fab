package com.galvolin.ui.user;

import android.telephony.SmsManager;
import android.view.View;

import com.galvolin.engine.controller.GalvolinController;

/**
 * Shows the progress dialog, sends "BIND userId" by SMS to the gateway so that the server binds
 * the sender's number, and starts the timer that polls for the result.
 */
class OneKeyBindClickListener implements View.OnClickListener
{
	final BindTelFragment fragment;
	OneKeyBindClickListener(BindTelFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showProgressMessage(fragment.loadingText);
		SmsManager.getDefault().sendTextMessage(GalvolinController.getInstance().getRunConfig().getSmsGateway(),
				null, "BIND " + fragment.arguments.getString("userId"), null, null);
		fragment.bindTimeoutTimer.start();
	}
}
