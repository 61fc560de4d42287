/* Stand-in for the Tencent COS upload SDK, which no registry serves (see COSClient). */
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {

	private COSEndPoint endPoint;

	public void setEndPoint(COSEndPoint endPoint) {
		this.endPoint = endPoint;
	}

}
