/*
 * wrap gives a SupportException whose message is the cause's toString and whose cause is the
 * wrapped exception, so the original stack trace stays reachable.
 */
package com.welvaren.sdk.support.model;

public class SupportException extends Exception {

	public SupportException(String message) {
		super(message);
	}

	public static SupportException wrap(Exception e) {
		SupportException wrapped = new SupportException(e.toString());
		wrapped.initCause(e);
		return wrapped;
	}
}
