/*
 * Drives BaiduMapPlugin and BaiduUpdatePlugin through PageBridge. It checks both the Android side
 * effects (toasts, started intents, the update activity) and the message queued for the page.
 * Navigation depends on which map apps the shadow package manager reports as installed. The update
 * check depends on the static UpdateActivity.finished_update flag, so that test resets it first.
 */
package com.jallara.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaiduPluginsTest {
	private final PageBridge bridge = new PageBridge();

	/**
	 * Arguments for navigate: a JSON array holding one object with the hospital name and its
	 * latitude and longitude as strings.
	 */
	private static final String HOSPITAL = "[{\"hospital\":\"医院\",\"lat\":\"32.04\",\"lon\":\"118.78\"}]";

	@Test
	public void mapWithoutAMapAppSaysSo() {
		String id = bridge.exec("BaiduMapPlugin", "navigate", HOSPITAL);
		assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());
		// Answers read as status letter, keep flag and status number, then the callback id and a
		// typed payload. F09 is a failure with status ERROR and the callback not kept, and s marks
		// a string payload.
		assertEquals("F09 " + id + " s未安装百度地图", bridge.answer());
	}

	/**
	 * A PackageInfo carrying only a package name is enough for the shadow package manager to
	 * report that app as installed.
	 */
	private static PackageInfo installed(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		return app;
	}

	@Test
	public void mapOpensTheInstalledMapAppAndAnswersSuccess() {
		ShadowPackageManager packages = shadowOf(bridge.hospital.getPackageManager());
		packages.installPackage(installed("com.autonavi.minimap"));
		String id = bridge.exec("BaiduMapPlugin", "navigate", HOSPITAL);
		// The map app is started for a result, so its intent is read from the for-result queue.
		Intent amap = shadowOf(bridge.hospital).getNextStartedActivityForResult().intent;
		assertEquals("com.autonavi.minimap", amap.getPackage());
		assertEquals("118.78", amap.getData().getQueryParameter("lon"));
		// S01 is success with status OK and the callback not kept.
		assertEquals("S01 " + id + " sOK", bridge.answer());

		// With Baidu Map installed next to Amap, the plugin picks Baidu Map, as this second intent
		// shows.
		packages.installPackage(installed("com.baidu.BaiduMap"));
		bridge.exec("BaiduMapPlugin", "navigate", HOSPITAL);
		Intent baidu = shadowOf(bridge.hospital).getNextStartedActivityForResult().intent;
		assertEquals("com.baidu.BaiduMap", baidu.getPackage());
		assertEquals("医院", baidu.getData().getQueryParameter("address"));
	}

	@Test
	public void updateRunsTheCheckOnce() {
		UpdateActivity.finished_update = false;
		bridge.exec("BaiduUpdatePlugin", BaiduUpdatePlugin.UPDATE_ACTION, "[]");
		Intent started = shadowOf(bridge.hospital).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());

		// uiUpdateAction calls onCheckComplete at once, so setup alone sets the flag and finishes
		// the activity.
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, started).setup().get();
		assertTrue(UpdateActivity.finished_update);
		assertTrue(update.isFinishing());

		// Once the flag is set, a second check is refused with the numeric error 0 instead of
		// starting the activity again.
		String id = bridge.exec("BaiduUpdatePlugin", BaiduUpdatePlugin.UPDATE_ACTION, "[]");
		assertEquals("F09 " + id + " n0", bridge.answer());
	}
}
