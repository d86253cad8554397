/*
 * Starts the Cordova activity. init sets up the web view and plugins, then launchUrl, the start
 * page from config.xml, is loaded.
 */
package com.jallara.hospital;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * 主界面：加载 config.xml 中 content 指定的页面
 *
 */
public class Hospital extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();
		loadUrl(launchUrl);
	}
}
