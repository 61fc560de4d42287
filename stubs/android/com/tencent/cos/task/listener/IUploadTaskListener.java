/* Stand-in for the Tencent COS upload SDK, which no registry serves (see COSClient). */
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {

	void onProgress(COSRequest request, long currentSize, long totalSize);

	void onSuccess(COSRequest request, COSResult result);

	void onFailed(COSRequest request, COSResult result);

	void onCancel(COSRequest request, COSResult result);

}
