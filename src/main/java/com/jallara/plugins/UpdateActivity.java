/*
 * Runs the update check with the SDK's own UI, then sets the static finished_update flag and
 * closes itself. The flag stays set for the whole process.
 */
package com.jallara.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;

/**
 * 百度自动升级：检查完成后记下并关闭
 *
 */
public class UpdateActivity extends Activity {
	public static boolean finished_update = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BDAutoUpdateSDK.uiUpdateAction(this, new UICheckUpdateCallback() {
			@Override
			public void onCheckComplete() {
				// The flag is set before finish, so a reader sees it once the activity is
				// finishing.
				finished_update = true;
				finish();
			}
		});
	}
}
