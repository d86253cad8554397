/*
 * Lets JavaScript set a profile picture by picking from the gallery or taking a photo, then
 * cropping it to the requested size. The image comes back either as Base64 JPEG text or as a file
 * written under the app's cache directory. execute stores its six arguments in fields, then a
 * choice dialog starts the gallery or the camera. onActivityResult routes each request code on to
 * the crop activity and finally to processResult. The callback, sizes, result type, quality,
 * format and camera output Uri live in fields so each asynchronous step reads what execute set.
 */
package com.jallara.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照与相册插件
 * 
 */
public class MediaPlugin extends CordovaPlugin {
	// Constant values
	private static final int PHOTOLIBRARY = 0; // Choose image from picture
												// library
	private static final int CAMERA = 1; // Take picture from camera
	/**
	 * Request code for the crop activity, whose result goes to processResult.
	 */
	private static final int CUT = 2;
	private CallbackContext callback;
	private String iconpath;
	private String iconname;
	/**
	 * Output format taken from iconname: 0 writes JPEG, 1 writes PNG.
	 */
	private int type = 0;
	private int width = 100;
	private int height = 100;
	private static final int DATA_URL = 0; // Return base64 encoded string
	private static final int FILE_URI = 1; // Return file uri
	private static final int NATIVE_URI = 2; // Handled the same as FILE_URI
	/**
	 * One of DATA_URL, FILE_URI or NATIVE_URI, taken from args[4].
	 */
	private int resultType = 0;
	private int quality = 100;
	/**
	 * Where the camera writes the photo; the CAMERA result is cropped from this Uri, not from the
	 * returned intent.
	 */
	private Uri imUri;

