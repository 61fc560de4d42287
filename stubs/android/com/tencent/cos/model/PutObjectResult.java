/* Stand-in for the Tencent COS upload SDK, which no registry serves (see COSClient). */
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {

	/** Where the uploaded object can be read. */
	public String access_url;

}
