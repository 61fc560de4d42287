package com.ixdazo.stcharge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap helpers for the invitation screen.
 */
public class BitmapUtils {

	/**
	 * Downloads the image at url; null when it can't be had. Runs the network call on the calling
	 * thread.
	 */
	public static Bitmap getBitmapFromUri(String url, Context context) {
		// A malformed address raises MalformedURLException, an IOException, so it also yields
		// null.
		try (InputStream is = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns a copy of background with foreground drawn on it, its top left corner at (x, y).
	 */
	public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, float x, float y) {
		// The result has the background's size, and any part of the foreground past its edges is
		// cut off. For example, a 437px code at (332, 478) needs a background of at least 769 x
		// 915.
		Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(foreground, x, y, null);
		return result;
	}

}
