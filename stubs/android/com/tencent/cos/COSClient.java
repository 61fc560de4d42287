/*
 * Stand-in for the Tencent COS upload SDK, which no registry serves: only the members the app
 * calls. Uploads are stored in a local folder (see COSClient).
 */
package com.tencent.cos;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSClient {

	private final File root;

	public COSClient(Context context, String appid, COSClientConfig config, String userKey) {
		root = new File(context.getFilesDir(), "cos/" + appid);
	}

	/**
	 * Uploads on the calling thread: refuses a missing signature or source file, else copies the
	 * file to root/bucket/cosPath, reporting progress, and answers its file URL as access_url.
	 */
	public PutObjectResult putObject(PutObjectRequest request) {
		PutObjectResult result = new PutObjectResult();
		File src = new File(String.valueOf(request.getSrcPath()));
		File dest = new File(root, request.getBucket() + "/" + request.getCosPath());
		if (request.getSign() == null || request.getSign().isEmpty()) {
			result.code = -96;
			result.msg = "signature is missing";
		} else if (!src.isFile()) {
			result.code = -1;
			result.msg = "source file not found: " + request.getSrcPath();
		} else {
			dest.getParentFile().mkdirs();
			try (InputStream in = new FileInputStream(src);
					OutputStream out = new FileOutputStream(dest)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					request.getListener().onProgress(request, done, src.length());
				}
				result.code = 0;
				result.msg = "SUCCESS";
				result.access_url = Uri.fromFile(dest).toString();
				request.getListener().onSuccess(request, result);
				return result;
			} catch (IOException e) {
				result.code = -2;
				result.msg = e.toString();
			}
		}
		request.getListener().onFailed(request, result);
		return result;
	}

}
