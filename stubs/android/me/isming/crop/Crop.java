/*
 * Stand-in for the me.isming.crop image-crop library, which no registry serves: Crop starts
 * CropImageActivity, which scales the picture to the asked width and writes it as a JPEG.
 */
package me.isming.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

	public static final int REQUEST_CROP = 6709;

	private final Intent intent = new Intent();

	public Crop(Uri source) {
		intent.setData(source);
	}

	public Crop output(Uri output) {
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	public Crop withWidth(int width) {
		intent.putExtra("width", width);
		return this;
	}

	public void start(Activity activity) {
		intent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

}
