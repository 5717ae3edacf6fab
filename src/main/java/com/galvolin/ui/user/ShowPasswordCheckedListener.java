/*
 * Switches the password input and the repeat input together whenever the toggle changes. Both
 * views are looked up again in the fragment's rootView on every change.
 */
package com.galvolin.ui.user;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galvolin.R;

/**
 * Shows both passwords as plain text while checked.
 */
class ShowPasswordCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final RegularUserRegisterFragment fragment;
	ShowPasswordCheckedListener(RegularUserRegisterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// HideReturnsTransformationMethod shows the characters and PasswordTransformationMethod
		// masks them. buttonView is never read, so a caller such as CheckToggle can pass null.
		TransformationMethod method = isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance();
		((EditText) fragment.rootView.findViewById(R.id.tivic_regular_password_edittext))
				.setTransformationMethod(method);
		((EditText) fragment.rootView.findViewById(R.id.tivic_regular_password_rep_edittext))
				.setTransformationMethod(method);
	}
}
