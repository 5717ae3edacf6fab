/* Stand-in for the UC game SDK, which no registry here serves: the SDK features that the game turns on. */
package cn.uc.gamesdk.info;

public class FeatureSwitch {

	private final boolean payHistory;
	private final boolean logout;

	public FeatureSwitch(boolean payHistory, boolean logout) {
		this.payHistory = payHistory;
		this.logout = logout;
	}
}
