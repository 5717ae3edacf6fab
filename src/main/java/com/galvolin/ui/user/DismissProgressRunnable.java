package com.galvolin.ui.user;

/**
 * Runs on the main looper after the show that it follows, so onShow (state 2) comes first and
 * onDismiss then returns state to 0.
 */
class DismissProgressRunnable implements Runnable
{
	final BindTelFragment fragment;
	DismissProgressRunnable(BindTelFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.progressDialog.dismiss();
	}
}
