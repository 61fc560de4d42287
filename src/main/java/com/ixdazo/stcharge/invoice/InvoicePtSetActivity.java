/*
 * Edits the ordinary-invoice settings: the invoice title, the tax number and a business-licence
 * image. info() pre-fills the fields from the "type" extra and downloads any existing licence
 * image on a worker thread; the handler then shows that image. Tapping the image opens
 * InvoiceImageActivity with imageNum "1". Its result starts an UploadImage thread, and on success
 * iUploadTaskListener sets businessLicense to the image's public URL. Save validates the fields
 * and runs SavePtSetThread, which sends the settings through cposWebService and reports back on
 * the UI thread. businessLicense, bitmap1 and progersssDialog are shared between these threads and
 * callbacks.
 */
package com.ixdazo.stcharge.invoice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixdazo.stcharge.BaseActivity;
import com.ixdazo.stcharge.R;
import com.ixdazo.stcharge.entity.Invoice;
import com.ixdazo.stcharge.entity.InvoiceType;
import com.ixdazo.stcharge.util.CommonUtil;
import com.ixdazo.stcharge.util.CposErrorUtil;
import com.ixdazo.stcharge.view.ProgersssDialog;
import com.ixdazo.stcharge.webservice.CposWebService;
import com.ixdazo.stcharge.webservice.WebServiceUtil;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 普通发票设置
 */
public class InvoicePtSetActivity extends BaseActivity {
	private EditText fpttEditText;

	private EditText shEditText;

	private Button button;
	
	private CposWebService cposWebService;

	private Bitmap bitmap1;
	
	/**
	 * Holds the licence image URL: either the existing one from info() or the one built after an
	 * upload succeeds. Save refuses to proceed while it is null or empty.
	 */
	private String businessLicense;
	
	private ImageView image1;

