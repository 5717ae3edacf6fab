/* Stand-in for the UC game SDK, which no registry here serves: what a paid answer carries. */
package cn.uc.gamesdk.info;

public class OrderInfo {

	private final String orderId;
	private final float orderAmount;

	public OrderInfo(String orderId, float orderAmount) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
	}
}
