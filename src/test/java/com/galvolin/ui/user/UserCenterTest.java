/*
 * Walks through the user center's screens under Robolectric: turning a guest account into a named
 * one, changing the security question, and the back buttons between screens. start logs in through
 * TestSupport with the chosen platform and stores question 1 with answer red on the test server.
 * It then launches OriginalUserCenterActivity with extras built by launch, and the helpers read
 * the account and activity fields it sets. view searches only the fragment in the center
 * container, and click runs queued main-thread work after each click, so the next lookup sees the
 * screen that the click opened. Results are checked both on screen and in the test server's
 * records.
 */
package com.galvolin.ui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import com.galvolin.R;
import com.galvolin.TestSupport;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * The first entry keeps its surrounding spaces, and the first old-question check expects them
	 * to be shown as is.
	 */
	private static final String[] QUESTIONS = {" 最喜欢的颜色？ ", "出生的城市？", "第一只宠物的名字？"};

	private String[] account;
	private OriginalUserCenterActivity activity;

	/**
	 * volatile, so the name written in the bind callback is visible to the test thread when it
	 * asserts.
	 */
	private volatile String boundUsername;

	private void start(String platformClassName) throws Exception {
		TestSupport.init(platformClassName);
		account = TestSupport.login();
		// Question id 1 with answer red matches QUESTIONS[0], which launch passes as the current
		// question.
		TestSupport.server.setQuestion(account[0], "1", "red");
		activity = launch(account);
	}

	/**
	 * static, so the same extras can be built for a second account partway through a test.
	 */
	private static OriginalUserCenterActivity launch(String[] account) {
		Bundle questions = new Bundle();
		for (int i = 0; i < QUESTIONS.length; i++) {
			// Keys are 1-based strings, so QUESTIONS[i] has id i + 1, the same ids that the
			// server's stored question is compared with.
			questions.putString(String.valueOf(i + 1), QUESTIONS[i]);
		}
		// Username goes in empty while mobile is set; the center then shows the mobile in place of
		// a username, as backButtonsReturnToTheirCenter checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OriginalUserCenterActivity.class)
				.putExtra("userId", account[0]).putExtra("loginToken", account[2]).putExtra("username", "")
				.putExtra("mobile", "13800000000").putExtra("display_name", account[1])
				.putExtra("question", QUESTIONS[0]).putExtra("questions", questions);
		return Robolectric.buildActivity(OriginalUserCenterActivity.class, intent).setup().get();
	}

	private Fragment screen() {
		return activity.getFragmentManager().findFragmentById(R.id.sevenga_fragment_user_center_container);
	}

	private View view(int id) {
		// Looks only inside the current fragment's view, so ids on a screen that has already been
		// replaced are not found.
		return screen().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		// Running queued main-thread work after the click lets fragment changes and toasts take
		// effect before the next lookup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void register(String username, String password, String repeat) {
		type(R.id.tivic_regular_username_edittext, username);
		type(R.id.tivic_regular_password_edittext, password);
		type(R.id.tivic_regular_password_rep_edittext, repeat);
		click(R.id.tivic_regular_immediately);
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private void awaitScreen(Class<?> type, String message) throws Exception {
		// Both the screen type and the toast text must hold; a matching toast alone, or the screen
		// alone, does not end the wait.
		TestSupport.await(() -> type.isInstance(screen()) && message.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void awaitToast(String message) throws Exception {
		TestSupport.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void regularizeGuestAccount() throws Exception {
		// A fresh SDK instance leaves getLastPayment null, so the later wait proves that this
		// test's pay call reached UC.
		UCGameSDK.reset();
		start("com.galvolin.engine.sdkproxy.UCPlatformProxy");
		// Only onBindSuccess is recorded; the other callbacks are left empty here.
		GalvolinController.getInstance().getUserManager().setListener(new UserManager.Listener() {
			public void onLoginSuccess(String userId, String displayName, String loginToken) {
			}

			public void onLoginFailed() {
			}

			public void onLoginCancel() {
			}

			public void onLogout() {
			}

			public void onBindSuccess(String username) {
				boundUsername = username;
			}
		});
		click(R.id.sevenga_bind_user_guest);
		// The regular screen shows the guest's display name as the current username.
		assertEquals(account[1], text(R.id.tivic_user_back_regular_username));
		click(R.id.tivic_regular_immediately);
		// An empty username is checked first and gives the field alert plus a toast.
		assertEquals(View.VISIBLE, view(R.id.tivic_regular_username_alert).getVisibility());
		awaitToast("用户名不能为空");
		register("player1", "pw1", "pw2");
		// Mismatched passwords show the repeat alert; the typed username and password stay in
		// place for the later retry.
		assertEquals(View.VISIBLE, view(R.id.tivic_regular_password_rep_alert).getVisibility());
		awaitToast("两次输入的密码不一致");

		click(R.id.tivic_regular_show_password_layout);
		// Toggling show password removes the masking on both password fields.
		assertFalse(((EditText) view(R.id.tivic_regular_password_edittext)).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertFalse(((EditText) view(R.id.tivic_regular_password_rep_edittext)).getTransformationMethod() instanceof PasswordTransformationMethod);
		click(R.id.regular_show_protocol_layout);
		// The protocol toggle gates the register button: one click makes it unclickable, and a
		// second click restores it.
		assertFalse(view(R.id.tivic_regular_immediately).isClickable());
		click(R.id.regular_show_protocol_layout);
		assertTrue(view(R.id.tivic_regular_immediately).isClickable());
		click(R.id.sevenga_regular_show_protocol_text);
		// Opening the protocol text starts an activity whose data is the server URL plus
		// /protocol.
		assertEquals(GalvolinController.getInstance().getRunConfig().getServerUrl() + "/protocol",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Only the repeat field is retyped; player1 and pw1 are still in the other fields from the
		// earlier register call.
		type(R.id.tivic_regular_password_rep_edittext, "pw1");
		click(R.id.tivic_regular_immediately);
		// Success returns to the center, which shows the new username; the server and the listener
		// both get player1.
		awaitScreen(OriginalUserCenterActivity.UserCenterFragment.class, "账号转正成功");
		assertEquals("player1", text(R.id.center_username));
		assertEquals("player1", TestSupport.server.getUsername(account[0]));
		assertEquals("player1", boundUsername);
		// The saved login still pays: the order is created and handed to UC.
		GalvolinController.getInstance().getPaymentManager().pay(new PaymentManager.PaymentRequest("gem60", 6f, "CNY", 60));
		// UCGameSDK here records the payment info even when it answers unpaid, so this wait passes
		// without setNextPayPaid.
		TestSupport.await(() -> UCGameSDK.defaultSDK().getLastPayment() != null);

		click(R.id.sevenga_bind_user_guest);
		// The account already has a username now, so regularizing it again as player2 is refused.
		register("player2", "pw", "pw");
		awaitToast("此账号已被其他用户绑定");

		// A second guest on device-2 tries the name player1, which the first account already took.
		activity = launch(TestSupport.server.login("guest", "device-2"));
		click(R.id.sevenga_bind_user_guest);
		register("player1", "pw", "pw");
		awaitToast("用户名已存在");
	}

	@Test
	public void changeSecurityQuestion() throws Exception {
		start("com.galvolin.engine.GalvolinPlatform");
		click(R.id.sevenga_user_safe_site);
		click(R.id.sevenga_user_pay_ask_modify);
		// The current question is shown as passed in, spaces included, and the mobile fills the
		// name row.
		assertEquals(QUESTIONS[0], text(R.id.tivic_user_safe_ask_oldask_text));
		assertEquals("13800000000", text(R.id.user_pay_ask_name_text));
		click(R.id.sevenga_question_modify_immediately);
		assertEquals(View.VISIBLE, view(R.id.tivic_user_safe_ask_oldanswer_alert).getVisibility());
		awaitToast("安全问题答案不能为空");
		type(R.id.tivic_user_safe_ask_oldanswer_edittext, "blue");
		// blue is not the stored answer red, so the server refuses the change.
		type(R.id.tivic_user_safe_ask_newanswer_edittext, "x");
		click(R.id.sevenga_question_modify_immediately);
		awaitToast("原安全问题答案错误");

		click(R.id.tivic_user_safe_ask_newask_pop_bj);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		// The dropdown lists all three questions from the extras.
		assertEquals(QUESTIONS.length, list.getAdapter().getCount());
		// A row view recycled from row 0 now shows row 2.
		TextView row = (TextView) list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
		// Clicking the recycled row must pick the question of row 2, which the asserts below
		// compare against.
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Picking a row closes the popup and fills the new-question field.
		assertFalse(popup.isShowing());
		String question = row.getText().toString();
		assertEquals(question, text(R.id.tivic_user_safe_ask_newask_edittext));
		// The new answer x is still in its field from the earlier attempt.
		type(R.id.tivic_user_safe_ask_oldanswer_edittext, "red");
		click(R.id.sevenga_question_modify_immediately);
		awaitScreen(OriginalUserCenterActivity.SecurityCenterFragment.class, "安全问题修改成功");
		// askId is the row text's 1-based position in QUESTIONS: row 2 gives 3, and a text not in
		// the list would give 0.
		String askId = String.valueOf(Arrays.asList(QUESTIONS).indexOf(question) + 1);
		assertArrayEquals(new String[] {askId, "x"}, TestSupport.server.getQuestion(account[0]));

		// A second change in the same visit starts from the new question; its dropdown is never opened.
		ShadowToast.reset();
		click(R.id.sevenga_user_pay_ask_modify);
		// The old question shown is the one just chosen, so the screen kept the new question for
		// this visit.
		assertEquals(question, text(R.id.tivic_user_safe_ask_oldask_text));
		type(R.id.tivic_user_safe_ask_oldanswer_edittext, "x");
		type(R.id.tivic_user_safe_ask_newanswer_edittext, "y");
		click(R.id.sevenga_question_modify_immediately);
		awaitScreen(OriginalUserCenterActivity.SecurityCenterFragment.class, "安全问题修改成功");
		assertArrayEquals(new String[] {"1", "y"}, TestSupport.server.getQuestion(account[0]));

		// The next change starts from that question, which is shown trimmed.
		ShadowToast.reset();
		click(R.id.sevenga_user_pay_ask_modify);
		type(R.id.tivic_user_safe_ask_oldanswer_edittext, "y");
		type(R.id.tivic_user_safe_ask_newanswer_edittext, "z");
		click(R.id.sevenga_question_modify_immediately);
		awaitScreen(OriginalUserCenterActivity.SecurityCenterFragment.class, "安全问题修改成功");
		assertArrayEquals(new String[] {"1", "z"}, TestSupport.server.getQuestion(account[0]));
	}

	@Test
	public void backButtonsReturnToTheirCenter() throws Exception {
		start("com.galvolin.engine.GalvolinPlatform");
		// The activity title is the user center's.
		assertEquals("用户中心", activity.getTitle().toString());
		// Inflating the security layout on its own checks that center_username_safe is a TextView
		// before it is read as one below.
		View inflated = LayoutInflater.from(activity).inflate(R.layout.sevenga_fragment_user_safe_site, null);
		assertTrue(inflated.findViewById(R.id.center_username_safe) instanceof TextView);
		// With an empty username, the center shows the mobile.
		assertEquals("13800000000", text(R.id.center_username));

		// Each back button returns to the screen it was opened from: regular to center, question
		// change to security, security to center.
		click(R.id.sevenga_bind_user_guest);
		click(R.id.tivic_user_back_regular_btn);
		assertTrue(screen() instanceof OriginalUserCenterActivity.UserCenterFragment);
		click(R.id.sevenga_user_safe_site);
		assertEquals("13800000000", text(R.id.center_username_safe));
		click(R.id.sevenga_user_pay_ask_modify);
		click(R.id.tivic_user_safe_ask_back_btn);
		assertTrue(screen() instanceof OriginalUserCenterActivity.SecurityCenterFragment);
		click(R.id.tivic_user_back_btn_safe);
		assertTrue(screen() instanceof OriginalUserCenterActivity.UserCenterFragment);
	}
}
