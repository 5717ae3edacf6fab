/*
 * Validates and submits a security question change. It reads both question texts and both answers
 * from the fragment, looks up each text's ID in the questions bundle, and sends a
 * ModifyQuestionRequest with the fragment's userId and loginToken. An empty answer stops the
 * request, flags that field and shows a message.
 */
package com.galvolin.ui.user;

import android.view.View;

import java.util.Iterator;
import java.util.Set;

class SaveQuestionClickListener implements View.OnClickListener
{
	final SafeQuestionModifyFragment fragment;
	SaveQuestionClickListener(SafeQuestionModifyFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {

		String userId =fragment. arguments.getString("userId");
		String loginToken =fragment. arguments.getString("loginToken");
		
		//原安全问题
		String oldQuestionText =fragment. oldAskText.getText().toString();
		//原安全问题答案
		String oldQuestionAnswer =fragment. oldAnswerField.getText();
		
		
		//新安全问题
		String newQuestionText =fragment. newAskText.getText().toString();
		//新安全问题答案
		String newQuestionAnswer =fragment. newAnswerField.getText();
		
		//根据问题文本查找问题ID
		// Compared trimmed: the preselected question, and so a question saved from it, is shown trimmed.
		String oldAskId = "";
		// An ID stays empty when no entry matches; when two entries share the same trimmed text,
		// the key iterated last wins.
		String newAskId = "";
		Set<String> questionIds =fragment. questions.keySet();
		Iterator<String> it = questionIds.iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (oldQuestionText.trim().equals(fragment.questions.getString(key).trim())) {
				oldAskId = key;
			}
			if (newQuestionText.trim().equals(fragment.questions.getString(key).trim())) {
				newAskId = key;
			}
		}
		
		// The old answer is checked first, so with both answers empty only the old field is
		// flagged. A whitespace-only answer such as " " passes both checks.
		if (oldQuestionAnswer == null || "".equals(oldQuestionAnswer)) {
			fragment.oldAnswerField.showAlert();
			fragment.showMessage("安全问题答案不能为空");
		}else if (newQuestionAnswer == null || "".equals(newQuestionAnswer)) {
			fragment.newAnswerField.showAlert();
			fragment.showMessage("安全问题答案不能为空");
		}else{
			new ModifyQuestionRequest(this,userId,loginToken,oldAskId,oldQuestionAnswer,newAskId,newQuestionAnswer).connect();
		}
		
	}
	
}
