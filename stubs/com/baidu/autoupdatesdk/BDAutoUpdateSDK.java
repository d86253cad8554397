// Stand-in for Baidu's auto-update SDK (no registry serves it). The real SDK asks an app store's
// update server and shows its own dialog; without that server there is never a newer version,
// so the check reports itself complete at once.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		callback.onCheckComplete();
	}
}
