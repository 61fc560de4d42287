/*
 * Lets the user choose an invoice type and returns that choice to the caller as the result code.
 * The ordinary option returns INVOICE_SELECT_PT (1) and the special option returns
 * INVOICE_SELECT_ZY (2), each with the launching Intent as result data, so the caller's extras
 * come back unchanged.
 */
package com.ixdazo.stcharge.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdazo.stcharge.R;

public class InvoiceTypeActivity extends Activity {

	/**
	 * 选择发票类型
	 */
	public static final int INVOICE_SELECT_TYPE = 0;

	/**
	 * 选择普通发票
	 */
	public static final int INVOICE_SELECT_PT = 1;

	/**
	 * 选择专用发票
	 */
	public static final int INVOICE_SELECT_ZY = 2;

	private TextView ptfpTextView;

	private TextView zyfpTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_type);

		ptfpTextView = (TextView) findViewById(R.id.invoice_type_ptfp_text_view);
		zyfpTextView = (TextView) findViewById(R.id.invoice_type_zyfp_text_view);

		ptfpTextView.setOnClickListener(ptfpClickListener);
		zyfpTextView.setOnClickListener(zyfpClickListener);
	}

	private View.OnClickListener ptfpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Returning the launching Intent as result data hands the caller's own extras back
			// alongside the result code.
			InvoiceTypeActivity.this.setResult(INVOICE_SELECT_PT,
					InvoiceTypeActivity.this.getIntent());
			finish();
		}
	};

	private View.OnClickListener zyfpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InvoiceTypeActivity.this.setResult(INVOICE_SELECT_ZY,
					InvoiceTypeActivity.this.getIntent());
			finish();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The public void (View) signature fits a click handler declared in the layout; it closes the
	 * screen without setting a result.
	 */
	public void back_click(View v) {
		finish();
	}

}
