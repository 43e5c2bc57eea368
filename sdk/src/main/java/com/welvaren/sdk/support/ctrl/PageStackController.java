/*
 * Keeps a stack of StackPage objects inside one white FrameLayout and swaps their views as pages
 * are pushed and popped. push links the new page to the current top through setPrevious, appends
 * it to pageList and runs transitPage. transitPage either swaps the views at once or fades the old
 * view out while a loading view covers the container, and PageTransitionListener finishes the
 * animated case. pop follows getPrevious back one page, removes the popped page and releases it.
 * The animating, popping and locked flags make push and pop return without effect while they are
 * set.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 页面栈控制器，使用push操作的先放进栈，再执行相应的进出栈动画
 * <br>-Stack operated by list right now
 *
 */
public class PageStackController extends BaseController {
	/**
	 * Holds every page view. Each add is preceded by containsView so the same view is never
	 * attached twice.
	 */
	FrameLayout container ;
	/**
	 * Current top of the stack. Earlier pages are reached through getPrevious links, not through
	 * pageList order.
	 */
	private StackPage topPage;
	private ArrayList<StackPage> pageList = new ArrayList<StackPage>();
	StackListener listener;
	/**
	 * Set by transitPage when both views exist. It is cleared right away for an immediate change,
	 * or by PageTransitionListener.onAnimationEnd for an animated one.
	 */
	boolean animating = false;
	boolean popping = false;
	boolean locked = false;
    private LoadingView loadingView;
	
	public PageStackController(Context context) {
		super(context);
		createContainer();
	}
	
	/**
	 * Length in milliseconds of the fade applied to the outgoing view.
	 */
	private static final long ANIMATION_DURATION = 400;

	/**
	 * Used by pop. It swaps visibility at once with no animation, then shows the page below the
	 * new top so it is kept ready.
	 */
	private void switchPage(StackPage fromPage, StackPage toPage) {
		View toView = ((toPage == null) ? null : toPage.getView());
		View fromView = ((fromPage == null) ? null : fromPage.getView());
		if (toView == null && fromView == null) return;
		if (container == null) return;
		
		// 清除原动画
		fromView.clearAnimation();
		toView.clearAnimation();
		
		// 进行页面转换，无效果
		fromView.setVisibility(View.GONE);
		toView.setVisibility(View.VISIBLE);
		
		// 显示下一页时，上一页需正确缓冲
		if (toPage.getPrevious() != null) {
			toPage.getPrevious().show();
		}
	}
	
	/**
	 * Called by push with the old top and the new page. When only one view exists it is attached
	 * and shown; when both exist, both are attached and the change is immediate or animated
	 * depending on the flag.
	 */
	private void transitPage(StackPage fromPage, StackPage toPage, boolean animation) {
		View toView = ((toPage == null) ? null : toPage.getView());
		View fromView = ((fromPage == null) ? null : fromPage.getView());
		if (toView == null && fromView == null) {
			return;
		}
		if (container == null) {
			return;
		}
		// First push onto an empty stack: fromPage is null, so only the new view is attached and
		// shown.
		if (toView != null && fromView == null) {
			if (!containsView(toView)) {
				container.addView(toView);
			}
			
			toPage.show();
		} else if (toView == null && fromView != null) {
			if (!containsView(fromView)) {
				container.addView(fromView);
			}
			fromPage.show();
		} else {
			// Set before the branch so that during an animated change push and pop stay blocked
			// until onAnimationEnd clears it.
			animating = true;
			// 加入容器
			if (!containsView(fromView)) {
				container.addView(fromView);
			}
			if (!containsView(toView)) {
				container.addView(toView);
			}
			
			// 清除原动画
			fromView.clearAnimation();
			toView.clearAnimation();
			
			if (!animation) {
				animating = false;
				
				
				// 进行页面转换，无效果
				fromPage.hide();
				toPage.show();
				if (toPage instanceof StackPage) {
					// PageWithTarget and PageWithTargetAlt pass their own data field to their
					// presenter; any other page passes the presenter itself.
					if (toPage instanceof PageWithTarget) {
						((PageWithTarget)toPage).presenter.setData(((PageWithTarget)toPage).data);
					} else if (toPage instanceof PageWithTargetAlt) {
						((PageWithTargetAlt)toPage).presenter.setData(((PageWithTargetAlt)toPage).data);
					} else {
						toPage.presenter.setData(toPage.presenter);
					}
					if (!fromPage.isCached())
					{
						fromPage.show();
					}
					// After the page data above, the presenter receives a PushPageListener bound
					// to this controller.
					toPage.presenter.setData(new PushPageListener(this));
				}
			} else {
				
				// The loading view sits over the page views until PageTransitionListener calls
				// hideLoading when the fade ends.
				showLoading();
				
				// 创建动画并添加动画监听器
				Animation transAnim = new AlphaAnimation(1.0f, 0.0f);	
				
				// The old view fades from opaque to transparent over 400 ms, once. Its listener
				// then hides it, shows the new view and clears animating.
				transAnim.setDuration(ANIMATION_DURATION);
				transAnim.setRepeatCount(0);
				transAnim.setAnimationListener(new PageTransitionListener(
						this, fromPage, fromView, toView, toPage));

				// 进行页面转换
				
				fromView.setAnimation(transAnim);
				transAnim.startNow();
			}
		}
	}

