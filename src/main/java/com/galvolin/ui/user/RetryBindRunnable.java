package com.galvolin.ui.user;

/**
 * Ends a one-key bind whose dialog is showing (state 2). Dismissing it returns state to 0, so
 * the bind can be tried again.
 */
class RetryBindRunnable implements Runnable
{
	final BindTelFragment fragment;
	RetryBindRunnable(BindTelFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.progressDialog.dismiss();
	}
}
