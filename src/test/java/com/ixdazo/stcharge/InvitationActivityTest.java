/*
 * Drives the invitation screen under Robolectric against a local test server whose answer depends
 * on the phone number. Depending on the account, the screen gets the server's own image with a QR
 * code placed by its coordinates, the bundled image, a bad coordinate, or a refused stale token.
 * Results from background work are awaited on the main looper.
 */
package com.ixdazo.stcharge;

import static com.ixdazo.stcharge.TestSupport.server;
import static com.ixdazo.stcharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdazo.stcharge.view.RoundRectImageView;
import com.ixdazo.stcharge.webservice.WebServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the combined image
public class InvitationActivityTest {

	/**
	 * Sets the server address and the static sign-in fields first, so they are in place when setup
	 * runs create, start and resume.
	 */
	private InvitationActivity start(String phone, String token) throws Exception {
		server();
		WebServiceUtil.phone = phone;
		WebServiceUtil.token = token;
		return Robolectric.buildActivity(InvitationActivity.class).setup().get();
	}

	/** Waits for the combined image of the given width and checks its size on screen. */
	private Bitmap codeImage(InvitationActivity activity, int width, double share) throws Exception {
		RoundRectImageView view = activity.findViewById(R.id.my_invitation_code_image_view);
		// Matching the width ends the wait only at an image of the expected size, not at an
		// earlier drawable.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
		int screen = activity.getResources().getDisplayMetrics().widthPixels;
		// The view must take the given share of the screen width, within a pixel: 1080 pixels at
		// 0.7 gives 756.
		assertEquals(screen * share, view.getLayoutParams().width, 1);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static boolean dark(int pixel) {
		// Black sums to 0 and counts as dark; white sums to 765 and does not.
		return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 150;
	}

	@Test
	public void serverInvitationShowsQrCodeOnItsImageAndOpensTheRules() throws Exception {
		InvitationActivity activity = start("13800000001", "token-1");
		// A 200-pixel code side matches x2 - x1 with x1 = 100 and x2 = 300.
		Bitmap image = codeImage(activity, 400, 0.7);
		assertEquals(500, image.getHeight());
		// the server's blue image around the 200 x 200 code at (100, 200): its quiet zone, its finder
		assertTrue(Color.blue(image.getPixel(98, 198)) > 150 && Color.blue(image.getPixel(302, 402)) > 150);
		// Two pixels inside the code's corner is its white quiet zone; twenty pixels in is the
		// black finder pattern.
		assertFalse(dark(image.getPixel(102, 202)));
		assertTrue(dark(image.getPixel(120, 220)));

		TextView rules = activity.findViewById(R.id.my_invitation_show_text_view);
		assertEquals(View.VISIBLE, rules.getVisibility());
		rules.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("活动详情", ((TextView) web.findViewById(R.id.web_title_text_view)).getText().toString());
		assertEquals("http://www.charge-portal.example/cpos/html5/rule/invite_rule.html",
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void otherStateUsesTheBundledImage() throws Exception {
		InvitationActivity activity = start("13800000002", "token-2");
		// The probes at (330, 476) and (771, 917) sit two pixels outside opposite corners of the
		// 437-pixel code: 332 + 437 = 769, plus 2 gives 771.
		Bitmap image = codeImage(activity, 800, 0.75);
		// the bundled orange image around the 437 x 437 code at (332, 478)
		assertTrue(Color.red(image.getPixel(330, 476)) > 150 && Color.red(image.getPixel(771, 917)) > 150);
		assertFalse(dark(image.getPixel(334, 480)));
		assertTrue(dark(image.getPixel(356, 502)));
		assertEquals(View.GONE, activity.findViewById(R.id.my_invitation_show_text_view).getVisibility());
	}

	@Test
	public void badCoordinateAndRefusalAreToasted() throws Exception {
		// The second start reuses the running server with the first account but a stale token;
		// both failures must end as toasts.
		start("13800000003", "token-3");
		waitFor(() -> "参数有误！".equals(ShadowToast.getTextOfLatestToast()));
		start("13800000001", "stale");
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sharePopupDimsTheWindowAndToastsWithoutWeChat() throws Exception {
		InvitationActivity activity = start("13800000002", "token-2");
		activity.findViewById(R.id.my_invitation_show_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
		activity.findViewById(R.id.my_invitation_show_button).performClick();
		// A second click must reuse the open popup rather than build another one.
		assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		for (int id : new int[] { R.id.my_invitation_popup_hy_image, R.id.my_invitation_popup_pyq_image }) {
			ShadowToast.reset();
			popup.getContentView().findViewById(id).performClick();
			// The test device has no WeChat, so both the friend icon and the Moments icon are
			// expected to give the same unsupported message.
			waitFor(() -> "手机上微信版本不支持分享到朋友圈！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, ShadowToast.shownToastCount());
		}
		// This button closes the popup and must bring the window back to full opacity.
		popup.getContentView().findViewById(R.id.my_invitation_popup_pyq_button).performClick();
		assertFalse(popup.isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
	}

}
