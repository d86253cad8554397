/*
 * Opens UpdateActivity for the "baidu_update" action unless UpdateActivity's static
 * finished_update flag is already set. Any other action, or a finished update, gets error(0) and a
 * false return.
 */
package com.jallara.plugins;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.autoupdatesdk.UICheckUpdateCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自动升级插件
 *
 */
public class BaiduUpdatePlugin extends CordovaPlugin implements UICheckUpdateCallback {

	public static final String UPDATE_ACTION = "baidu_update";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if (UPDATE_ACTION.equals(action) && !UpdateActivity.finished_update) {
			cordova.getActivity().startActivity(new Intent(cordova.getActivity(), UpdateActivity.class));
			return true;
		} else {
			callbackContext.error(0);
			return false;
		}
	}

	/**
	 * Update SDK callback that shows a long toast with the fixed text "1001"; it sends nothing
	 * through any Cordova callback.
	 */
	@Override
	public void onCheckComplete() {
		Toast.makeText(cordova.getActivity(), "1001", Toast.LENGTH_LONG).show();
	}

}
