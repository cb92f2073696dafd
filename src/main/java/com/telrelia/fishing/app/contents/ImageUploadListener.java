/*
 * Callback pair reporting an uploaded image's URL or the upload's failure.
 */
package com.telrelia.fishing.app.contents;

public interface ImageUploadListener{
	void uploadSuccess(String url);
	void uploadFailed();
}
