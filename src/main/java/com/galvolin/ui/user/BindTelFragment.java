/*
 * Binds a phone number to the current account, either with a typed number and verification code
 * or, when the telephony manager reports a subscriber ID, through a one-key bind button.
 * onCreateView reads the argument bundle, replaces the shared resend timer, shows or hides the
 * one-key views and hands each button to a listener class that calls back into package-visible
 * fields. The progress dialog is tracked by state (0 hidden, 1 show posted, 2 shown) together with
 * pending, so finishPendingRequest can settle a request that ends before or after the dialog
 * appears.
 */
package com.galvolin.ui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolin.R;
import com.galvolin.engine.manager.impl.ActiveActivityManager;
import com.galvolin.utils.GalvolinString;
import com.galvolin.utils.VerifyUtil;

public class BindTelFragment extends BaseUserFragment{

    
    com.galvolin.ui.views.InputField telField = null;
    com.galvolin.ui.views.InputField codeField = null;

    Button oneKeyBindButton;
    
    private Button obtainCodeButton;
    
    protected String loadingText;
    
    Bundle arguments;
    
    
    Dialog progressDialog = null;
    TextView progressText = null;
    
    /**
     * Set when finishPendingRequest runs in state 1, before the dialog is on screen;
     * ShowProgressRunnable then dismisses the dialog right after showing it. showProgress clears
     * it for each new request.
     */
    boolean pending;
    
    // 进度框状态
    int state = 0;
    
    private TelephonyManager telephonyManager;
    
    private Handler mainHandler;
    private ActiveActivityManager activityManager;
    /**
     * Null when no subscriber ID is available, which hides every one-key bind view in
     * onCreateView; otherwise it is the ID sent with each bind result query.
     */
    String subscriberId;
    
    /**
     * Static, so one timer is shared by every fragment instance; each onCreateView cancels and
     * replaces it.
     */
    static ResendCodeTimer codeTimer;
    /**
     * Runs 30 s with 10 s ticks. Each tick, including the first one at start, sends a bind result
     * query; if BindTelHandler has not cancelled the timer by the end, onFinish reports failure.
     */
    BindTimeoutTimer bindTimeoutTimer;
    
    private TextView selectTelText;
    private LinearLayout selectTelLayout;
    private LinearLayout oneKeyBtnLayout;
    
    /**
     * Drives the get-code button's countdown: each tick keeps the button unclickable with the
     * code2 background and the seconds left, and onFinish makes it clickable again with code1 and
     * plain retry text.
     */
    class ResendCodeTimer extends CountDownTimer
    {

		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			obtainCodeButton.setClickable(true);
			
			
			obtainCodeButton.setBackgroundResource(R.drawable.galvolin_btn_code1);
			obtainCodeButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			obtainCodeButton.setClickable(false);
			
