/*
 * Lets the user take a photo or pick one from the gallery, turns it into a file path, crops it,
 * and returns the cropped image's path to the activity that launched this one. A tap on a button
 * starts the camera or gallery for a result. onActivityResult resolves a file path, and cropImage
 * starts the Crop screen. The crop result then comes back through onActivityResult, which finishes
 * with result code 1, the path and the caller's "imageNum". imageNum is read once in onCreate and
 * decides both the crop's output file name and the value echoed back.
 */
package com.ixdazo.stcharge.invoice;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.ixdazo.stcharge.R;
import com.ixdazo.stcharge.util.CommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import me.isming.crop.Crop;

public class InvoiceImageActivity extends Activity {

	/**
	 * The two request codes must differ so that onActivityResult can tell a gallery result from a
	 * camera result; crop results are recognised separately by Crop.REQUEST_CROP.
	 */
	private final static int REQUEST_CODE_PICK_IMAGE = 1;

	private final static int REQUEST_CODE_CAPTURE_CAMEIA = 2;

	/**
	 * The caller's "imageNum" extra overwrites this in onCreate, so the initial "0" only holds
	 * until then.
	 */
	private String imageNum = "0";

	private TextView paizhaoTextView;

	private TextView xiangceTextView;

	private TextView quxiaoTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_image);
		imageNum =  getIntent().getStringExtra("imageNum");

		paizhaoTextView = (TextView) findViewById(R.id.invoice_paizhao_text_view);
		xiangceTextView = (TextView) findViewById(R.id.invoice_xiangce_text_view);
		quxiaoTextView = (TextView) findViewById(R.id.invoice_quxiao_text_view);

		paizhaoTextView.setOnClickListener(paizhaoOnClick);
		xiangceTextView.setOnClickListener(xiangceOnClick);
		quxiaoTextView.setOnClickListener(quxiaoOnClick);
	}

	private View.OnClickListener paizhaoOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The camera branch needs mounted external storage because the captured photo is
			// written under /mnt/sdcard/cpos/ before cropping.
			String sdStatus = Environment.getExternalStorageState();
			if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				// No output URI is attached, so the camera returns only a small bitmap in the
				// "data" extra, which the camera branch of onActivityResult saves to a file
				// itself.
				Intent getImageByCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				InvoiceImageActivity.this.startActivityForResult(getImageByCamera,
						REQUEST_CODE_CAPTURE_CAMEIA);

			} else {
				CommonUtil.showToast(getApplicationContext(), "请确认已经插入SD卡");
			}

		}
	};

	private View.OnClickListener xiangceOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) { 
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);

		}
	};

	private View.OnClickListener quxiaoOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
 
	
	private void cropImage(String imgPath) { 
		File file = new File( "/mnt/sdcard/cpos/");
		// The folder must exist before Crop can write its output file into it.
		if (!file.exists()) {
			file.mkdirs();
		}
		String dir = "/mnt/sdcard/cpos/";
		// "1" crops to businessLicense.jpg and "2" to taxpayer.jpg, so each new crop of the same
		// kind overwrites the previous file at that fixed path.
		if(imageNum.equals("1")){
			dir+="businessLicense.jpg";
		}else if(imageNum.equals("2")){
			dir+="taxpayer.jpg";
		} 
		// The crop is scaled to a width of 640, and its result comes back to onActivityResult with
		// Crop.REQUEST_CROP.
		new Crop(Uri.fromFile(new File(imgPath))).output(
				Uri.fromFile(new File(dir))).withWidth(640)
				.start(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			// A cancelled pick returns null data, in which case nothing happens and this screen
			// stays open.
			if (data != null) { 
				Uri uri = data.getData();
				// The content URI from the gallery is turned into a file path by reading the
				// MediaStore DATA column of the first row; managedQuery ties the cursor to this
				// activity's lifecycle.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String imgPath = actualimagecursor
						.getString(actual_image_column_index);
				cropImage(imgPath);
			}

		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");
				File file = new File( "/mnt/sdcard/cpos/");
				if (!file.exists()) {
					file.mkdirs();
				}
				// The file is named from the current time as yyyyMMdd_hhmmss, where hh is the
				// 12-hour clock, with ".jpg" appended.
				String name = new DateFormat().format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				String imgPath = "/mnt/sdcard/cpos/" + name; 
				FileOutputStream fout = null;
				try {
					fout = new FileOutputStream(imgPath);
					// JPEG quality 100 keeps as much detail as possible before the image is
					// cropped and scaled.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					CommonUtil.showToast(getApplicationContext(), "照片保存失败");
					// Returning skips the crop when the file cannot be opened; the finally block
					// still runs first.
					return;
				} finally {
					if (fout != null) {
						try {
							fout.flush();
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				cropImage(imgPath);

			}

		}else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
				// Only a successful crop reaches this point. Result code 1, "imagePath" and
				// "imageNum" are exactly what InvoicePtSetActivity.onActivityResult switches on
				// and reads.
				String imagePath = data.getStringExtra("imagePath");  
				Intent intent = new Intent();
				intent.putExtra("imagePath", imagePath);
				intent.putExtra("imageNum",imageNum);
				setResult(1, intent);
				finish();
		}
	}
 
}
