/*
 * Ties the register button to the protocol toggle: checked makes the button clickable with the
 * btn_lan background, unchecked makes it unclickable with btn_bukexuan.
 */
package com.galvolin.ui.user;

import android.widget.CompoundButton;

import com.galvolin.R;

class ProtocolCheckedListener implements CompoundButton.OnCheckedChangeListener
{

	final RegularUserRegisterFragment fragment;
	ProtocolCheckedListener(RegularUserRegisterFragment fragment) {
	super();
	this.fragment = fragment;
}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if (isChecked) {
			// The button is looked up in rootView on every change, so rootView must be inflated
			// before the toggle can fire.
			fragment. rootView.findViewById(R.id. tivic_regular_immediately)
			.setClickable(true);
			
			fragment. rootView.findViewById(R.id. tivic_regular_immediately)
			.setBackgroundResource(R.drawable.btn_lan);
		}else{
			fragment. rootView.findViewById(R.id. tivic_regular_immediately)
			.setClickable(false);
			
			fragment. rootView.findViewById(R.id. tivic_regular_immediately)
			.setBackgroundResource(R.drawable.btn_bukexuan);
		}
				
	}

}
