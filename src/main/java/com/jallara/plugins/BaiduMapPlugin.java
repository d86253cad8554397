/*
 * Opens an external map app on the place named by the first argument, trying two map packages in a
 * fixed order. If neither is installed, it shows a toast and sends an error callback. execute
 * reads hospital, lat and lon from args[0] and asks isInstalled about each package. It then starts
 * the matching intent through cordova so any activity result comes back to this plugin. The action
 * name is never checked, and execute returns true on every path, so failures reach JavaScript only
 * through the callback.
 */
package com.jallara.plugins;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapPlugin extends CordovaPlugin {
	private Intent intent = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean isOk = true;
		Log.e("GasStation", "进入百度地图类");
		try {
			JSONObject jb = (JSONObject) args.get(0);
			// String.valueOf turns a numeric lat or lon into its decimal text; a missing key makes
			// get throw, which falls into the catch below and becomes an error callback.
			String hospital = String.valueOf(jb.get("hospital"));
			String lat = String.valueOf(jb.get("lat"));
			String lon = String.valueOf(jb.get("lon"));
			Log.e("GasStation", "lat=" + lat + ";lon=" + lon);
			//如果百度地图已安装
			if (isInstalled("com.baidu.BaiduMap")) {
				intent = Intent
						.getIntent("intent://map/geocoder?address="+hospital+"&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				// 通过intent启动目标应用，并能获得结果
				cordova.startActivityForResult(this, intent, 0);
				Log.e("GasStation", "百度地图客户端已启动");
				callbackContext.success();
			} else if(isInstalled("com.autonavi.minimap")){//高德地图已安装
				Log.e("GasStation","高德地图已启动");
				 intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("androidamap://viewMap?sourceApplication=appname" +
				"&poiname="+hospital+"&lat="+lat+"&lon="+lon+"&dev=1"));
				intent.setPackage("com.autonavi.minimap");   
				cordova.startActivityForResult(this, intent, 1);
				callbackContext.success();
			}else {
				Log.e("GasStation", "未安装地图");
				// A Toast must be built on the UI thread, so it is posted there while the error
				// callback is sent from the current thread.
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(cordova.getActivity(), "未安装百度地图", Toast.LENGTH_SHORT).show();
					}
				});
				callbackContext.error("未安装百度地图");
			}

		} catch (Exception e) {
			Log.i("GasStation", "false");
			e.printStackTrace();
			callbackContext.error(e.toString());
		}

		return isOk;
	}

	

	/**
	 * A successful getPackageInfo lookup counts as installed; only NameNotFoundException maps to
	 * false, and other exceptions reach execute's catch.
	 */
	private boolean isInstalled(String packageName) {
		try {
			cordova.getActivity().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