	/**
	 * Set to the cropped image file when a crop result arrives.
	 */
	File file;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_pt_set);

		cposWebService = new CposWebService();
		
		fpttEditText = (EditText) findViewById(R.id.invoice_pt_set_fptt_edit_text);
		shEditText = (EditText) findViewById(R.id.invoice_pt_set_sh_edit_text);
		button = (Button) findViewById(R.id.invoice_pt_set_save_button);

		button.setOnClickListener(buttonClickListener);
		image1 = (ImageView) findViewById(R.id.invoice_zy_set_image1);
		image1.setOnClickListener(image1ClickListener); 
		// Shown every time the screen opens, explaining that a tax number is required; the button
		// only closes the dialog.
		final AlertDialog dialog1 = new AlertDialog(this).builder()
				.setTitle("温馨提示").setMsg("应国家税务总局要求，开具公司普通发票需要填写公司税号！");
		dialog1.setPositiveButton("我知道了", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		}).show();

		info();
	}

	/**
	 * 营业执照
	 */
	private View.OnClickListener image1ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(InvoicePtSetActivity.this,InvoiceImageActivity.class);
			// "1" makes InvoiceImageActivity crop to businessLicense.jpg, and UploadImage later
			// stores the file under the "_businessLicense" path.
			intent.putExtra("imageNum", "1");
			InvoicePtSetActivity.this.startActivityForResult(intent,1);
		}
	};

	IUploadTaskListener iUploadTaskListener = new IUploadTaskListener() {
		@Override
		public void onProgress(COSRequest request, long currentSize, long totalSize) {
			// The float cast avoids integer division. For example, 512 of 2048 bytes gives 100 ×
			// 0.25 = 25, which is logged as 25%.
			float progress = 100 * ((float) currentSize / totalSize);
			Log.w("TEST", "进度：  " + (int) progress + "%");
		}

		@Override
		public void onSuccess(COSRequest request, COSResult result) {
			PutObjectResult putObjectResult = (PutObjectResult) result;
			if (putObjectResult != null && putObjectResult.code == 0) {
				if(putObjectResult.access_url!=null){
					// The last "/" segment of access_url is the stored object name. For a cosPath
					// of "p_businessLicense", the segment is "p_businessLicense", so
					// businessLicense becomes the fixed image base followed by that name.
					String [] strArray= putObjectResult.access_url.split("/");
					if(strArray!=null && strArray.length>0){
						String imageName = strArray[strArray.length-1];
						// Only a name containing "businessLicense" updates the field, which
						// matches the cosPath that UploadImage builds for imageNum "1".
						if(imageName.indexOf("businessLicense")>=0){
							businessLicense = "http://images.example/billLicense/" + imageName;
						}
						System.out.println(imageName);
					}else{
						CommonUtil.showToast(getApplication(), "上传失败，请重试");
					}
				}else{
					CommonUtil.showToast(getApplication(), "上传失败，请重试");
				}
			} else {
				CommonUtil.showToast(getApplication(), "上传失败，请重试");
			}
		}

		@Override
		public void onFailed(COSRequest request, final COSResult result) {
			Log.w("TEST", "上传出错： ret =" + result.code + "; msg =" + result.msg);
			CommonUtil.showToast(getApplication(), result.msg);
		}

		@Override
		public void onCancel(COSRequest request, COSResult result) {
		}
	};

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The checks run in a fixed order: tax number, then title, then licence. Only the
			// first missing item is reported.
			if (shEditText.getText().length() == 0) {
				CommonUtil.showToast(getApplication(), "请输入税号");
			} else if (fpttEditText.getText().length() == 0) {
				CommonUtil.showToast(getApplication(), "请输入发票抬头");
			} else if (businessLicense == null
					|| businessLicense.length() == 0) {
				CommonUtil.showToast(getApplication(), "请上传营业执照！");
			}else{
				// Only the title is passed in; the tax number and businessLicense are read later,
				// inside the worker thread.
				new Thread(new SavePtSetThread(fpttEditText.getText()
						.toString())).start();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The switch is on resultCode rather than requestCode, because InvoiceImageActivity
		// signals a finished crop with result code 1.
		switch (resultCode) {
		case 1:
			String imagePath =data.getStringExtra("imagePath");
			String imageNum = data.getStringExtra("imageNum");
			
			file = new File(imagePath); 
			// The local cropped file is shown right away, before the upload finishes.
			image1.setImageURI(Uri.fromFile(file));
			// This dialog is dismissed by the handler when UploadImage posts its message.
			progersssDialog = new ProgersssDialog(this);
			new Thread(new UploadImage(imagePath,imageNum)).start(); 
			
			break;

		default:
			break;
		}
	}

	private void info() {
		InvoiceType invoiceType = (InvoiceType) this.getIntent()
				.getSerializableExtra("type");
		if (invoiceType != null) {

			// The title and tax number are filled only when the stored title is non-null.
			if (invoiceType != null && invoiceType.getOrdinaryHeader() != null) {
				fpttEditText.setText(invoiceType.getOrdinaryHeader());
				shEditText.setText(invoiceType.getOrdinaryTaxNo());
			}
			if (invoiceType.getBusinessUrl() != null
					&& invoiceType.getBusinessUrl().length() > 0) {
				// Keeping the existing URL lets the user save without uploading the licence again.
				businessLicense = invoiceType.getBusinessUrl();
				 progersssDialog = new ProgersssDialog(this);
				 new Thread(new DownLoadXGImageThread()).start(); 
			}
		}
	}

	class DownLoadXGImageThread implements Runnable {
		@Override
		public void run() {
			// A malformed URL leaves fileUrl null, so the download is skipped but the message
			// below is still sent.
			URL fileUrl = null;

			try {
				fileUrl = new URL(businessLicense);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (fileUrl != null) {
				try {
					HttpURLConnection conn = (HttpURLConnection) fileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// bitmap1 is written on this worker thread and only read by the handler after
					// the message below arrives. If the download fails it stays null, and the
					// current image is left unchanged.
					bitmap1 = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			// what 3 tells the handler to dismiss the progress dialog and show bitmap1.
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	class UploadImage implements Runnable {
		String imagePath;

		String imageNum;

		public UploadImage(String imagePath, String imageNum) {
			this.imagePath = imagePath;
			this.imageNum = imageNum;
		}

		@Override
		public void run() {
			if (imagePath != null && imageNum != null) {
				// The upload signature comes from the web service for the current phone and token,
				// on this worker thread.
				String sign = cposWebService.getImgSign(
						WebServiceUtil.phone, WebServiceUtil.token);

				String appid = "YOUR_APP_ID";
				Context context = getApplicationContext();
				 String userKey = WebServiceUtil.SOC_PERISTENCE_ID;
				COSClientConfig config = new COSClientConfig();
				config.setEndPoint(COSEndPoint.COS_GZ);
				COSClient cos = new COSClient(context, appid, config,
						userKey);
				String bucket = "cpos/billLicense";
				// The object name is the phone plus "_businessLicense" for imageNum "1", otherwise
				// plus "_taxpayer"; onSuccess later looks for that suffix.
				String cosPath = WebServiceUtil.phone;
				if (imageNum.equals("1")) {
					cosPath += "_businessLicense";
				} else {
					cosPath += "_taxpayer";
				}
				String srcPath = imagePath;
				PutObjectRequest putObjectRequest = new PutObjectRequest();
				putObjectRequest.setBucket(bucket);
				putObjectRequest.setCosPath(cosPath);
				putObjectRequest.setSrcPath(srcPath);
				putObjectRequest.setInsertOnly("0");
				putObjectRequest.setSign(sign);
				putObjectRequest
						.setListener(iUploadTaskListener);
				cos.putObject(putObjectRequest);
			}
			// This empty message (what 0) is sent once putObject returns. It only dismisses the
			// progress dialog; the upload's outcome is reported through iUploadTaskListener.
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	}

	/**
	 * 普通发票设置
	 */
	class SavePtSetThread implements Runnable {
		String sptt;

		public SavePtSetThread(String sptt) {
			this.sptt = sptt;
		}

		@Override
		public void run() {
			try {

				// The call carries the title, the tax number read now from the field, and
				// businessLicense; all other optional fields are null.
				final Invoice invoice = cposWebService.setInvoiceType(
						WebServiceUtil.phone, "0", sptt, null, shEditText
								.getText().toString(), null, null, null, null,
						null, businessLicense, null, WebServiceUtil.token);
				InvoicePtSetActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (invoice != null) {
							// A state of "0" means success: the server's message is shown and the
							// screen closes. Any other state shows the message and keeps the
							// screen open.
							if (invoice.getState() != null
									&& invoice.getState().equals("0")) {
								CommonUtil.showToast(getApplication(),
										invoice.getError());
								finish();
							} else {
								CommonUtil.showToast(getApplication(),
										invoice.getError());
							}
						} else {
							CommonUtil.showToast(getApplication(),
									"服务器网络通信发生故障,请联系工作人员");
						}
					}
				});
			} catch (Exception e) {
				// Exceptions are passed to CposErrorUtil on the UI thread so it can show them
				// against this activity.
				InvoicePtSetActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(InvoicePtSetActivity.this,
								e.getMessage());
					}
				});
			} finally {
				// Runs on every path, so the progress dialog is closed whether the save succeeds,
				// fails or throws.
				InvoicePtSetActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message first dismisses the progress dialog, including the empty one from
			// UploadImage.
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				CommonUtil.showToast(getApplication(),
						getResources().getString(R.string.invoice_save_ok));
				finish();
				break;
			case 2:
				CommonUtil.showToast(getApplication(),
						getResources().getString(R.string.invoice_save_error));
				break;
			case 3:
				if (bitmap1 != null) {
					image1.setImageBitmap(bitmap1);
				}
				break;
			}
		}
	};

}
