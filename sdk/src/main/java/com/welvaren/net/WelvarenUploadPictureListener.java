/*
 * Upload callbacks: onStart before queuing, onLoading after each chunk, then onSuccess with the
 * URL or onFailure.
 */
package com.welvaren.net;

public interface WelvarenUploadPictureListener {
	void onStart();

	void onLoading(long total, long current);

	void onSuccess(String url);

	void onFailure(String message);

	void onCancelled();
}
