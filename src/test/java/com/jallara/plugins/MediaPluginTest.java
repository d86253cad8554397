/*
 * Walks MediaPlugin's picture flow through PageBridge. It chooses the first item in the select
 * dialog and answers the chooser with a picture URI. It then answers the crop activity with a
 * bitmap and reads the result back either as Base64 JPEG or as a cached file. The cancel answer
 * and the answer to too few arguments are covered as well.
 */
package com.jallara.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.File;

import org.apache.cordova.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MediaPluginTest {
	private final PageBridge bridge = new PageBridge();
	private final ShadowActivity hospital = shadowOf(bridge.hospital);

	/** Picks 选择图片, chooses a picture in the gallery and crops it to a 20x10 bitmap. */
	private String pickAndCrop(String args) {
		String id = bridge.exec("MediaPlugin", "showSelectPicker", args);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = hospital.getNextStartedActivityForResult().intent;
		// The started intent is a chooser that wraps the ACTION_PICK intent in EXTRA_INTENT.
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Feeding the picked URI back makes the plugin start a crop of that same picture.
		hospital.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = hospital.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		// outputX and outputY come from the third and fourth arguments, 20 and 10.
		assertEquals(20, crop.getIntExtra("outputX", 0));
		assertEquals(10, crop.getIntExtra("outputY", 0));

		Bitmap cropped = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the data extra.
		hospital.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return id;
	}

	@Test
	public void pickedPictureComesBackAsBase64Jpeg() throws Exception {
		// With mode 0, the fifth argument, the picture comes back as a Base64 string holding a
		// JPEG of the cropped width.
		String id = pickAndCrop("[\"icon\",\"head.jpg\",20,10,0,80]");
		byte[] jpeg = Base64.decode(bridge.success(id).getString("value"), Base64.DEFAULT);
		assertEquals(20, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	@Test
	public void pickedPictureComesBackAsAFileInTheCache() throws Exception {
		String id = pickAndCrop("[\"icon\",\"head.png\",20,10,1,100]");
		String value = bridge.success(id).getString("value");
		// Mode 1 writes cache/icon/head.png and answers its file URL followed by ?digits, which is
		// stripped below to get the path.
		assertTrue(value, value.matches("file://.*/cache/icon/head\\.png\\?\\d+"));
		File file = new File(value.substring("file://".length(), value.indexOf('?')));
		assertEquals(10, BitmapFactory.decodeFile(file.getPath()).getHeight());
	}

	@Test
	public void cancelAndMissingArgumentsAnswerErrors() {
		String id = bridge.exec("MediaPlugin", "showSelectPicker", "[\"icon\",\"head.jpg\",20,10,0,80]");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancel answers the string error onCancel.
		assertEquals("F09 " + id + " sonCancel", bridge.answer());

		id = bridge.exec("MediaPlugin", "showSelectPicker", "[\"icon\",\"head.jpg\"]");
		// With only two arguments, the answer is F08, Cordova's JSON_EXCEPTION status, with the
		// string JSON error.
		assertEquals("F08 " + id + " sJSON error", bridge.answer());
	}
}
