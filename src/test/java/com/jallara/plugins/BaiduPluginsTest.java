package com.jallara.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaiduPluginsTest {
	private final PageBridge bridge = new PageBridge();

	@Test
	public void mapWithoutAMapAppSaysSo() {
		bridge.exec("BaiduMapPlugin", "navigate", "[{\"hospital\":\"医院\",\"lat\":\"32.04\",\"lon\":\"118.78\"}]");
		assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateRunsTheCheckOnce() {
		UpdateActivity.finished_update = false;
		bridge.exec("BaiduUpdatePlugin", BaiduUpdatePlugin.UPDATE_ACTION, "[]");
		Intent started = shadowOf(bridge.hospital).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());

		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, started).setup().get();
		assertTrue(UpdateActivity.finished_update);
		assertTrue(update.isFinishing());

		String id = bridge.exec("BaiduUpdatePlugin", BaiduUpdatePlugin.UPDATE_ACTION, "[]");
		assertEquals("F09 " + id + " n0", bridge.answer());
	}
}
