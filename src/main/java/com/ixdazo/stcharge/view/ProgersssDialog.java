package com.ixdazo.stcharge.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while the screen waits; it shows as soon as it is created, and callers dismiss
 * it.
 */
public class ProgersssDialog extends Dialog {

	public ProgersssDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		// Touches outside do not close it; only dismiss() or the back key does.
		setCanceledOnTouchOutside(false);
		show();
	}

}
