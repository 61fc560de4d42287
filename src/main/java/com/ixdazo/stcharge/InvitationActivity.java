/*
 * Shows an invitation screen with a QR code for the user's invite link. A background thread
 * fetches the invitation, then on the UI thread picks a layout: state "1" draws the QR code onto
 * the server's image at the server's coordinates, and any other state uses a bundled default image
 * at fixed coordinates. Each layout starts another thread that writes the QR code to a file, reads
 * it back, merges it and posts the scaled result to the image view. A button opens a bottom popup
 * with WeChat share actions and dims the window while it is shown.
 */
package com.ixdazo.stcharge;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdazo.stcharge.entity.Invitation;
import com.ixdazo.stcharge.entity.News;
import com.ixdazo.stcharge.util.BitmapUtils;
import com.ixdazo.stcharge.util.CommonUtil;
import com.ixdazo.stcharge.util.CposErrorUtil;
import com.ixdazo.stcharge.util.QRCodeUtil;
import com.ixdazo.stcharge.util.WeChatShareUtil;
import com.ixdazo.stcharge.view.RoundRectImageView;
import com.ixdazo.stcharge.webservice.CposWebService;
import com.ixdazo.stcharge.webservice.WebServiceUtil;

import java.io.IOException;
import java.io.InputStream;

