package com.galvolin.manager;

/**
 * What the game calls to pay, and the result of the pay screen that it hands back.
 */
public interface PaymentManager {

	void pay(PaymentRequest request);

	void setListener(Listener listener);

	/** The game hands on the result that its activity got back from the pay screen. */
	void notifyActivityPayResult(int responseCode, String orderId, String productId);

	interface Listener {
		void onPaySuccess(String orderId, String productId);

		void onPayFailed();

		void onPayCancel();

		void onUserTokenUnavailable();
	}

	class PaymentRequest {
		private final String productId;
		private final float amount;
		private final String currency;
		private final int gameCoinAmount;

		public PaymentRequest(String productId, float amount, String currency, int gameCoinAmount) {
			this.productId = productId;
			this.amount = amount;
			this.currency = currency;
			this.gameCoinAmount = gameCoinAmount;
		}

		public String getProductId() {
			return productId;
		}

		public float getAmount() {
			return amount;
		}

		public String getCurrency() {
			return currency;
		}

		public int getGameCoinAmount() {
			return gameCoinAmount;
		}
	}
}
