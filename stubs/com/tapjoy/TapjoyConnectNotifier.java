/* Stand-in for Tapjoy's SDK: the ad service can't be reached here. */
package com.tapjoy;

public interface TapjoyConnectNotifier {

	void connectSuccess();

	void connectFail();
}
