package com.ixdazo.stcharge;

import android.app.Activity;

import com.ixdazo.stcharge.view.ProgersssDialog;
import com.ixdazo.stcharge.webservice.CposWebService;

/**
 * Base of the app's screens: holds the progress dialog that a screen shows while it waits and the
 * web service it talks to the server through.
 */
public class BaseActivity extends Activity {

	/**
	 * May stay null; screens check it before dismissing, as LoadData does.
	 */
	protected ProgersssDialog progersssDialog;

	protected CposWebService cposWebService;

}
