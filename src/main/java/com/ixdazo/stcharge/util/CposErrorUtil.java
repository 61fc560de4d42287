package com.ixdazo.stcharge.util;

import android.content.Context;

public class CposErrorUtil {

	/**
	 * Shows a failed server call to the user: the server's or the connection's message.
	 */
	public static void MyException(Context context, String message) {
		// A null message means the exception carried none.
		CommonUtil.showToast(context, message != null ? message : "服务器网络通信发生故障,请联系工作人员");
	}

}
