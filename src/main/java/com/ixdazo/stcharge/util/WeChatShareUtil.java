package com.ixdazo.stcharge.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares web pages through WeChat with its OpenSDK.
 */
public class WeChatShareUtil {

	private static final String APP_ID = "YOUR_WX_APP_ID";

	/**
	 * One instance per process, built the first time it is asked for.
	 */
	private static WeChatShareUtil instance;

	private final IWXAPI api;

	private WeChatShareUtil(Context context) {
		// Built with the application context, so holding the singleton does not hold the calling
		// activity.
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
		api.registerApp(APP_ID);
	}

	public static synchronized WeChatShareUtil getInstance(Context context) {
		if (instance == null) {
			instance = new WeChatShareUtil(context);
		}
		return instance;
	}

	/**
	 * Whether WeChat is installed and new enough to share to Moments.
	 */
	public boolean isSupportWX() {
		return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
	}

	/**
	 * Sends a web page message to scene 0 (a friend) or 1 (Moments); says whether it was sent.
	 */
	public boolean shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			// The thumbnail is scaled to 120 x 120. A null thumb sends the message without one.
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any scene other than 1 goes to a chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}

}
