/*
 * Drives the phone-binding screen of the user center under Robolectric against the TestSupport
 * server. Every test goes through open, which logs in a guest, starts OriginalUserCenterActivity
 * with that account, sets the device subscriber id and switches to the bind screen. The center and
 * userId fields that open sets are what view, click, text and oneKey read afterwards. One test
 * binds with an SMS code typed by hand. The others use one-key binding, where the device texts a
 * bind message and the test moves the main looper's clock forward to reach the poll and timeout
 * points.
 */
package com.galvolin.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.galvolin.R;
import com.galvolin.TestSupport;
import com.galvolin.utils.GalvolinString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindTelTest {

	private OriginalUserCenterActivity center;
	private String userId;

	/** The user center of a fresh guest account, with the phone's subscriber id (or none), switched to the bind screen. */
	private BindTelFragment open(String subscriberId) throws Exception {
		TestSupport.init("com.galvolin.engine.GalvolinPlatform");
		// account holds the user id, display name and login token at indexes 0, 1 and 2, as the
		// extras below read them.
		String[] account = TestSupport.login();
		userId = account[0];
		// Username and mobile go in empty, so the account starts with no phone bound; the final
		// asserts of each binding test compare against that.
		Intent intent = new Intent().putExtra("userId", userId).putExtra("loginToken", account[2])
				.putExtra("username", "").putExtra("mobile", "").putExtra("display_name", account[1])
				.putExtra("question", "").putExtra("questions", new Bundle());
		center = Robolectric.buildActivity(OriginalUserCenterActivity.class, intent).setup().get();
		// The subscriber id is set after setup but before the bind screen is opened. With null the
		// one-key button ends up GONE, as the first test checks; with an id the other tests can
		// click it.
		shadowOf((TelephonyManager) center.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(subscriberId);
		// view gives null until a layout holding the id is attached, so each await holds the next
		// click until the screen has changed.
		TestSupport.await(() -> view(R.id.sevenga_bind_tel) != null);
		click(R.id.sevenga_bind_tel);
		TestSupport.await(() -> view(R.id.sevenga_user_bind_tel) != null);
		// The bind screen is the fragment now in the user center's container; the last test reads
		// its fields directly.
		return (BindTelFragment) center.getFragmentManager().findFragmentById(R.id.sevenga_fragment_user_center_container);
	}

	/**
	 * Searches the whole activity, so it finds the id on whichever screen is currently showing.
	 */
	private View view(int id) {
		return center.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text would also satisfy
	 * it.
	 */
	private void awaitMessage(String msg) throws Exception {
		TestSupport.await(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindsByCodeAndGoesBack() throws Exception {
		open(null);
		assertEquals(View.GONE, view(R.id.sevenga_one_key_bind_tel).getVisibility());
		// Going back and reopening checks that the bind screen can be reached again from the
		// center.
		click(R.id.tivic_user_back_btn_tel);
		TestSupport.await(() -> view(R.id.center_username) != null);
		click(R.id.sevenga_bind_tel);
		TestSupport.await(() -> view(R.id.sevenga_user_bind_tel) != null);

		click(R.id.sevenga_obtain_verify_num);
		// An empty number gives a toast and makes the number alert visible.
		awaitMessage("手机号不能为空");
		assertEquals(View.VISIBLE, view(R.id.sevenga_user_bind_alert).getVisibility());
		((TextView) view(R.id.sevenga_user_bind_tel)).setText("23800138000");
		click(R.id.sevenga_obtain_verify_num);
		// 23800138000 has eleven digits but starts with 2 and is refused; 13800138000, set next,
		// passes the format check.
		awaitMessage("手机号格式不正确");
		((TextView) view(R.id.sevenga_user_bind_tel)).setText("13800138000");
		// With a valid number but no code, binding stops on the empty-code check and shows the
		// code alert.
		click(R.id.tivic_bind_mobile_immediately);
		awaitMessage("验证码不能为空");
		assertEquals(View.VISIBLE, view(R.id.tivic_user_verify_num_alert).getVisibility());

		click(R.id.sevenga_obtain_verify_num);
		// The server records the code it sent to the number, and the test reads the code back from
		// there instead of from an SMS.
		TestSupport.await(() -> TestSupport.server.getSentCode("13800138000") != null);
		// After a send, the button counts down from 60 seconds and takes no clicks meanwhile.
		assertEquals("重新获取60秒", text(R.id.sevenga_obtain_verify_num));
		assertFalse(view(R.id.sevenga_obtain_verify_num).isClickable());
		String code = TestSupport.server.getSentCode("13800138000");
		((TextView) view(R.id.tivic_user_verify_num_edittext)).setText(code + "0");
		click(R.id.tivic_bind_mobile_immediately);
		awaitMessage("验证码错误");
		((TextView) view(R.id.tivic_user_verify_num_edittext)).setText(code);
		click(R.id.tivic_bind_mobile_immediately);
		awaitMessage("手机号绑定成功");
		// On success the center comes back showing the bound mobile as the username, and the
		// server stores it for this user.
		TestSupport.await(() -> view(R.id.center_username) != null);
		assertEquals("13800138000", text(R.id.center_username));
		assertEquals("13800138000", TestSupport.server.getMobile(userId));
	}

	/** Clicks one-key bind and checks the dialog and the SMS; unless from is null, the server gets it and the next poll is sent. */
	private Dialog oneKey(String from) throws Exception {
		click(R.id.sevenga_one_key_bind_tel);
		SmsManager sms = SmsManager.getDefault();
		// The SMS goes to the gateway with the text BIND followed by the user id; the server
		// matches that text to an account.
		assertEquals(TestSupport.SMS_GATEWAY, shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("BIND " + userId, shadowOf(sms).getLastSentTextMessageParams().getText());
		// The progress dialog shows only once queued main-thread work has run.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(GalvolinString.network_loading_loading,
				((TextView) dialog.findViewById(R.id.progress_dialog_text)).getText().toString());
		if (from != null) {
			TestSupport.server.receiveSms(from, "BIND " + userId);
			// Moves the main looper clock ahead 10 s, so timed work due within that window runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		}
		return dialog;
	}

	@Test
	public void oneKeyBindsThePhone() throws Exception {
		open("460001234567890");
		Dialog dialog = oneKey("13900139000");
		// Both must hold: the center is back and the dialog has been dismissed.
		TestSupport.await(() -> view(R.id.center_username) != null && !dialog.isShowing());
		assertEquals("13900139000", TestSupport.server.getMobile(userId));
		assertEquals("13900139000", text(R.id.center_username));
	}

	@Test
	public void oneKeyNumberOfAnotherAccountDisablesIt() throws Exception {
		open("460001234567890");
		// A second guest on another device binds 13900139000 first, so this user's later SMS from
		// the same number is refused.
		String other = TestSupport.server.login("guest", "device-2")[0];
		TestSupport.server.receiveSms("13900139000", "BIND " + other);
		Dialog dialog = oneKey("13900139000");
		awaitMessage("号码已被其他账号绑定！");
		TestSupport.await(() -> !dialog.isShowing());
		// After the refusal, the one-key button no longer takes clicks.
		assertFalse(view(R.id.sevenga_one_key_bind_tel).isClickable());
	}

	@Test
	public void oneKeyFailsAfter30s() throws Exception {
		open("460001234567890");
		// No SMS reaches the server, so no poll can succeed. The 30 extra seconds of looper time
		// reach the point where the dialog closes with the failure toast.
		Dialog dialog = oneKey(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		awaitMessage("绑定失败！");
		TestSupport.await(() -> !dialog.isShowing());
	}

	@Test
	public void finishWhileRequestedDoesNotLeaveDialogUp() throws Exception {
		BindTelFragment fragment = open("460001234567890");
		// The dialog is requested and the request is finished before the queued show runs. After
		// the idle, the dialog must be down and state back at 0.
		fragment.showProgressMessage("");
		fragment.finishPendingRequest();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(fragment.progressDialog.isShowing());
		assertEquals(0, fragment.state);
		// A show made after the finish still goes through and moves state to 2, so finishing does
		// not block later requests.
		fragment.showProgressMessage("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, fragment.state);
	}
}
