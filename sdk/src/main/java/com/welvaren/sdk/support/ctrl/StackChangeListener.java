/*
 * Holds the PageStackController passed to its constructor in a final field.
 */
package com.welvaren.sdk.support.ctrl;

class StackChangeListener {

	final PageStackController stack;

	StackChangeListener(PageStackController stack) {
		this.stack = stack;
	}
}
