/*
 * Holds one PageTransitionListener, fixed at construction.
 */
package com.welvaren.sdk.support.ctrl;

class AnimationEndTask {

	final PageTransitionListener listener;

	AnimationEndTask(PageTransitionListener listener) {
		this.listener = listener;
	}
}
