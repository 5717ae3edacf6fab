/*
 * Hosts the user center's screens in one container and switches between them, handing each new
 * screen the arguments of the screen that opened it. The user center leads to binding a number,
 * registering a regular account or the security center. The security center leads to changing the
 * security question or back to the user center. Every switch goes through show, which sets the
 * arguments at once and posts the replace to the UI thread.
 */
package com.galvolin.ui.user;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvolin.R;

/**
 * Hosts the user screens. It is started after the controller's init with the account's extras
 * (userId, loginToken, username, mobile, display_name, question, questions), which become the
 * arguments of every screen.
 */
public class OriginalUserCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevenga_fragment_user_center_layout);
		// The intent's extras are the arguments of the first screen, and each later screen is
		// passed getArguments() from the one before.
		showUserCenter(getIntent().getExtras());
	}

	public void showUserCenter(Bundle arguments) {
		show(new UserCenterFragment(), arguments);
	}

	public void showSecurityCenter(Bundle arguments) {
		show(new SecurityCenterFragment(), arguments);
	}

	/** Puts the screen in the container; requests call this from their own thread. */
	void show(final Fragment fragment, Bundle arguments) {
		// setArguments runs on the calling thread, before the transaction is posted.
		// commitAllowingStateLoss lets the replace go ahead even after the activity's state has
		// been saved, but that change is then not kept in the saved state.
		fragment.setArguments(arguments);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getFragmentManager().beginTransaction()
						.replace(R.id.sevenga_fragment_user_center_container, fragment).commitAllowingStateLoss();
			}
		});
	}

	/** The username, or the mobile when the account has no username. */
	static void showName(View view, int id, Bundle arguments) {
		// An empty username falls back to the mobile. For example, username "" with mobile
		// 13800000000 shows 13800000000.
		String username = arguments.getString("username");
		((TextView) view.findViewById(id)).setText(username.isEmpty() ? arguments.getString("mobile") : username);
	}

	public static class UserCenterFragment extends Fragment implements View.OnClickListener {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sevenga_fragment_user_center, container, false);
			showName(view, R.id.center_username, getArguments());
			view.findViewById(R.id.sevenga_bind_tel).setOnClickListener(this);
			view.findViewById(R.id.sevenga_bind_user_guest).setOnClickListener(this);
			view.findViewById(R.id.sevenga_user_safe_site).setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			OriginalUserCenterActivity activity = (OriginalUserCenterActivity) getActivity();
			switch (v.getId()) {
			case R.id.sevenga_bind_tel:
				activity.show(new BindTelFragment(), getArguments());
				break;
			case R.id.sevenga_bind_user_guest:
				activity.show(new RegularUserRegisterFragment(), getArguments());
				break;
			// Only three views get this listener, so default is reached only by
			// sevenga_user_safe_site.
			default:
				activity.showSecurityCenter(getArguments());
				break;
			}
		}
	}

	public static class SecurityCenterFragment extends Fragment implements View.OnClickListener {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sevenga_fragment_user_safe_site, container, false);
			showName(view, R.id.center_username_safe, getArguments());
			view.findViewById(R.id.sevenga_user_pay_ask_modify).setOnClickListener(this);
			view.findViewById(R.id.tivic_user_back_btn_safe).setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			OriginalUserCenterActivity activity = (OriginalUserCenterActivity) getActivity();
			switch (v.getId()) {
			case R.id.sevenga_user_pay_ask_modify:
				activity.show(new SafeQuestionModifyFragment(), getArguments());
				break;
			// Only two views get this listener, so default is reached only by
			// tivic_user_back_btn_safe.
			default:
				activity.showUserCenter(getArguments());
				break;
			}
		}
	}
}
