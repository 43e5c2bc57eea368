/*
 * Receives the outcome of Welvaren's QR-code calls; ServerCall uses only onComplete and
 * onWelvarenException.
 */
package com.welvaren.net;

import android.os.Bundle;

public interface WelvarenDialogListener {
	void onWelvarenException(WelvarenException e);

	void onError(DialogError e);

	void onComplete(Bundle values);

	void onCancel();
}
