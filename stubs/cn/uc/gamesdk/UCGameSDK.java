/*
 * Stand-in for the UC game SDK (sign-in and billing), which no registry here serves: only the calls
 * that the SDK makes. The user's answers on the SDK's screens are what a test sets with the
 * setNext* calls; without them login succeeds, pay is left unpaid and exit exits.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

public class UCGameSDK {

	private static UCGameSDK instance = new UCGameSDK();

	private UCCallbackListener<String> logoutListener;
	private UCCallbackListener<String> floatButtonListener;
	private boolean floatButtonShown;
	private String sid;
	private int nextLoginCode;
	private boolean nextPayPaid;
	private boolean nextExitCancel;
	private PaymentInfo lastPayment;
	private JSONObject extendData;
	private String[] zone;

	public static UCGameSDK defaultSDK() {
		return instance;
	}

	/** Drops all state, as in a new process. */
	public static void reset() {
		instance = new UCGameSDK();
	}

	/** The stand-in draws no screens, so their orientation and kind change nothing. */
	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) {
		this.logoutListener = listener;
	}

	public void initSDK(Activity activity, UCLogLevel logLevel, boolean debug, GameParamInfo gpi,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		listener.callback(0, "init success");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		int code = nextLoginCode;
		nextLoginCode = 0;
		if (code == 0) {
			sid = UUID.randomUUID().toString();
		}
		listener.callback(code, code == 0 ? "login success" : "login not done");
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		checkListener(logoutListener);
		sid = null;
		logoutListener.callback(0, "logout success");
	}

	public void pay(Activity activity, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		lastPayment = info;
		if (nextPayPaid) {
			nextPayPaid = false;
			listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), info.getAmount()));
		} else {
			listener.callback(-500, null);
		}
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		int code = nextExitCancel ? -703 : -702;
		nextExitCancel = false;
		listener.callback(code, code == -702 ? "exit" : "continue");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		checkListener(listener);
		if (activity == null) {
			throw new UCFloatButtonCreateException("no activity");
		}
		floatButtonListener = listener;
	}

	/** Needs the float button created first. */
	public void showFloatButton(Activity activity, int x, int y, boolean visible) throws UCCallbackListenerNullException {
		checkListener(floatButtonListener);
		floatButtonShown = visible;
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonListener = null;
		floatButtonShown = false;
	}

	public void submitExtendData(String type, JSONObject data) {
		extendData = data;
	}

	public void notifyZone(String zoneName, String roleId, String roleName) {
		zone = new String[] { zoneName, roleId, roleName };
	}

	/** The user's next login: -600 cancelled, -10 failed. */
	public void setNextLoginCode(int code) {
		nextLoginCode = code;
	}

	/** The user pays on the next pay screen. */
	public void setNextPayPaid() {
		nextPayPaid = true;
	}

	/** The user stays in the game on the next exit screen. */
	public void setNextExitCancel() {
		nextExitCancel = true;
	}

	public boolean isFloatButtonCreated() {
		return floatButtonListener != null;
	}

	public boolean isFloatButtonShown() {
		return floatButtonShown;
	}

	public PaymentInfo getLastPayment() {
		return lastPayment;
	}

	public JSONObject getExtendData() {
		return extendData;
	}

	/** {zoneName, roleId, roleName} of the last notifyZone. */
	public String[] getZone() {
		return zone;
	}

	private static void checkListener(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("listener is null");
		}
	}
}
