/*
 * Builds the regular-registration screen from its argument bundle. It shows display_name as the
 * title, wraps the username input and both password inputs, and attaches listener objects for
 * back, register, show-password, protocol check and protocol view. rootView, arguments and the
 * fields are package-visible because those listener classes reach back into them;
 * ProtocolCheckedListener, for one, looks up the register button in rootView on every change.
 */
package com.galvolin.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolin.R;

/**
 * 普通注册界面
 *
 */
public class RegularUserRegisterFragment extends BaseUserFragment{

	Bundle arguments;
	
	View rootView = null;
	
	com.galvolin.ui.views.InputField usernameField = null;
	com.galvolin.ui.views.InputField passwordField = null;
	com.galvolin.ui.views.InputField repeatPasswordField = null;
	
	private com.galvolin.ui.views.CheckToggle showPasswordToggle;
	private com.galvolin.ui.views.CheckToggle protocolToggle;
	
	@Override
	protected void goBackToUserCenter() {
		((OriginalUserCenterActivity) getActivity()).showUserCenter(arguments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // getArguments must return a bundle holding display_name for the title; the same bundle is
        // kept and handed back on back navigation.
        arguments = getArguments();
        // Inflated without a parent, so no container's layout parameters are applied to the root
        // view.
        rootView = inflater.inflate(R.layout.sevenga_regular_user_register, null);
        
        ((TextView) rootView
				.findViewById(R.id.tivic_user_back_regular_username)).setText(arguments.getString("display_name"));
        
        usernameField = new com.galvolin.ui.views.InputField((EditText) rootView
				.findViewById(R.id.tivic_regular_username_edittext),
				(ImageView) rootView
						.findViewById(R.id.tivic_regular_username_clear),
				(ImageView) rootView
						.findViewById(R.id.tivic_regular_username_alert));
       
        
        passwordField = new com.galvolin.ui.views.InputField((EditText) rootView
				.findViewById(R.id.tivic_regular_password_edittext),
				(ImageView) rootView
						.findViewById(R.id.tivic_regular_password_clear),
				(ImageView) rootView
						.findViewById(R.id.tivic_regular_password_alert));
        
        repeatPasswordField = new com.galvolin.ui.views.InputField((EditText) rootView
				.findViewById(R.id.tivic_regular_password_rep_edittext),
				(ImageView) rootView
						.findViewById(R.id.tivic_regular_password_rep_clear),
				(ImageView) rootView
						.findViewById(R.id.tivic_regular_password_rep_alert));
        
		// 返回按钮
        rootView.findViewById(R.id.tivic_user_back_regular_btn)
				.setOnClickListener(new RegularBackClickListener(this));

        rootView.findViewById(R.id.tivic_regular_immediately)
				.setOnClickListener(new RegularRegisterClickListener(this));
        
        
        
        //用于设置显示密码
        showPasswordToggle = new com.galvolin.ui.views.CheckToggle(
        		rootView
				.findViewById(R.id.tivic_regular_show_password_layout),
        		(ImageView) rootView
						.findViewById(R.id.tivic_regular_show_password_checkbox));
        showPasswordToggle.setOnCheckedChangeListener(new ShowPasswordCheckedListener(this));
        
        //用于协议勾选
        protocolToggle = new com.galvolin.ui.views.CheckToggle(
        		rootView
				.findViewById(R.id.regular_show_protocol_layout),
        		(ImageView) rootView
						.findViewById(R.id.regular_show_protocol_checkbox));
        // Set checked before the listener is attached, so ProtocolCheckedListener does not run for
        // this first state; the register button starts with whatever clickability and background
        // the layout gives it.
        protocolToggle.setChecked(true);
        protocolToggle.setOnCheckedChangeListener(new ProtocolCheckedListener(this));
        
        //查看协议
        
        rootView.findViewById(R.id.sevenga_regular_show_protocol_text)
				.setOnClickListener(new ShowProtocolClickListener(this));

        return rootView;
    }
}
