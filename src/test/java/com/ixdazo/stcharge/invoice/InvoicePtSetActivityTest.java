/*
 * Exercises the ordinary invoice settings screen under Robolectric. It loads saved settings and
 * the licence image, replaces the licence through InvoiceImageActivity and uploads it, then saves
 * to the local test server, which records what each phone number saved. It also checks the order
 * of the input checks, and that a refused save keeps the screen open.
 */
package com.ixdazo.stcharge.invoice;

import static com.ixdazo.stcharge.TestSupport.server;
import static com.ixdazo.stcharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdazo.stcharge.R;
import com.ixdazo.stcharge.entity.InvoiceType;
import com.ixdazo.stcharge.webservice.WebServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import cpos.CposServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes a file Uri only in native graphics
public class InvoicePtSetActivityTest {

	/**
	 * A non-null licenceUrl also sends saved settings as the type extra, so the screen opens
	 * filled in; null opens it empty.
	 */
	private InvoicePtSetActivity start(String phone, String token, String licenceUrl) throws Exception {
		WebServiceUtil.phone = phone;
		WebServiceUtil.token = token;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoicePtSetActivity.class);
		if (licenceUrl != null) {
			InvoiceType type = new InvoiceType();
			type.setOrdinaryHeader("星辰科技有限公司");
			type.setOrdinaryTaxNo("91310000MA1K000001");
			type.setBusinessUrl(licenceUrl);
			intent.putExtra("type", type);
		}
		return Robolectric.buildActivity(InvoicePtSetActivity.class, intent).setup().get();
	}

	@Test
	public void uploadedLicenceIsSavedOnTheServer() throws Exception {
		// The server starts first so that the licence address can point at it.
		CposServer server = server();
		InvoicePtSetActivity activity = start("13800000001", "token-1", server.url() + "files/licence.jpg");
		// The first dialog shown is a tip that must be dismissed with its button.
		Dialog tip = ShadowDialog.getShownDialogs().get(0);
		assertTrue(tip.isShowing());
		ArrayList<View> ok = new ArrayList<>();
		tip.getWindow().getDecorView().findViewsWithText(ok, "我知道了", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		assertFalse(tip.isShowing());
		assertEquals("星辰科技有限公司", ((EditText) activity.findViewById(R.id.invoice_pt_set_fptt_edit_text)).getText().toString());
		ImageView image = activity.findViewById(R.id.invoice_zy_set_image1);
		// The saved licence is downloaded in the background; 300 is the width of the server's
		// file.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 300);

		image.performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(InvoiceImageActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals("1", pick.intent.getStringExtra("imageNum"));
		// Writes the file the image screen would have cropped, then returns it with result code 1
		// and imageNum 1, as that screen does.
		File crop = new File(activity.getCacheDir(), "businessLicense.jpg");
		try (FileOutputStream out = new FileOutputStream(crop)) {
			Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(pick.intent, 1,
				new Intent().putExtra("imagePath", crop.getPath()).putExtra("imageNum", "1"));
		// The latest dialog is the progress dialog shown during the upload; its dismissal marks
		// the end of the upload.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());

		activity.findViewById(R.id.invoice_pt_set_save_button).performClick();
		// Saving finishes the screen only after the server accepts.
		waitFor(activity::isFinishing);
		assertEquals("发票信息保存成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> saved = server.invoiceOf("13800000001");
		assertEquals("0", saved.get("type"));
		assertEquals("星辰科技有限公司", saved.get("ordinaryHeader"));
		assertEquals("91310000MA1K000001", saved.get("ordinaryTaxNo"));
		// The stored licence address is that of the uploaded object, named after the phone number.
		assertEquals("http://images.example/billLicense/13800000001_businessLicense", saved.get("businessUrl"));
	}

	@Test
	public void saveChecksTaxNumberThenTitleThenLicence() throws Exception {
		InvoicePtSetActivity activity = start("13800000002", "token-2", null);
		String[] toasts = { "请输入税号", "请输入发票抬头", "请上传营业执照！" };
		int[] fields = { R.id.invoice_pt_set_sh_edit_text, R.id.invoice_pt_set_fptt_edit_text };
		// Each click must toast the first missing item, and then the test fills that field: the
		// tax number on the first round and the title on the second. On the third round, with both
		// filled, the check finds no licence.
		for (int i = 0; i < toasts.length; i++) {
			activity.findViewById(R.id.invoice_pt_set_save_button).performClick();
			String toast = toasts[i];
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			if (i < fields.length) {
				((TextView) activity.findViewById(fields[i])).setText("x");
			}
		}
		assertFalse(activity.isFinishing());
		// Nothing reaches the server when a check fails.
		assertNull(server().invoiceOf("13800000002"));
	}

	@Test
	public void refusedSaveShowsTheServersTextAndStays() throws Exception {
		InvoicePtSetActivity activity = start("13800000003", "stale", server().url() + "files/licence.jpg");
		// The server refuses the stale token, and its error text must be toasted unchanged.
		activity.findViewById(R.id.invoice_pt_set_save_button).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertNull(server().invoiceOf("13800000003"));
	}

}
