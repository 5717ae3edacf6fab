/*
 * Builds the agreement address by appending /protocol to the run config's server URL, then hands
 * it to whatever activity handles ACTION_VIEW.
 */
package com.galvolin.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvolin.engine.controller.GalvolinController;

/**
 * Opens the server's user agreement page in a browser.
 */
class ShowProtocolClickListener implements View.OnClickListener
{
	final RegularUserRegisterFragment fragment;
	ShowProtocolClickListener(RegularUserRegisterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String url = GalvolinController.getInstance().getRunConfig().getServerUrl() + "/protocol";
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
