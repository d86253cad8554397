/*
 * Checks ReadConfigInfoPlugin. getPhoneInfo answers the app's name, version, build and platform,
 * plus three server URLs chosen by the mode argument. nativeToJs pushes a script onto the page's
 * queue.
 */
package com.jallara.plugins;

import static org.junit.Assert.assertEquals;

import org.apache.cordova.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadConfigInfoPluginTest {
	private final PageBridge bridge = new PageBridge();

	/**
	 * Calls getPhoneInfo with one mode and returns the JSON object from its success answer.
	 */
	private JSONObject phoneInfo(String mode) throws Exception {
		return bridge.success(bridge.exec("ReadConfigInfoPlugin", "getPhoneInfo", "[\"" + mode + "\"]"));
	}

	@Test
	public void getPhoneInfoAnswersTheAppAndTheServersOfTheMode() throws Exception {
		JSONObject product = phoneInfo("product");
		assertEquals("nanjingchildren", product.getString("name"));
		assertEquals("1.0", product.getString("version"));
		assertEquals(1, product.getInt("build"));
		assertEquals("android", product.getString("platform"));
		assertEquals("http://app.hospital-one.example:8081/mobile-web", product.getString("hospitalServer"));
		assertEquals("http://stat.vendor-one.example/stat-web/collect", product.getString("statisticServer"));
		assertEquals("http://app.vendor-one.example/angel-mobile", product.getString("newsServer"));

		// Each mode selects its own hospital server. Mode test also changes the statistic server.
		assertEquals("http://203.0.113.11/hero-web", phoneInfo("debug").getString("hospitalServer"));
		assertEquals("http://172.16.50.38:8081/mobile-web", phoneInfo("uat").getString("hospitalServer"));
		JSONObject other = phoneInfo("test");
		assertEquals("http://203.0.113.10:8888/mobile-web", other.getString("hospitalServer"));
		assertEquals("http://172.16.10.222/angel-web/stat-web/collect", other.getString("statisticServer"));
	}

	@Test
	public void getPhoneInfoWithoutModeAnswersError2() {
		String id = bridge.exec("ReadConfigInfoPlugin", "getPhoneInfo", "[]");
		// With no mode argument, the plugin answers the numeric error 2.
		assertEquals("F09 " + id + " n2", bridge.answer());
	}

	@Test
	public void nativeToJsReachesThePage() {
		bridge.exec("ReadConfigInfoPlugin", "nativeToJs", "[]");
		// A J message is JavaScript for the page to run, not a result routed to a callback.
		assertEquals("Jzhicall.log('NativeToJS!');", bridge.answer());
	}
}