	/**
	 * Executes the request.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return Whether the action was valid.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean isOk = true;
		this.callback = callbackContext;
		// All six arguments are read before the action is checked, in the order directory, file
		// name, width, height, result type, quality; a shorter array throws JSONException.
		iconpath = args.getString(0);
		iconname = args.getString(1);
		width = args.getInt(2);
		height = args.getInt(3);
		resultType = args.getInt(4);
		quality = args.getInt(5);
		// Matches anywhere in the name and tests "jpg" first, so "avatar.png" gives 1 but
		// "jpg_photo.png" gives 0; a name with neither keeps the previous type.
		if (iconname.indexOf("jpg") > -1) {
			type = 0;
		} else if (iconname.indexOf("png") > -1) {
			type = 1;
		}
		if ("showSelectPicker".equalsIgnoreCase(action)) {
			showSelectPicker();
		} else {
			isOk = false;
		}
		return isOk;
	}

	/**
	 * show select picker
	 */
	private void showSelectPicker() {
		Runnable runnable = new Runnable() {
			public void run() {
				String[] actions = { "选择图片", "拍照" };
				Dialog dialog = new AlertDialog.Builder(cordova.getActivity())
						.setTitle("设置头像")
						.setSingleChoiceItems(actions,0, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// which is the tapped row: 0 opens the gallery, 1 the camera.
								switch (which) {
								case 0: //选择图片
									getImage();
									break;
								case 1://拍照
									takePicture();
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								callback.error("onCancel");

							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								callback.error("onCancel");
							}
						}).create();
				dialog.show();
			}
		};
		this.cordova.getActivity().runOnUiThread(runnable);
	}

	/**
	 * 从相册选择图片
	 */
	private void getImage() {
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_PICK);
		if (cordova != null) {
			cordova.startActivityForResult(this,
					Intent.createChooser(i, "选择图片"), PHOTOLIBRARY);
		}
	}

	/**
	 * 拍照选择图片
	 */
	private void takePicture() {
		File file = null;
		// The temp file name follows type so the camera output extension matches the chosen
		// format.
		if (type == 0) {
			file = new File(getTempDirectoryPath(), "examplecorp_icon.jpg");
		} else if (type == 1) {
			file = new File(getTempDirectoryPath(), "examplecorp_icon.png");
		}
		imUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imUri);
		if (cordova != null) {
			cordova.startActivityForResult(this, intent, CAMERA);
		}
	}

	/**
	 * 处理从相册、相机或裁切返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == PHOTOLIBRARY) {
			if (resultCode == Activity.RESULT_OK) {
				// Gallery results carry the picked image Uri in the intent data.
				startPhotoZoom(intent.getData());
			} else if (resultCode == Activity.RESULT_CANCELED) {
				this.failPicture("cancel");
			} else {
				this.failPicture("error");
			}
		} else if (requestCode == CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				// Cropping goes ahead only while external storage is mounted; otherwise the user
				// sees a toast and JavaScript gets "error".
				if (hasSdcard()) {
					startPhotoZoom(imUri);
				} else {
					Toast.makeText(cordova.getActivity(), "未找到存储卡，无法存储照片！",Toast.LENGTH_LONG).show();
					this.failPicture("error");
						}
					} else if (resultCode == Activity.RESULT_CANCELED) {
				this.failPicture("cancel");
			} else {
				this.failPicture("error");
			}
		} else if (requestCode == CUT) {
			if (resultCode == Activity.RESULT_OK) {
				processResult(this.resultType, intent);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				this.failPicture("cancel");
			} else {
				this.failPicture("error");
			}
		}
	}

	/**
	 * 裁切图片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a width by height output, with a locked 1:1 aspect when the two are equal.
		// "return-data" asks for the cropped Bitmap in the "data" extra, which is where
		// processResult looks.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		if (width == height) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("return-data", true);
		this.cordova.startActivityForResult(this, intent, CUT);
	}

	/**
	 * Applies all needed transformation to the image received from the crop activity.
	 * 
	 * @param destType
	 *            In which form should we return the image
	 * @param intent
	 *            An Intent, which can return result data to the caller
	 *            (various data can be attached to Intent "extras").
	 */
	private void processResult(int destType, Intent intent) {
		Bitmap bitmap = null;
		// No extras, or no bitmap under "data", ends in the error callback below.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			bitmap = (Bitmap) extras.getParcelable("data");
		}
		if (bitmap == null) {
			this.failPicture("Unable to create bitmap!");
			return;
		}
		if (destType == DATA_URL) {
			this.processPicture(bitmap);
		} else if (destType == FILE_URI || destType == NATIVE_URI) {
			File baseDir = new File(getTempDirectoryPath());
			// iconpath is joined under the temp directory as given, so it may name nested folders.
			File iconDir = new File(baseDir.getPath() + '/' + iconpath);
			File iconFile = new File(iconDir.getAbsolutePath(), iconname);
			// The canonical-path check rejects targets that resolve outside the temp directory,
			// such as iconpath "../x".
			if (!isWithinDirectory(baseDir, iconFile)) {
				this.failPicture("Error retrieving image.");
				bitmap.recycle();
				return;
			}
			iconDir.mkdirs();
			// Any earlier file of the same name is removed so the new image replaces it.
			if (iconFile.exists()) {
				iconFile.delete();
			}
			try (FileOutputStream fileOutputStream = new FileOutputStream(
					iconFile)) {
				if (type == 0) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
							fileOutputStream);
				} else if (type == 1) {
					bitmap.compress(Bitmap.CompressFormat.PNG, quality,
							fileOutputStream);
				}
				fileOutputStream.flush();
				JSONObject json = new JSONObject();
				json.put("code", 0);
				// The current millisecond count is appended as a query, so each save gives a
				// different URL string for the same path.
				json.put("value", "file://" + iconFile.getPath() + "?"
						+ System.currentTimeMillis());
				this.callback.success(json);
			} catch (Exception e) {
				e.printStackTrace();
				this.failPicture("Error retrieving image.");
			}
		}
		// Frees the bitmap's pixels once encoded; a recycled bitmap must not be drawn or
		// compressed again.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}

	/**
	 * Compress bitmap image and send it to JavaScript as a Base64 encoded String
	 * 
	 * @param bitmap
	 */
	private void processPicture(Bitmap bitmap) {
		ByteArrayOutputStream jpeg_data = new ByteArrayOutputStream();
		try {
			// Always encodes JPEG at the given quality, whatever type says; NO_WRAP yields one
			// Base64 line without breaks.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg_data)) {
				byte[] code = jpeg_data.toByteArray();
				byte[] output = Base64.encode(code, Base64.NO_WRAP);
				String js_out = new String(output);
				JSONObject json = new JSONObject();
				json.put("code", 0);
				json.put("value", js_out);
				this.callback.success(json);
				js_out = null;
				output = null;
				code = null;
			}
		} catch (Exception e) {
			this.failPicture("Error compressing image.");
		}
	}

	/**
	 * Send error message to JavaScript.
	 * 
	 * @param err
	 */
	private void failPicture(String err) {
		this.callback.error(err);
	}

	/**
	 * Appending the separator stops a sibling from matching: base /x/cache and file /x/cache2/a
	 * gives "/x/cache2/a".startsWith("/x/cache/") false. The base itself is also rejected, and a
	 * canonicalization failure counts as outside.
	 */
	private boolean isWithinDirectory(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Uses the app's folder on external storage when it is mounted, else the internal cache
	 * directory, and creates the folder if needed.
	 */
	private String getTempDirectoryPath() {
		File cache = null;
		if (hasSdcard()) {
			cache = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Android/data/"
					+ cordova.getActivity().getPackageName() + "/cache/");
		} else {
			cache = cordova.getActivity().getCacheDir();
		}
		cache.mkdirs();
		return cache.getAbsolutePath();
	}
}
