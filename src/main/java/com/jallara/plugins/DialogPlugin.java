/*
 * Shows native dialogs for JavaScript: a date picker, a single-choice list and a text-entry
 * dialog, plus an action that closes the text dialog. execute stores the call's callback and
 * parsed arguments in fields, then posts a Runnable to the UI thread that builds the dialog. The
 * inner listener classes later read those same fields to format and send the result. The fields
 * are overwritten on every execute, so date and list results go to the callback of whichever call
 * came last.
 */
package com.jallara.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.allerio.guahao.nanjingchildren.R;
import com.jallara.Util.Constant;
import com.jallara.Util.KeyBoardTools;
import com.jallara.dailog.EditDialog;

import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话框插件（日期选择、单选、输入框）
 * 
 */
public class DialogPlugin extends CordovaPlugin {
	private String dialogType;
	/**
	 * Date format for the date picker, or the list kind such as "sex" for the select picker;
	 * SaveOnClickListener reads it back when formatting the chosen date.
	 */
	private String type;
	/**
	 * Row shown as checked when the select list opens.
	 */
	private int index;
	private String value;
	private CallbackContext callback;
	/**
	 * Latest EditDialog, kept so closeEditDialog can dismiss it later.
	 */
	private Dialog dialog;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean isOk = true;
		// Replaced on every call, including closeEditDialog, so an open date or select dialog
		// reports to whichever context arrived last.
		callback = callbackContext;
		if ("showDatePicker".equalsIgnoreCase(action)) {
			dialogType = "time";
			Calendar calendar;
			// Any failure reading or parsing the arguments falls back to format yyyy-MM-dd and
			// today's date, so the picker still opens.
			try {
				type = args.getString(0);
				value = args.getString(1);
				calendar = Constant.StringToCalendar(type, value);
			} catch (Exception e) {
				type = "yyyy-MM-dd";
				value = "";
				calendar = Calendar.getInstance();
			}
			showDatePicker(calendar);
		} else if ("showSelectPicker".equalsIgnoreCase(action)) {
			dialogType = "select";
			type = args.getString(0);
			index = args.getInt(1);
			JSONArray jsonArray = null;
			// The item list is optional; with only two arguments the picker uses a built-in list
			// chosen by type.
			if (args.length() == 3) {
				jsonArray = args.getJSONArray(2);
			}
			showSelectPicker(jsonArray);
		} else if ("showEditDialog".equalsIgnoreCase(action)) {
			dialogType = "input";
			String title = args.getString(0);
			type = args.getString(1);
			value = args.getString(2);
			showEditDialog(title, type);
		} else if ("closeEditDialog".equalsIgnoreCase(action)) {
			closeEditDialog();
		} else {
			// Unknown actions return false so Cordova reports an invalid action; no callback is
			// sent from here.
			isOk = false;
		}
		return isOk;
	}

	@SuppressLint("InflateParams")
	private synchronized void showDatePicker(final Calendar calendar) {
		Runnable runnable = new Runnable() {
			public void run() {
				final View dialogView = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.datepicker,null);
				DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datepicker);
				// Calendar.MONTH is zero-based, which is what DatePicker.init expects, so no
				// conversion is needed.
				datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),new DatePickerOnChangeListener());
				setDatePicker(datePicker);
				Dialog datePickerDialog = new AlertDialog.Builder(cordova.getActivity()).setView(dialogView)
						.setNeutralButton("设置",new SaveOnClickListener(cordova.getActivity(), datePicker, dialogView))
						.setNegativeButton("取消",new CancelOnClickListener(cordova.getActivity(), dialogView))
						.setOnCancelListener(new DefaultOnCancelListener()).create();
				datePickerDialog.show();
			}
		};
		this.cordova.getActivity().runOnUiThread(runnable);
	}

	@SuppressLint("NewApi")
	private void setDatePicker(DatePicker datePicker) {
		Calendar nowCalendar = Calendar.getInstance();
		Calendar minCalendar = Calendar.getInstance();
		minCalendar.set(1900, Calendar.JANUARY, 1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setMinDate(minCalendar.getTimeInMillis());
			datePicker.setMaxDate(nowCalendar.getTimeInMillis());
		}
	}

	private synchronized void showSelectPicker(final JSONArray jsonArray) {
		Runnable runnable = new Runnable() {
			public void run() {
				String[] labelItems = null;
				String[] idItems = null;
				// Without a supplied list only type "sex" gets items; any other type leaves both
				// arrays null.
				if (jsonArray == null) {
					if ("sex".equalsIgnoreCase(type)) {
						labelItems = new String[] { "男", "女" };
						idItems = new String[] { "male", "female" };
					}
				} else {
					labelItems = getLabelItems(jsonArray, "value");
					idItems = getLabelItems(jsonArray, "id");
				}
				// Tapping a row sends the result at once, since the dialog has no confirm button.
				Dialog dialog = new AlertDialog.Builder(cordova.getActivity())
						.setSingleChoiceItems(labelItems, index, new SingleChoiceListener(labelItems, idItems))
						.setOnCancelListener(new DefaultOnCancelListener()).create();
				dialog.show();
			}
		};
		this.cordova.getActivity().runOnUiThread(runnable);
	}

	/**
	 * Collects the string under key from each object in order. On the first entry that is not an
	 * object or lacks the key, the loop stops and leaves that slot and all later ones null.
	 * Example: [{id:"a",value:"A"},{value:"B"}] with key "id" gives ["a", null].
	 */
	private String[] getLabelItems(JSONArray jsonArray, String key) {
		int length = jsonArray.length();
		String[] labelItems = new String[length];
		for (int index = 0; index < length; index++) {
			try {
				labelItems[index] = jsonArray.getJSONObject(index).getString(
						key);
			} catch (JSONException e) {
				break;
			}
		}
		return labelItems;
	}

	private void showEditDialog(final String title, final String type) {
		Runnable runnable = new Runnable() {
			public void run() {
				dialog = new EditDialog(cordova.getActivity(),title,value,type,callback,cordova.getActivity());
				dialog.show();
			}
		};
		this.cordova.getActivity().runOnUiThread(runnable);
	}

	/**
	 * Dismisses the dialog kept by the last showEditDialog, directly on the calling thread; if
	 * none was shown nothing happens, and no callback is sent.
	 */
	private void closeEditDialog() {
		if(dialog!=null) {
			dialog.dismiss();
		}
	}

	/**
	 * Handles a cancel by back press or outside touch by reporting "cancel!" as an error.
	 */
	private class DefaultOnCancelListener implements
			DialogInterface.OnCancelListener {
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
			callback.error("cancel!");
		}
	}

	private class CancelOnClickListener implements
			DialogInterface.OnClickListener {
		private Activity activity;
		private View view;

		public CancelOnClickListener(Activity activity, View view) {
			this.activity = activity;
			this.view = view;
		}

		public void onClick(DialogInterface dialog, int button) {
			// Hides the soft keyboard tied to the dialog view before dismissing.
			KeyBoardTools.HideKeyBoard(activity, view);
			dialog.dismiss();
			callback.error("cancel!");
		}
	}

	private class SaveOnClickListener implements
			DialogInterface.OnClickListener {
		private Activity activity;
		private DatePicker datePicker;
		private View view;

		public SaveOnClickListener(Activity activity, DatePicker datePicker,
				View view) {
			this.activity = activity;
			this.datePicker = datePicker;
			this.view = view;
		}

		public void onClick(DialogInterface dialog, int button) {
			KeyBoardTools.HideKeyBoard(activity, view);
			dialog.dismiss();
			try {
				JSONObject result;
				// Starts from the current moment and overwrites only year, month and day, so the
				// time of day stays that of saving. For example, picking 5 March 2020 gives
				// getMonth() 2, then set(2020, 2, 5), and CalendarToString formats that with type.
				Calendar calendar = Calendar.getInstance();
				calendar.set(datePicker.getYear(), datePicker.getMonth(),
						datePicker.getDayOfMonth());
				result = new JSONObject();
				result.put("code", 0);
				result.put("value", Constant.CalendarToString(type, calendar));
				callback.success(result);
			} catch (JSONException e) {
				callback.error("JSONException!");
			}
		}
	}

	private class SingleChoiceListener implements
			DialogInterface.OnClickListener {
		private String[] labels;
		private String[] ids;

		public SingleChoiceListener(String[] labelItems, String[] idItems) {
			labels = labelItems;
			ids = idItems;
		}

		public void onClick(DialogInterface dialog, int index) {
			dialog.dismiss();
			// Uses the clicked row as index into both arrays; the result sent is {code:0,
			// value:{id, value, index}}.
			String id = ids[index];
			String label = labels[index];
			try {
				JSONObject value = new JSONObject();
				value.put("id", id);
				value.put("value", label);
				value.put("index", index);
				JSONObject result = new JSONObject();
				result.put("code", 0);
				result.put("value", value);
				callback.success(result);
			} catch (JSONException e) {
				callback.error("JSONException!");
			}

		}
	}

	private class DatePickerOnChangeListener implements
			DatePicker.OnDateChangedListener {
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Applies only below API 11, where setMaxDate is unavailable: a date later than now
			// resets the picker to today and re-registers this listener.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				Calendar nowCalendar = Calendar.getInstance();
				Calendar selectCalendar = Calendar.getInstance();
				selectCalendar.set(year, monthOfYear, dayOfMonth);
				if (selectCalendar.getTimeInMillis() > nowCalendar
						.getTimeInMillis()) {
					view.init(nowCalendar.get(Calendar.YEAR),
							nowCalendar.get(Calendar.MONTH),
							nowCalendar.get(Calendar.DAY_OF_MONTH), this);
				}
			}
		}
	}
}
