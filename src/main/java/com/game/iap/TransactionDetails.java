package com.game.iap;

/**
 * A purchase as Google Play reports it: its JSON data and the signature of that data.
 */
public class TransactionDetails {

	public static class PurchaseInfo {
		public String responseData;
		public String signature;
	}

	/**
	 * responseData is Play's purchase JSON; BillingProcessor reads productId and purchaseToken
	 * from it.
	 */
	public final PurchaseInfo purchaseInfo = new PurchaseInfo();

	public TransactionDetails(String responseData, String signature) {
		purchaseInfo.responseData = responseData;
		purchaseInfo.signature = signature;
	}

	@Override
	public String toString() {
		return "TransactionDetails: " + purchaseInfo.responseData;
	}
}
