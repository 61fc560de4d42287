/* Stand-in for the Tencent COS upload SDK, which no registry serves (see COSClient). */
package com.tencent.cos.common;

/** The storage region; uploads here stay local whatever it is. */
public enum COSEndPoint {
	COS_GZ
}
