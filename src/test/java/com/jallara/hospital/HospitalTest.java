/*
 * Checks that Hospital starts on the bundled index page. It also checks that PluginManager holds
 * each plugin entry from config.xml, in order, under the class that entry names.
 */
package com.jallara.hospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.PageBridge;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HospitalTest {

	@Test
	public void startsOnTheContentPageWithThePluginsOfConfigXml() {
		PageBridge bridge = new PageBridge();
		String url = shadowOf(bridge.webView()).getLastLoadedUrl();
		assertEquals("file:///android_asset/www/index.html", url);
		List<String> services = new ArrayList<String>();
		for (PluginEntry entry : bridge.pluginEntries()) {
			// The plugin object the manager returns must be an instance of exactly the class named
			// in its entry.
			assertEquals(entry.pluginClass, bridge.webView().pluginManager.getPlugin(entry.service).getClass().getName());
			services.add(entry.service);
		}
		// The services must match this list in this exact order.
		assertEquals(Arrays.asList("DialogPlugin", "MediaPlugin", "BaiduMapPlugin", "BaiduUpdatePlugin",
				"ReadConfigInfoPlugin"), services);
		System.out.println("Hospital started on " + url + " with the plugin services " + services);
	}
}
