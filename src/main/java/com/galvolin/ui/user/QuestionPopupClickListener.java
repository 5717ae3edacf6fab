/*
 * Opens the new-question dropdown: it sizes the popup, turns the arrow icon up, builds a fresh
 * popup from the fragment's questions and shows it below the question row.
 */
package com.galvolin.ui.user;

import android.view.View;
import android.widget.ImageView;

import com.galvolin.R;

class QuestionPopupClickListener implements View.OnClickListener
{
	final SafeQuestionModifyFragment fragment;
	QuestionPopupClickListener(SafeQuestionModifyFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v)
	{
		
		// Must come before showQuestionPopup, which passes popupWidth to the PopupWindow
		// constructor.
		fragment.popupWidth =fragment. newAskEditBg.getWidth() +fragment. newAskPopBg.getWidth();
		
		ImageView questionListButton = (ImageView)fragment. rootView
				.findViewById(R.id.tivic_user_safe_ask_newask_pop);
		
		questionListButton
				.setBackgroundResource(R.drawable.galvolin_icon_usernamelist_up);
		
		fragment.showQuestionPopup(fragment.questions);
		
		fragment.showPopup();
		
	}
}
