/* Stand-in for the Tencent COS upload SDK, which no registry serves (see COSClient). */
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {

	private String bucket;

	private String cosPath;

	private String srcPath;

	private String insertOnly;

	private String sign;

	private IUploadTaskListener listener;

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getCosPath() {
		return cosPath;
	}

	public void setCosPath(String cosPath) {
		this.cosPath = cosPath;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public void setInsertOnly(String insertOnly) {
		this.insertOnly = insertOnly;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public IUploadTaskListener getListener() {
		return listener;
	}

	public void setListener(IUploadTaskListener listener) {
		this.listener = listener;
	}

}
