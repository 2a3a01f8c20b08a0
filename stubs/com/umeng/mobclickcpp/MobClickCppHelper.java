/* Stand-in for Umeng's analytics helper: the analytics service can't be reached here. */
package com.umeng.mobclickcpp;

import android.content.Context;

public class MobClickCppHelper {

	public static void init(Context context) {
	}
}
