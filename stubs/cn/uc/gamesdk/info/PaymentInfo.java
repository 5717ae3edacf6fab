/* Stand-in for the UC game SDK, which no registry here serves: what the game hands the pay screen. */
package cn.uc.gamesdk.info;

/**
 * Setters store values with no checks; every field except allowContinuousPay has a getter.
 */
public class PaymentInfo {

	private boolean allowContinuousPay;
	private String roleId;
	private String roleName;
	private String grade;
	private float amount;
	private int serverId;
	private String customInfo;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade() {
		return grade;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getAmount() {
		return amount;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getCustomInfo() {
		return customInfo;
	}
}
