package com.galvolin.network;

/** Changes the security question; the old question and answer must match. */
public abstract class ModifySafeQuestionRequest extends ActionRequest {

	public ModifySafeQuestionRequest(String userId, String loginToken, String oldAskId, String oldAnswer,
			String newAskId, String newAnswer) {
		super("modify_question", userId, loginToken);
		put("oldAskId", oldAskId);
		put("oldAnswer", oldAnswer);
		put("newAskId", newAskId);
		put("newAnswer", newAnswer);
	}
}
