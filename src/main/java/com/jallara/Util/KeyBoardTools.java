/*
 * Hides the soft keyboard through the activity's InputMethodManager, using the window token of the
 * given view.
 */
package com.jallara.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 *
 */
public class KeyBoardTools {

	public static void HideKeyBoard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 puts no condition on hiding the keyboard.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
