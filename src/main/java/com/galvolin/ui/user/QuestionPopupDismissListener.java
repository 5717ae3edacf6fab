/*
 * Turns the new-question arrow icon back down whenever the popup closes, whether through a picked
 * entry, handler message 0 or a touch outside it.
 */
package com.galvolin.ui.user;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvolin.R;

class QuestionPopupDismissListener implements PopupWindow.OnDismissListener {
	final SafeQuestionModifyFragment fragment;
	QuestionPopupDismissListener(SafeQuestionModifyFragment fragment) {
	super();
	this.fragment = fragment;
}

	@Override
	public void onDismiss() {
		
		ImageView questionListButton = (ImageView)fragment.  rootView
				.findViewById(R.id.tivic_user_safe_ask_newask_pop);
		
		questionListButton
				.setBackgroundResource(R.drawable.galvolin_icon_usernamelist_down);
	}
}