public class InvitationActivity extends BaseActivity {
	private RoundRectImageView codeImageView;
	private PopupWindow pw;
	private WeChatShareUtil weChatShareUtil;
	private TextView showTextView;
	private Button showButton;
	/**
	 * Written by the LoadData thread and read by the UI and image threads; stays null until the
	 * fetch returns, which the share handlers check before use.
	 */
	private Invitation invitation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invitation);
		// Created before LoadData starts, because its run() calls this service.
		cposWebService = new CposWebService();

		weChatShareUtil = WeChatShareUtil.getInstance(this);

		codeImageView = (RoundRectImageView) findViewById(R.id.my_invitation_code_image_view);
		showTextView = (TextView) findViewById(R.id.my_invitation_show_text_view);
		showButton = (Button) findViewById(R.id.my_invitation_show_button);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽（像素，如：480px）
		ViewGroup.LayoutParams p = showButton.getLayoutParams();
		// For example, a 1080 px wide screen gives a 540 px wide button.
		p.width = screenWidth / 2;// 宽度为屏幕宽度的一半
		showButton.setLayoutParams(p);

		showButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a popup only when none is showing, so repeated taps don't stack windows;
				// the half-alpha dim is undone by the popup's dismiss listener.
				if (pw == null || !pw.isShowing()) {
					showPopupWindow(InvitationActivity.this, findViewById(R.id.my_invitation));
					setBackgroundAlpha(0.5f);
				}
			}
		});

		showTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				News news = new News();
				news.setNewsTitle("活动详情");
				news.setWebsite("http://www.charge-portal.example/cpos/html5/rule/invite_rule.html");
				// The website is set on the line above, so this check passes and the rules page
				// always opens.
				if (news.getWebsite() != null && news.getWebsite().length() > 0) {
					intent = new Intent(InvitationActivity.this, WebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("news", news);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// The network fetch runs off the UI thread; LoadData posts its results back with
		// runOnUiThread.
		Thread thread = new Thread(new LoadData());
		thread.start();
	}

	/**
	 * Coordinates arrive as strings, so a null or non-numeric value throws here and shows the
	 * toast. The QR code is square with side x2 - x1; for example, x1 = 100 and x2 = 300 give a
	 * 200 px code placed at (x1, y1).
	 */
	private void imageInfo() {
		try {
			final float x1 = Float.valueOf(invitation.getX1());
			final float y1 = Float.valueOf(invitation.getY1());
			float x2 = Float.valueOf(invitation.getX2());
			Float y2 = Float.valueOf(invitation.getY2());
			final int width = (int) (x2 - x1);

			Runnable showCodeImage = new Runnable() {
				@Override
				public void run() {
					// The invite link carries the current user's phone as the fromUser query
					// parameter, both here and in the share handlers.
					String url = invitation.getUrl() + "?fromUser=" + WebServiceUtil.phone;
					// 生成二维码并保存到本地缓存
					if (QRCodeUtil.createQRImage(url, width, width, null, "/mnt/sdcard/cpos/code.jpg")) {
						// Reads back the QR image just written to that path and overlays it on the
						// invitation image, with its corner at (x1, y1).
						Bitmap bm1 = BitmapFactory.decodeFile("/mnt/sdcard/cpos/code.jpg");
						Bitmap bm2 = BitmapUtils.getBitmapFromUri(invitation.getImgSrcApp(),
								getApplicationContext());
						// 组合图片
						final Bitmap newBitmap = BitmapUtils.combineBitmap(bm2, bm1, x1, y1);
						final int screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽（像素，如：480px）
						// Scales the merged image to 70% of screen width, keeping the aspect
						// ratio. For example, a 1080 px screen and a 750 x 1000 bitmap give a
						// scale of 756 / 750 = 1.008, so the view becomes 756 x 1008.
						final float scale = (float) (screenWidth * 0.7 / newBitmap.getWidth());
						final int nBH = (int) (newBitmap.getHeight() * scale);
						final int nBW = (int) (newBitmap.getWidth() * scale);
						// This runnable is on a worker thread, so view changes are posted to the
						// UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								codeImageView.setImageBitmap(newBitmap);
								ViewGroup.LayoutParams ps = codeImageView.getLayoutParams();
								ps.height = nBH;
								ps.width = nBW;
								codeImageView.setLayoutParams(ps);
							}
						});
					}
				}
			};
			new Thread(showCodeImage).start();
		} catch (Exception e) {
			CommonUtil.showToast(getApplication(), "参数有误！");
		}

	}

	/**
	 * Decodes a bitmap from the app's assets; on an IOException it prints the trace and returns
	 * null.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;

	}

	/**
	 * Used for any state other than "1": fixed corner (332, 478) on the bundled default image,
	 * with a 437 px QR side taken from x2 alone.
	 */
	private void defaultImageInfo() {
		final float x1 = 332;
		final float y1 = 478;
		float x2 = 437;
		try {
			final int width = (int) x2;

			Runnable showCodeImage = new Runnable() {
				@Override
				public void run() {
					String url = invitation.getUrl() + "?fromUser=" + WebServiceUtil.phone;
					if (QRCodeUtil.createQRImage(url, width, width, null, "/mnt/sdcard/cpos/code.jpg")) {
						Bitmap bm1 = BitmapFactory.decodeFile("/mnt/sdcard/cpos/code.jpg");
						Bitmap bm2 = getImageFromAssetsFile("invitation_default.jpg");
						final Bitmap newBitmap = BitmapUtils.combineBitmap(bm2, bm1, x1, y1); // 组合图片
						final int screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽（像素，如：480px）
						// Same scaling as imageInfo but to 75% of screen width; a 1080 px screen
						// gives an 810 px wide view.
						final float scale = (float) (screenWidth * 0.75 / newBitmap.getWidth());
						final int nBH = (int) (newBitmap.getHeight() * scale);
						final int nBW = (int) (newBitmap.getWidth() * scale);
						runOnUiThread(new Runnable() {
							public void run() {
								codeImageView.setImageBitmap(newBitmap);
								ViewGroup.LayoutParams ps = codeImageView.getLayoutParams();
								ps.height = nBH;
								ps.width = nBW;
								codeImageView.setLayoutParams(ps);
							}
						});
					}
				}
			};
			new Thread(showCodeImage).start();
		} catch (Exception e) {
			CommonUtil.showToast(getApplication(), "参数有误！");
		}

	}

	// 显示popWin
	public void showPopupWindow(Context context, View viewById) {
		// Each call inflates a new popup and replaces pw, so pw always refers to the most recently
		// shown window.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.my_invitationi_popup, null, false);
		// 创建弹出窗口对象
		pw = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.setOutsideTouchable(false);
		/**
		 * 设置窗体显示的位置 参数1 parent 相对于该组件的位置来显示 参数2 gravity 显示的位置 参数3 x 相对于参数2位置的 x 轴坐标 参数4 y 相对于参数2位置的 y 轴坐标
		 */
		pw.showAtLocation(viewById, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// 获得窗体的控件，来设置点击事件
		// 取消按钮
		Button btnCancel = (Button) view.findViewById(R.id.my_invitation_popup_pyq_button);
		ImageView hyImage = (ImageView) view.findViewById(R.id.my_invitation_popup_hy_image);
		ImageView pyqImage = (ImageView) view.findViewById(R.id.my_invitation_popup_pyq_image);

		// The button looked up by this id is used as a cancel button; dismissing fires the dismiss
		// listener, which restores the window alpha.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 关闭窗体 */
				pw.dismiss();
			}
		});

		// Shares the invite link, name, remarks and invitation image through shareUrl with 0 as
		// the last argument; the handler below is the same except it passes 1.
		hyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag stays false only when shareUrl reports failure; the unsupported branch sets
				// it true, so only that branch's own toast appears.
				boolean flag = false;
				if (invitation == null) {
					return;
				}
				if (weChatShareUtil.isSupportWX()) {
					String title = invitation.getName();
					String descripion = invitation.getRemarks();
					String url = invitation.getUrl() + "?fromUser=" + WebServiceUtil.phone;
					// The share image is loaded inside the click handler, on the UI thread.
					Bitmap bitmap = BitmapUtils.getBitmapFromUri(invitation.getImgSrcApp(),
							getApplicationContext());
					flag = weChatShareUtil.shareUrl(url, title, bitmap, descripion, 0);
				} else {
					CommonUtil.showToast(getApplication(), "手机上微信版本不支持分享到朋友圈！");
					flag = true;
				}
				if (!flag) {
					CommonUtil.showToast(getApplication(), "没有检测到微信！");
				}
			}
		});

		pyqImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag = false;
				if (invitation == null) {
					return;
				}
				if (weChatShareUtil.isSupportWX()) {
					String title = invitation.getName();
					String descripion = invitation.getRemarks();
					String url = invitation.getUrl() + "?fromUser=" + WebServiceUtil.phone;
					Bitmap bitmap = BitmapUtils.getBitmapFromUri(invitation.getImgSrcApp(),
							getApplicationContext());
					flag = weChatShareUtil.shareUrl(url, title, bitmap, descripion, 1);
				} else {
					CommonUtil.showToast(getApplication(), "手机上微信版本不支持分享到朋友圈！");
					flag = true;
				}
				if (!flag) {
					CommonUtil.showToast(getApplication(), "没有检测到微信！");
				}
			}

		});

		// Runs whenever the popup closes, whether by the cancel button or otherwise, so the dim
		// never outlasts the popup.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}

	// 设置添加屏幕的背景透明度
	public void setBackgroundAlpha(float bgAlpha) {
		// alpha applies to the whole activity window: 0.5 dims it while the popup is open and 1
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Background task that loads the invitation for the stored phone and token, then chooses which
	 * image layout to build.
	 */
	class LoadData implements Runnable {

		@Override
		public void run() {
			try {
				// The result is assigned before the UI runnable is posted, so that runnable reads
				// the fetched value; a null result leaves the screen unchanged.
				invitation = cposWebService.getInvitation(WebServiceUtil.phone, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (invitation != null) {
							// State "1" uses the server's image and coordinates and reveals the
							// rules link; any other state falls back to the default image.
							if (invitation.getState().equals("1")) {
								imageInfo();
								showTextView.setVisibility(View.VISIBLE);
							} else {
								defaultImageInfo();
							}
						}
					}
				});

			} catch (final Exception e) {
				// 在主线程里打印异常信息
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Failures are reported on the UI thread with the exception's message.
						CposErrorUtil.MyException(InvitationActivity.this, e.getMessage());
					}
				});
			} finally {
				// Runs on both success and failure, dismissing the progress dialog if one exists.
				runOnUiThread(new Runnable() {// 转圈控件取消显示
					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}

					}
				});
			}
		}
	}

}