			obtainCodeButton.setBackgroundResource(R.drawable.galvolin_btn_code2);
			// Integer division truncates, so a tick with 59500 ms left shows 重新获取59秒.
			obtainCodeButton.setText("重新获取"+(millisUntilFinished/1000)+"秒");
			
		}
    }
    
    
    
    class BindTimeoutTimer extends CountDownTimer
    {
		final BindTelFragment fragment = BindTelFragment.this;

		public BindTimeoutTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			showMessage("绑定失败！");
			finishPendingRequest();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			new BindResultQueryRequest(this, arguments.getString("userId"),
					arguments.getString("loginToken"), subscriberId).connect();
			
		}

    	
    }
    
    /**
     * Receives the one-key bind results through BindTelHandler, which cancels bindTimeoutTimer on
     * every message before acting on it.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new BindTelHandler(this);
    
    
    /**
     * Only called from ShowProgressRunnable while progressDialog is null, so the dialog is built
     * once per fragment; its show and dismiss listeners move state to 2 and back to 0.
     */
    void showProgressDialog(Context context){
		//创建dialog
    	progressDialog = new Dialog(context, R.style.sevenga_transparent_dialog);
    	progressDialog.setContentView(R.layout.sevenga_progress_dialog);
    	progressText = (TextView) progressDialog.findViewById(R.id.progress_dialog_text);
    	
    	progressDialog.setCancelable(false);
    	
    	progressDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				state = 2;
			}
		});
    	
    	progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				state = 0;
			}
		});

	}
    
    final void retryBind(){
    	runOnMainThread(new RetryBindRunnable(this));
    }
    
    
    /**
     * In state 1 the show is posted but has not run, so only pending is set and
     * ShowProgressRunnable undoes the show. In state 2 the dialog is visible and retryBind is
     * posted. State 0 needs nothing.
     */
    public void finishPendingRequest(){
    	switch (state) {
		case 1:
			pending = true;
			break;
		case 2:
			retryBind();
			
			break;

		default:
			break;
		}
    }
    
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		

        View view = inflater.inflate(R.layout.sevenga_fragment_user_bind_tel, null);
        
        telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        
        activityManager = new ActiveActivityManager();
        
        mainHandler = new Handler(Looper.getMainLooper());
        
        subscriberId = telephonyManager.getSubscriberId();
        loadingText = GalvolinString.network_loading_loading;
        arguments = getArguments();
        // codeTimer is static, so a timer left from an earlier instance would keep writing to that
        // instance's button; it is cancelled before a new 60 s timer with 1 s ticks replaces it.
        if (codeTimer != null) {
        	codeTimer.cancel();
        }
        codeTimer = new ResendCodeTimer(60*1000, 1*1000);
        bindTimeoutTimer = new BindTimeoutTimer(30*1000, 10*1000);
		
			if (!arguments.getString("username").isEmpty()) {
				TextView textView = (TextView)view.findViewById(R.id.center_username_tel);
	        	textView.setText(arguments.getString("username"));
			}else{
				TextView textView = (TextView)view.findViewById(R.id.center_username_tel);
				textView.setText(arguments.getString("mobile"));
			}
		
		selectTelText = (TextView)view.findViewById(R.id.sevenga_one_key_bind_tel_select);
		selectTelLayout = (LinearLayout)view.findViewById(R.id.sevenga_one_key_bind_tel_select1);
		oneKeyBtnLayout = (LinearLayout)view.findViewById(R.id.sevenga_one_key_bind_tel_one_btn_text);
		oneKeyBindButton = (Button)view.findViewById(R.id.sevenga_one_key_bind_tel);
		
		if (subscriberId != null) {
			selectTelText.setVisibility(View.VISIBLE);
			selectTelLayout.setVisibility(View.VISIBLE);
			oneKeyBtnLayout.setVisibility(View.VISIBLE);
			oneKeyBindButton.setVisibility(View.VISIBLE);

			
			oneKeyBindButton.setOnClickListener(new OneKeyBindClickListener(this));
		}else{
			selectTelText.setVisibility(View.GONE);
			selectTelLayout.setVisibility(View.GONE);
			oneKeyBtnLayout.setVisibility(View.GONE);
			oneKeyBindButton.setVisibility(View.GONE);
		}

		// 返回按钮
		view.findViewById(R.id.tivic_user_back_btn_tel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBackToUserCenter();
					}
				});

		telField = new com.galvolin.ui.views.InputField((EditText) view
				.findViewById(R.id.sevenga_user_bind_tel),
				(ImageView) view.findViewById(R.id.sevenga_user_bind_clear),
				(ImageView) view.findViewById(R.id.sevenga_user_bind_alert));

		codeField = new com.galvolin.ui.views.InputField(
				(EditText) view.findViewById(R.id.tivic_user_verify_num_edittext),
				(ImageView) view.findViewById(R.id.tivic_user_verify_num_clear),
				(ImageView) view.findViewById(R.id.tivic_user_verify_num_alert));

		obtainCodeButton = (Button) view
				.findViewById(R.id.sevenga_obtain_verify_num);
		
		obtainCodeButton.setOnClickListener(new ObtainCodeClickListener(this));

		view.findViewById(R.id.tivic_bind_mobile_immediately)
				.setOnClickListener(new BindMobileClickListener(this));

		return view;
	}
	
	/**
	 * 切换到用户中心界面
	 * 
	 */
	@Override
	protected void goBackToUserCenter(){
		// Stops the countdown so its ticks no longer touch obtainCodeButton after leaving; the
		// arguments bundle, which may now hold a new mobile, goes back to the user center.
		codeTimer.cancel();
		((OriginalUserCenterActivity) getActivity()).showUserCenter(arguments);
	}

	public void showProgress(Context context, String opMessage) {
		
		// A new show starts only while the dialog is hidden (state 0); a call made while one is
		// posted or visible is dropped, and the earlier message stays.
		if(state != 2 && state != 1) {
			String newMessage = opMessage;
			if (!VerifyUtil.notEmpty(newMessage)) {
				newMessage = GalvolinString.network_loading_loading;
			}
			// pending is cleared and state set to 1 before the post, so a finishPendingRequest
			// that lands between this post and its run is recorded and handled after the show.
			pending = false;
			state = 1;
			runOnMainThread(
				new ShowProgressRunnable(this,context,newMessage)
			);
		}
	}
	
	/**始终在MAIN_LOOPER的MessageQueue中进行操作*/
	public void runOnMainThread(Runnable r) {
		mainHandler.post(r);
	}
	
public void showProgressMessage(String msg)
{
		if(activityManager.getActiveActivity() == null )
		{
			
			showProgress(getActivity(), msg);
		}else
		{
			showProgress(activityManager.getActiveActivity(), msg);
		}
		
		
	}

	final void dismissProgress(){
		runOnMainThread(
			new DismissProgressRunnable(this)
		);
	}

	
}
