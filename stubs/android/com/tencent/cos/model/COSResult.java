/* Stand-in for the Tencent COS upload SDK, which no registry serves (see COSClient). */
package com.tencent.cos.model;

/** code 0 is success; msg tells why not. */
public class COSResult {

	public int code;

	public String msg;

}
