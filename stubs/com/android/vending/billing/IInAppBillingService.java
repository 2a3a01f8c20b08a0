/* Stand-in for Google Play's in-app billing service interface, version 3: Play can't be reached
 * here. It holds the calls that BillingProcessor makes. */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

public interface IInAppBillingService {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

	int consumePurchase(int apiVersion, String packageName, String purchaseToken);

	abstract class Stub extends Binder implements IInAppBillingService {

		public static IInAppBillingService asInterface(IBinder binder) {
			// Casts; AIDL's asInterface proxies remote binders.
			return (IInAppBillingService) binder;
		}
	}
}