	/**
	 * Compares each direct child by identity. Returns false when there is no container.
	 */
	private boolean containsView(View view) {
		if (container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				if (view == container.getChildAt(i)) return true;
			}
			return false;
		} else {
			return false;
		}
	}
	
	private void checkState() {
		if (topPage == null) return;
	}

	
	/**
	 * Creates the loading view on first use and reuses it for later transitions. It is attached to
	 * the container only once.
	 */
	private void showLoading() {
		if (loadingView == null) {
			loadingView = new LoadingView(context);
		}
		if (!containsView(loadingView.getView())) {
			container.addView(loadingView.getView());
		}
		loadingView.show();
	}
	
	/**
	 * Package-private so that PageTransitionListener can call it when the fade ends.
	 */
	final void hideLoading() {
		if (loadingView != null) {
			loadingView.hide();
		}
	}
	
	/**
	 * Releases the loading view, then every page still in pageList, then drops the listener and
	 * the base references.
	 */
	@Override
	public void release() {
		hideLoading();
		if (loadingView != null) {
			loadingView.release();
			loadingView = null;
		}
		
		topPage = null;
		StackPage iter;
		for (int i = 0; i < pageList.size(); ++i) {
			iter = pageList.get(i);
			if (iter != null) iter.release();
		}
		pageList.clear();
		listener = null;
		super.release();
	}
	
	/**
	 * Ignored while a change is running, when the stack is locked with a page on top, or for a
	 * null page.
	 */
	public void push(StackPage page, boolean animation) {
		if (animating || popping) return;
		if (topPage != null && locked) return;
		if (page == null) return;
		
		StackPage lastPage = topPage;
		// The previous link is what pop follows back, so it must be set before the page becomes
		// top.
		page.setPrevious(lastPage);
		pageList.add(page);
		transitPage(lastPage, page, animation);
		// topPage moves only after transitPage, so the transition sees the old top as fromPage.
		topPage = page;
		topPage.setData(new StackChangeListener(this));
		if (listener != null) {
			listener.onPush();
		}
	}

	public void setListener(StackListener listener) {
		this.listener = listener;
	}

	/**
	 * The white background shows behind the pages while they fade.
	 */
	public void createContainer() {
		container = new FrameLayout(context);
		container.setBackgroundColor(Color.WHITE);
	}

	public View getContainer() {
		return container;
	}

	/**
	 * Does nothing when the top page has no previous page, so the first pushed page is never
	 * popped this way.
	 */
	public void pop() {
		checkState();
		if (animating || popping) return;
		if (topPage != null && locked) return;

		StackPage lastPage = topPage == null ? null : topPage.getPrevious();
		if (lastPage != null) {
			popping = true;
			StackPage poppedPage = topPage;
			// Runs before topPage moves, so fromPage is the page being removed.
			switchPage(topPage, lastPage);
			topPage = lastPage;
			pageList.remove(poppedPage);
			
			// Removal of the view is posted to the container to run later, while the page object
			// is released right away.
			if (containsView(poppedPage.getView())) {
				container.post(new PopPageTask(this, poppedPage));
			}
			poppedPage.release();
			
			if (listener != null) {
				listener.onPop();
			}
		}
	}

	public StackPage getTopPage() {
		return topPage;
	}
	
}
