/*
 * Stand-in for the crop screen of the me.isming.crop library, which no registry serves: scales
 * the source file to the asked width, keeping its proportions, writes it as a JPEG to the output
 * Uri and returns its path as "imagePath" with RESULT_OK; RESULT_CANCELED when it can't.
 */
package me.isming.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		int width = getIntent().getIntExtra("width", 0);
		Bitmap source = BitmapFactory.decodeFile(getIntent().getData().getPath());
		setResult(RESULT_CANCELED);
		if (source != null && output != null && width > 0) {
			int height = Math.round((float) source.getHeight() * width / source.getWidth());
			File file = new File(output.getPath());
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createScaledBitmap(source, width, height, true)
						.compress(Bitmap.CompressFormat.JPEG, 90, out);
				setResult(RESULT_OK, new Intent().putExtra("imagePath", file.getPath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

}
