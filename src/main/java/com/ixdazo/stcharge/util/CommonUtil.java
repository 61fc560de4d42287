package com.ixdazo.stcharge.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CommonUtil {

	/**
	 * Shows a short toast. It is posted to the main thread, since upload callbacks call this from
	 * another thread.
	 */
	public static void showToast(final Context context, final String text) {
		// Post works from any thread. Even on the main thread, the toast appears only after the
		// caller returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
