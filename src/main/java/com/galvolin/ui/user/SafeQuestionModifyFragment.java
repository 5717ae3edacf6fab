/*
 * Lets the user replace the account's security question. It shows the current question, takes its
 * answer, and offers the new question from a dropdown built from the questions bundle in the
 * arguments. The dropdown is a PopupWindow rebuilt on each open by showQuestionPopup; picking an
 * entry copies its text into newAskText and sends message 0 to handler, which dismisses the popup.
 * SaveQuestionClickListener maps the chosen texts back to IDs and sends the change, and going back
 * leads to the security center, not the user center.
 */
package com.galvolin.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolin.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class SafeQuestionModifyFragment extends BaseUserFragment {

	/**
	 * Null until the first open; each open builds a new one, and dismissPopup needs at least one
	 * open before it is called.
	 */
	private PopupWindow popupWindow = null;
	
	private ListView questionList = null;
	
	private QuestionAdapter adapter = null;
	
	View rootView = null;
	
	TextView oldAskText = null;
	com.galvolin.ui.views.InputField oldAnswerField = null;
	TextView newAskText = null;
	
	FrameLayout newAskEditBg = null;
	FrameLayout newAskPopBg = null;
	private RelativeLayout newAskBg = null;
	

	com.galvolin.ui.views.InputField newAnswerField = null;
	Bundle arguments;
	Bundle questions;
	
	/**
	 * Set by QuestionPopupClickListener to the question field's width plus the arrow area's width,
	 * just before the popup is built with it.
	 */
	int popupWidth;
	

	class QuestionAdapter extends BaseAdapter{

		private Context context;
		
		ArrayList<String> questions = new ArrayList<String>();
		
		Handler handler;
		
		public QuestionAdapter(
				ArrayList<String> questions, Context context,Handler handler){
			this.questions = questions;
			this.context = context;
			this.handler = handler;
		}

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			QuestionViewHolder viewHolder;
			// The row's click listener is attached only when the row is first inflated. It reads
			// the clicked TextView's own text, so a recycled row reports whatever text is bound
			// below for its current position.
			if (convertView == null) {
				viewHolder = new QuestionViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.sevenga_valid_questions, null);
				viewHolder.questionText = (TextView) convertView.findViewById(R.id.user_valid_question_text);
				viewHolder.questionText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						newAskText.setText(((TextView) v).getText());
						
						Message msg = new Message();
						msg.what = 0;
						// Message 0 makes the fragment's handler dismiss the popup once the picked
						// text is in place.
						handler.sendMessage(msg);
					}
				});
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (QuestionViewHolder) convertView.getTag();
			}
			
			// Runs for new and recycled rows alike and binds the text for this position.
			viewHolder.questionText.setText(questions.get(position));
			return convertView;
		}
		
		class QuestionViewHolder{
			TextView questionText;
		}  
		
	}
	
	
     
    /**
     * Message 0 dismisses popupWindow, if the dropdown was ever opened; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
       @Override
       public void handleMessage(Message msg) {
               
               switch (msg.what) {
               case 0:
            	   if (popupWindow != null) {
            		   popupWindow.dismiss();
            	   }
            	   break;

               default:
                       break;
               }
       }  
	}; 
	
	/**
	 * Builds a new list and popup on each call from the bundle's values, in the key set's
	 * iteration order; the previous popup object is dropped.
	 */
	final void showQuestionPopup(Bundle questions)
	{
		View contentView = getActivity().getLayoutInflater().inflate(R.layout.sevenga_valid_question_option, null);
		questionList = (ListView) contentView
				.findViewById(R.id.list);
		
        Set<String> questionIds = questions.keySet();
        ArrayList<String> questionTexts = new ArrayList<String>();
        Iterator<String> questionIt = questionIds.iterator();
        while (questionIt.hasNext()) {
        	String key = questionIt.next();
        	questionTexts.add(questions.getString(key));
		}
        adapter = new QuestionAdapter(questionTexts, getActivity(),handler);
        questionList.setAdapter(adapter);
   
		// Focusable, and as wide as popupWidth. With setOutsideTouchable and a background drawable
		// set, a touch outside closes it, which runs QuestionPopupDismissListener.
		popupWindow = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        popupWindow.setOnDismissListener(new QuestionPopupDismissListener(this));
        
        
	}
	
	/**
     * 返回用户中心界面
     */
    @Override
    protected void goBackToUserCenter(){
    	((OriginalUserCenterActivity) getActivity()).showSecurityCenter(arguments);
    }

	public void dismissPopup()
	{
		popupWindow.dismiss();
	}

	public void showPopup()
	{
		// Anchors the dropdown below the new-question row; showQuestionPopup must have run first.
		popupWindow.showAsDropDown(newAskBg);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		arguments = getArguments();
		//获取问题
		questions = arguments.getBundle("questions");
		//获取原安全问题
		String oldAskStr = arguments.getString("question");
		
		rootView = inflater.inflate(R.layout.sevenga_safe_pay_ask_modify, null);
		
		//原安全问题
		oldAskText = (TextView) rootView.findViewById(R.id.tivic_user_safe_ask_oldask_text);
		// An empty stored question leaves the layout's default text in place.
		if (!"".equals(oldAskStr)){
			oldAskText.setText(oldAskStr);
		}
		
		//原安全问题答案
		oldAnswerField = new com.galvolin.ui.views.InputField(
				(EditText) rootView
						.findViewById(R.id.tivic_user_safe_ask_oldanswer_edittext),
				(ImageView) rootView
						.findViewById(R.id.tivic_user_safe_ask_oldanswer_clear),
				(ImageView) rootView
						.findViewById(R.id.tivic_user_safe_ask_oldanswer_alert));
		oldAnswerField.setText("");
		//新安全问题
		newAskText = (TextView)rootView.findViewById(R.id.tivic_user_safe_ask_newask_edittext);
		
		newAskEditBg = (FrameLayout) rootView.findViewById(R.id.tivic_user_safe_ask_newask_edittext_bj);
		newAskPopBg = (FrameLayout) rootView.findViewById(R.id.tivic_user_safe_ask_newask_pop_bj);
		
		//新安全问题答案
		newAnswerField = new com.galvolin.ui.views.InputField(
				(EditText) rootView
						.findViewById(R.id.tivic_user_safe_ask_newanswer_edittext),
				(ImageView) rootView
						.findViewById(R.id.tivic_user_safe_ask_newanswer_clear),
				(ImageView) rootView
						.findViewById(R.id.tivic_user_safe_ask_newanswer_alert));
		newAnswerField.setText("");
		
		// Preselects the question stored under key "1", trimmed, so the bundle must contain that
		// key.
		newAskText.setText(questions.getString("1").trim());
		
		newAskBg = (RelativeLayout) rootView.findViewById(R.id.tivic_user_safe_ask_newask_bg);
		
		//显示用户名
			if (!arguments.getString("username").isEmpty()) {
				TextView textView = (TextView) rootView
					.findViewById(R.id.user_pay_ask_name_text);
				textView.setText(arguments.getString("username"));
			}else{
				// Falls back to the mobile number when the username is empty.
				TextView textView = (TextView) rootView
					.findViewById(R.id.user_pay_ask_name_text);
				textView.setText(arguments.getString("mobile"));
			}
			
		// Tapping the arrow area opens the dropdown through QuestionPopupClickListener.
		newAskPopBg.setOnClickListener(
				new QuestionPopupClickListener(this));
		// 返回按钮
		rootView.findViewById(R.id.tivic_user_safe_ask_back_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBackToUserCenter();
					}
				});
		
		rootView.findViewById(R.id.sevenga_question_modify_immediately)
				.setOnClickListener(new SaveQuestionClickListener(this));

		return rootView;
    
}

}
