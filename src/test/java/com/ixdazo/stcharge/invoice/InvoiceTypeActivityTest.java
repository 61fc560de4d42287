/*
 * Checks under Robolectric that InvoiceTypeActivity hands a choice back to its caller: each case
 * builds a fresh activity with a "from" extra, clicks one control and expects the activity to
 * finish, with the matching result code when a type is picked.
 */
package com.ixdazo.stcharge.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.ixdazo.stcharge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTypeActivityTest {

	/**
	 * setup() runs the activity through create, start and resume, so its views exist before any
	 * click.
	 */
	private InvoiceTypeActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceTypeActivity.class)
				.putExtra("from", "invoice settings");
		return Robolectric.buildActivity(InvoiceTypeActivity.class, intent).setup().get();
	}

	@Test
	public void eachTypeReturnsItsResultCodeWithTheCallersIntent() {
		InvoiceTypeActivity activity = start();
		activity.findViewById(R.id.invoice_type_ptfp_text_view).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(InvoiceTypeActivity.INVOICE_SELECT_PT, shadowOf(activity).getResultCode());
		// assertSame requires the very intent the activity was started with, not an equal copy.
		assertSame(activity.getIntent(), shadowOf(activity).getResultIntent());
		assertEquals("invoice settings", shadowOf(activity).getResultIntent().getStringExtra("from"));

		activity = start();
		activity.findViewById(R.id.invoice_type_zyfp_text_view).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(InvoiceTypeActivity.INVOICE_SELECT_ZY, shadowOf(activity).getResultCode());

		activity = start();
		// The back control is found only by position, as the first child of the layout's root
		// view, so reordering that layout changes what this click hits.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(0).performClick(); // the back control
		assertTrue(activity.isFinishing());
	}

}
