package com.galvolin.ui.user;

import android.content.Context;

/**
 * Runs on the main looper. It builds the dialog once per fragment and reuses it on later runs,
 * changing only the text.
 */
class ShowProgressRunnable implements Runnable
{
	final BindTelFragment fragment;
	private final Context context;
	private final String message;
	
	
	ShowProgressRunnable(BindTelFragment fragment, Context context, String message){
		this.fragment = fragment;
		this.context = context;
		this.message = message;
	}
	
	@Override
	public void run() {
		if(fragment.progressDialog==null){
			fragment.showProgressDialog(context);
		}
		fragment.progressText.setText(message);
		fragment.progressDialog.show();
		// A finish that came while the show was requested (state 1) takes the dialog down again.
		if(fragment.pending){
			fragment.dismissProgress();
		}
	}
}
