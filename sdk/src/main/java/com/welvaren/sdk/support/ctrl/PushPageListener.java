/*
 * Holds the PageStackController passed to its constructor in a final field.
 */
package com.welvaren.sdk.support.ctrl;

class PushPageListener {

	final PageStackController stack;

	PushPageListener(PageStackController stack) {
		this.stack = stack;
	}
}
