/*
 * Holds compile-time constants: service IDs and keys, an integer test value, and the Tapjoy offer
 * wall placement name.
 */
package com.valtavik.royalpoker1;

public class Constant {
	static public final int TEST = 9999;
	static public final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";

	static public final String TAPJOY_KEY = "YOUR_TAPJOY_KEY";

	static public final String COUNTLY_ID = "YOUR_COUNTLY_APP_KEY";
	static public final String APPSFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
	
	static public final String TAPJOY_PLACEMENT_NAME = "Offerwall";
}
