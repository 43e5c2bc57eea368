/*
 * Completes an animated push that PageStackController.transitPage starts. When the fade of the old
 * view starts, the page below the old page is hidden. When it ends, the old view is hidden, the
 * new one is shown, animating is cleared and the loading view is hidden. The new page's presenter
 * then receives its data and then an AnimationEndTask, in the same order as the immediate branch
 * of transitPage.
 */
package com.welvaren.sdk.support.ctrl;

import android.view.View;
import android.view.animation.Animation;

/**
 * 页面跳转监听器，用于实现跳转时的动画效果监听动画的开始和结束或重复
 *
 */
class PageTransitionListener implements Animation.AnimationListener {

    /**
     * Controller whose animating flag and loading view this listener resets.
     */
    final PageStackController stack;

    final StackPage fromPage;

    final View fromView;

    final View toView;

    final StackPage toPage;

    PageTransitionListener(PageStackController stack, StackPage fromPage,
            View fromView, View toView, StackPage toPage) {
        this.stack = stack;
        this.fromPage = fromPage;
        this.fromView = fromView;
        this.toView = toView;
        this.toPage = toPage;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fromView.clearAnimation();
        fromView.setVisibility(View.GONE);
        toView.setVisibility(View.VISIBLE);
        stack.animating = false;
        
        stack.hideLoading();
        if ((toPage instanceof StackPage)) {
        	if (toPage instanceof PageWithTarget) {
				((PageWithTarget)toPage).presenter.setData(((PageWithTarget)toPage).data);
			} else if (toPage instanceof PageWithTargetAlt) {
				((PageWithTargetAlt)toPage).presenter.setData(((PageWithTargetAlt)toPage).data);
			} else {
				toPage.presenter.setData(toPage.presenter);
			}
        	if (!fromPage.isCached())
        	{
        		fromPage.show() ;
        	}
        	toPage.presenter.setData(new AnimationEndTask(this));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (fromPage.getPrevious() != null) {
            fromPage.getPrevious().hide();
        }
    }
}
