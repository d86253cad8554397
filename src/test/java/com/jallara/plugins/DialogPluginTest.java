/*
 * Exercises DialogPlugin's date picker, select picker and edit dialog through PageBridge. Each
 * test presses buttons or list items on the latest shadow dialog and then decodes the answer the
 * page would receive. Success answers are parsed as JSON objects with code 0 and a value, and
 * cancels come back as string errors.
 */
package com.jallara.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.allerio.guahao.nanjingchildren.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.PageBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogPluginTest {
	private final PageBridge bridge = new PageBridge();

	/**
	 * Shows the date picker with the arguments [format, initial value], presses the given button
	 * and returns the callback id, so the caller can read the answer.
	 */
	private String pickDate(String args, int button) {
		String id = bridge.exec("DialogPlugin", "showDatePicker", args);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		return id;
	}

	@Test
	public void datePickerAnswersThePickedDateInTheFormat() throws Exception {
		// BUTTON_NEUTRAL is the confirming button here. The value comes back formatted in the
		// requested pattern.
		String id = pickDate("[\"yyyy/MM/dd\",\"2015/03/08\"]", DialogInterface.BUTTON_NEUTRAL);
		JSONObject picked = bridge.success(id);
		assertEquals(0, picked.getInt("code"));
		assertEquals("2015/03/08", picked.getString("value"));

		// With an empty initial value the picker starts on today, and the answer is expected in
		// yyyy-MM-dd rather than the requested yyyy/MM/dd.
		id = pickDate("[\"yyyy/MM/dd\",\"\"]", DialogInterface.BUTTON_NEUTRAL);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, bridge.success(id).getString("value"));

		// The negative button answers the string error cancel!.
		id = pickDate("[\"yyyy-MM-dd\",\"2015-03-08\"]", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("F09 " + id + " scancel!", bridge.answer());
	}

	@Test
	public void selectPickerAnswersTheChosenItem() throws Exception {
		// The arguments are [kind, selected index]. For sex the items are built in, and item 1
		// answers id female with the value 女 and its index.
		String id = bridge.exec("DialogPlugin", "showSelectPicker", "[\"sex\",0]");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("{\"id\":\"female\",\"value\":\"女\",\"index\":1}",
				bridge.success(id).getJSONObject("value").toString());

		// For other kinds the items come as a third argument, an array of id/value objects. Index
		// 1 is checked before anything is clicked.
		id = bridge.exec("DialogPlugin", "showSelectPicker",
				"[\"area\",1,[{\"id\":\"gl\",\"value\":\"鼓楼\"},{\"id\":\"xw\",\"value\":\"玄武\"}]]");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		JSONObject chosen = bridge.success(id).getJSONObject("value");
		assertEquals("gl", chosen.getString("id"));
		assertEquals("鼓楼", chosen.getString("value"));
	}

	@Test
	public void editDialogAnswersEachSaveUntilThePageClosesIt() throws Exception {
		// The arguments are [title, type, value]. Type phone gives a phone input type, and 025 is
		// the initial text.
		String id = bridge.exec("DialogPlugin", "showEditDialog", "[\"电话\",\"phone\",\"025\"]");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText editText = (EditText) dialog.findViewById(R.id.dialog_editText);
		assertEquals(InputType.TYPE_CLASS_PHONE, editText.getInputType());
		assertEquals("025", editText.getText().toString());
		dialog.findViewById(R.id.button_clear).performClick();
		editText.append("02583117500");
		dialog.findViewById(R.id.save).performClick();
		// S11 is OK with the callback kept, so later saves can still reach this id. A JSON object
		// payload carries no type letter.
		assertEquals("S11 " + id + " {\"code\":0,\"value\":\"02583117500\"}", bridge.answer());

		// Save leaves the dialog open, and only closeEditDialog dismisses it.
		bridge.exec("DialogPlugin", "closeEditDialog", "[]");
		assertFalse(dialog.isShowing());

		id = bridge.exec("DialogPlugin", "showEditDialog", "[\"年龄\",\"number\",\"\"]");
		dialog = ShadowDialog.getLatestDialog();
		// Cancel both closes the dialog and answers, which ends the callback.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("F09 " + id + " scancel!", bridge.answer());
	}
}
