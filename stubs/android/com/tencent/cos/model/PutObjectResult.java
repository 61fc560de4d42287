/*
 * Stand-in for the Tencent COS upload SDK, which no registry serves: only the members the app
 * calls. Uploads are stored in a local folder (see COSClient).
 */
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {

	/** Where the uploaded object can be read. */
	public String access_url;

}
