/*
 * Answers two JavaScript actions: getPhoneInfo returns the app name, version data and server
 * addresses chosen by a mode argument, and nativeToJs has the host activity run a fixed JavaScript
 * log call.
 */
package com.jallara.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allerio.guahao.nanjingchildren.R;
import com.jallara.hospital.Hospital;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取配置信息插件
 *
 */
public class ReadConfigInfoPlugin extends CordovaPlugin {
	
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isOk = true;
        if ("getPhoneInfo".equalsIgnoreCase(action)) {
            try {
                callbackContext.success(getPhoneInfo(args));
            } catch (PackageManager.NameNotFoundException e) {
                // Error codes tell failures apart: 1 when this app's own package info is not
                // found, 2 for JSON errors including a missing mode argument, 0 for anything else.
                callbackContext.error(1);
            } catch (JSONException e) {
                callbackContext.error(2);
            } catch (Exception e) {
                callbackContext.error(0);
            }
        } else if("nativeToJs".equalsIgnoreCase(action)) {
        	// This action sends no callback.
        	nativeToJs();
        } else {
            isOk = false;
        }
        return isOk;
    }

    /**
	 * get phone info
	 */
	private JSONObject getPhoneInfo(JSONArray args) throws PackageManager.NameNotFoundException, JSONException {
		JSONObject json = new JSONObject();
        Context context = cordova.getActivity().getApplicationContext();
        PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		json.put("name", cordova.getActivity().getString(R.string.app_name));
		json.put("version", pi.versionName);
		// lastVersion is filled with the installed versionName, the same value as version.
		json.put("lastVersion", pi.versionName);
		json.put("build", pi.versionCode);
		json.put("platform", "android");
		json.put("hospitalServer", "http://203.0.113.10:8888/mobile-web");
		json.put("statisticServer", "http://172.16.10.222/angel-web/stat-web/collect");
		json.put("newsServer", "http://app.vendor-one.example/angel-mobile");
		// args[0] picks the servers, compared case-sensitively: "debug" and "uat" replace only
		// hospitalServer, while "product" replaces hospitalServer and statisticServer. Any other
		// value keeps the defaults set above, and newsServer never changes.
		String mode = args.getString(0);
		if("debug".equals(mode)) {
			json.put("hospitalServer", "http://203.0.113.11/hero-web");
		} else if("uat".equals(mode)) {
			json.put("hospitalServer", "http://172.16.50.38:8081/mobile-web");
		} else if("product".equals(mode)) {
			json.put("hospitalServer", "http://app.hospital-one.example:8081/mobile-web");
			json.put("statisticServer", "http://stat.vendor-one.example/stat-web/collect");
		}
		return json;
	}
	
	/**
	 * Needs the Cordova activity to be a Hospital, since the script is handed to that activity's
	 * sendJavascript.
	 */
	private void nativeToJs() {
		((Hospital) cordova.getActivity()).sendJavascript("zhicall.log('NativeToJS!');");
	}
}
