package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallara.hospital.Hospital;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;

/**
 * The page's side of the bridge, as cordova.js plays it: starts Hospital, turns on the
 * native-to-JS queue, calls plugins through PluginManager and reads what comes back.
 */
public class PageBridge {
	public final Hospital hospital;
	private int callbackIds;

	public PageBridge() {
		hospital = Robolectric.buildActivity(Hospital.class).setup().get();
		// Without an active mode the queue drops every message, and mode 0 only holds them until
		// the page polls.
		hospital.appView.bridge.getMessageQueue().setBridgeMode(0);
	}

	public CordovaWebView webView() {
		return hospital.appView;
	}

	public Iterable<PluginEntry> pluginEntries() {
		return hospital.pluginEntries;
	}

	/**
	 * Calls service.action as cordova.exec does, on a thread without a looper like the
	 * WebView's JavaBridge thread, then lets the main thread run what was posted to it;
	 * returns the callback id.
	 */
	public String exec(String service, String action, String argsJson) {
		// Ids are the service name plus a counter, such as DialogPlugin1, unique within one
		// bridge.
		String callbackId = service + (++callbackIds);
		Thread javaBridge = new Thread(() -> hospital.appView.pluginManager.exec(service, action, callbackId, argsJson));
		javaBridge.start();
		try {
			// Joining before idle() means whatever the plugin posted is already on the main
			// looper.
			javaBridge.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return callbackId;
	}

	/** The one message queued for the page, without its length: "S01 <callbackId> <payload>" and the like. */
	public String answer() {
		String messages = messages();
		// popAndEncode puts each message's length and a space in front, as in 28 S01 ..., which
		// this drops; it assumes a single message.
		return messages.substring(messages.indexOf(' ') + 1);
	}

	/** The JSON object that the callback of callbackId gets on success. */
	public JSONObject success(String callbackId) throws JSONException {
		String answer = answer();
		// S01 is a success without keepCallback and status 1 (OK), so a kept callback (S11) fails
		// here.
		String prefix = "S01 " + callbackId + " ";
		Assert.assertTrue(answer, answer.startsWith(prefix));
		return new JSONObject(answer.substring(prefix.length()));
	}

	/** What the page's next poll gets. */
	public String messages() {
		shadowOf(Looper.getMainLooper()).idle();
		// false encodes for a poll rather than for an online event.
		return hospital.appView.bridge.getMessageQueue().popAndEncode(false);
	}
}
