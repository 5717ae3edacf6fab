/*
 * Sends a back tap on the register screen to the fragment's return to the user center.
 */
package com.galvolin.ui.user;

import android.view.View;

class RegularBackClickListener implements View.OnClickListener
{
	final RegularUserRegisterFragment fragment;
	RegularBackClickListener(RegularUserRegisterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.goBackToUserCenter();
	}
}
