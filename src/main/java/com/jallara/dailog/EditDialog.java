/*
 * Shows an input dialog for a Cordova plugin call and answers the page through its
 * CallbackContext. The constructor only stores the title, initial value, input type and callback.
 * onCreate builds the view from dialog_edittext and wires the clear, cancel and save buttons. Save
 * sends {code:0,value} with the callback kept open and leaves the dialog up, so each save reaches
 * the page again. Cancel hides the keyboard, dismisses the dialog and answers an error, which ends
 * the callback.
 */
package com.jallara.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.allerio.guahao.nanjingchildren.R;
import com.jallara.Util.KeyBoardTools;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入框对话框：保存时不关闭，由页面调用 closeEditDialog 关闭
 *
 */
public class EditDialog extends Dialog {
	private String title;
	private String value;
	private String type;
	private CallbackContext callback;
	private Activity activity;

	public EditDialog(Context context, String title, String value, String type,
			CallbackContext callback, Activity activity) {
		super(context);
		this.title = title;
		this.value = value;
		this.type = type;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edittext);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		final EditText editText = (EditText) findViewById(R.id.dialog_editText);
		// type is matched ignoring case, and any other value, null included, gives plain text
		// input.
		if ("number".equalsIgnoreCase(type)) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("phone".equalsIgnoreCase(type)) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		editText.setText(value);
		findViewById(R.id.button_clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setText("");
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyBoardTools.HideKeyBoard(activity, editText);
				dismiss();
				// The error goes out after dismiss, so the page hears of the cancel only once the
				// dialog is gone.
				callback.error("cancel!");
			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					JSONObject json = new JSONObject();
					json.put("code", 0);
					json.put("value", editText.getText().toString());
					PluginResult result = new PluginResult(PluginResult.Status.OK, json);
					// Keeping the callback lets later saves answer the same callback id. Without
					// it, the first result would close that id.
					result.setKeepCallback(true);
					callback.sendPluginResult(result);
				} catch (JSONException e) {
					callback.error("JSONException!");
				}
			}
		});
	}
}
