/*
 * Checks the invoice image screen's two sources end to end under Robolectric. One is a gallery
 * pick answered by a local content provider; the other is a camera shot. Each is handed to the
 * cropper and comes back as a file under /mnt/sdcard/cpos named by imageNum: 1 for the business
 * licence, 2 for the taxpayer picture.
 */
package com.ixdazo.stcharge.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixdazo.stcharge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.isming.crop.CropImageActivity;

@RunWith(RobolectricTestRunner.class)
public class InvoiceImageActivityTest {

	/** The phone's gallery: answers the _data column with the picked file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself, so the test sets the file path
		 * before the pick.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
			// The row holds a single value, so the query must ask for exactly one column;
			// MatrixCursor rejects a row of any other length.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * The other operations return neutral values, since only query is exercised.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private InvoiceImageActivity start(String imageNum) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceImageActivity.class)
				.putExtra("imageNum", imageNum);
		return Robolectric.buildActivity(InvoiceImageActivity.class, intent).setup().get();
	}

	@Test
	public void galleryPictureComesBackCropped640Wide() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 1280 x 960 picture; the crop is expected to come back at 640 x 480, half size with
			// the same 4:3 shape.
			Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.path = picture.getPath();
		// Registers the provider under the authority that the picked content Uri below names, so
		// resolving that Uri reaches Gallery.query.
		Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
		InvoiceImageActivity activity = start("1");

		activity.findViewById(R.id.invoice_xiangce_text_view).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// Answering the pick with a content Uri makes the screen start the crop step next.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test/images/7")));

		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		// The real cropper runs on the crop intent, and its own result is passed back as the
		// system would pass it.
		Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
				shadowOf(cropper).getResultIntent());

		assertTrue(activity.isFinishing());
		// The screen answers with result code 1 rather than RESULT_OK (-1); the settings screen's
		// test sends back the same code.
		assertEquals(1, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// imageNum 1 selects businessLicense.jpg, and the number is echoed back so the caller
		// knows which slot the file fills.
		assertEquals("/mnt/sdcard/cpos/businessLicense.jpg", result.getStringExtra("imagePath"));
		assertEquals("1", result.getStringExtra("imageNum"));
		Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("imagePath"));
		assertEquals(640, cropped.getWidth());
		assertEquals(480, cropped.getHeight());
	}

	@Test
	public void cameraNeedsMountedStorageAndCancelCloses() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		InvoiceImageActivity activity = start("2");
		activity.findViewById(R.id.invoice_paizhao_text_view).performClick();
		// Idling the main looper lets a toast that was posted show before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.invoice_paizhao_text_view).performClick();
		IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));

		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The shot is written into /mnt/sdcard/cpos, and the crop reads it from there at its full
		// 320-pixel width.
		File photo = new File(crop.getData().getPath());
		assertEquals("/mnt/sdcard/cpos", photo.getParent());
		assertEquals(320, BitmapFactory.decodeFile(photo.getPath()).getWidth());
		// imageNum 2 sends the cropped output to taxpayer.jpg.
		assertEquals(Uri.fromFile(new File("/mnt/sdcard/cpos/taxpayer.jpg")),
				crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
		// Cancelling the crop leaves the screen open; only the cancel text closes it.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.invoice_quxiao_text_view).performClick();
		assertTrue(activity.isFinishing());
	}

}
