/*
 * Checked exception carrying only a message; it is the type WelvarenDialogListener.onError
 * receives.
 */
package com.welvaren.net;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
