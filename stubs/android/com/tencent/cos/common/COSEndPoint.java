/*
 * Stand-in for the Tencent COS upload SDK, which no registry serves: only the members the app
 * calls. Uploads are stored in a local folder (see COSClient).
 */
package com.tencent.cos.common;

/** The storage region; uploads here stay local whatever it is. */
public enum COSEndPoint {
	COS_GZ
}
