/*
 * Builds and shows a dialog that hosts web pages for SDK menu actions, and tears it down again.
 * showPage reads a ShowAction, picks a URL, the fullscreen and notice flags and a title, then
 * calls showDialog and creates the page presenter for that URL. showDialog lays out a top line,
 * title bar, dividers, page stack container and bottom bar in a RelativeLayout chained by fixed
 * ids, sized by createLayoutParams. dismiss closes the dialog, and releaseViews then frees the
 * title bar, page stack, page and context. One shared instance is reached through getInstance.
 */
package com.welvaren.sdk.support.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.core.SdkState;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.stat.StatReporter;
import com.welvaren.sdk.base.ui.DialogFactory;
import com.welvaren.sdk.base.ui.ScreenUtil;
import com.welvaren.sdk.base.util.AppUtil;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.support.SupportManager;
import com.welvaren.sdk.support.model.ForumsParams;
import com.welvaren.sdk.support.model.MenuKeyResolver;
import com.welvaren.sdk.support.model.ShowAction;
import com.welvaren.sdk.support.model.WebParams;

public class WebPanelManager {
	
	/**
	 * Shared instance, created on the first call to getInstance.
	 */
	private static WebPanelManager instance;
	private final String logTag = WebPanelManager.class.getSimpleName();
	/**
	 * Set by showDialog and createDialog, and cleared by releaseViews.
	 */
	private Context context;
	
	/**窗口默认标题**/
    private String title = "";
    /**是否显示公告 **/
    private boolean noticeMode;
    /**是否全屏网页**/
    private boolean fullscreen ; 
    /**页面横竖屏**/
    private int orientation ;
    /**根控件**/
	private RelativeLayout rootLayout;
	/**标题栏**/
	private TitleBar titleBar;
	/**页面控制器**/
	private PageStackController pageStack;
	/**展示页面的容器**/
	PagePresenter webPage; 
	/**容器**/
	Dialog dialog; 

	/**
	 * Fixed view ids that the BELOW and ABOVE rules in showDialog refer to. Each panel child that
	 * is used as an anchor needs its own id here.
	 */
	public final int topLineId = 100002;
	public final int titleBarId = 100003;
	public final int dividerId = 100005;
	public final int bottomDividerId = 100006;
	public final int bottomBarId = 100004;
	public final int rootId = 100001;
	
	/**
	 * Defaults are portrait, no notice mode and windowed; showPage resets both flags on every
	 * call.
	 */
	public WebPanelManager(){
		orientation = Configuration.ORIENTATION_PORTRAIT ;
		noticeMode = false;
		fullscreen = false ;
	}
	
	/**
	 * Checks once without the lock and again inside it, so only the first caller creates the
	 * instance.
	 */
	public static WebPanelManager getInstance(){
		if(instance == null){
			synchronized (WebPanelManager.class) {
				if(instance == null){
					instance = new WebPanelManager();
				}
			}
		}
		return instance;
	}
	
	private void openForumsDetails(Context context, ForumsParams forumsParams) {
		// The explicit action and package target one external app. queryIntentActivities confirms
		// it can be resolved before anything is started; otherwise nothing happens.
		Intent intent = new Intent("com.m4399.gamecenter.action.FORUMS_DETAILS");
		intent.setPackage("com.m4399.gamecenter");
		if (context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS).size() != 0) {
			intent.putExtra("client_id", forumsParams.clientId);
			// A null or empty forums id is left out. Any other value is parsed as an int, so a
			// non-numeric id throws, and showPage catches that.
			if (!"".equals(forumsParams.forumsId) && forumsParams.forumsId != null) {
				intent.putExtra("forums_id", Integer.parseInt(forumsParams.forumsId));
			}
			intent.putExtra("uid", forumsParams.uid);

			intent.putExtra("access_token", forumsParams.accessToken);

			context.startActivity(intent);
		}
	}
	
	private void setNoticeMode(boolean mode){
		this.noticeMode = mode;
	}
	
	private boolean isValidUrl(String url){
		if(url == null || url.trim().length() == 0 || url.trim().equalsIgnoreCase("http://") || url.trim().equalsIgnoreCase("https://")) 
			return false;
		return true;
	}
	
	//=====================private methods============================//
	private Dialog createDialog(Context context){
		// Any open dialog is dismissed and its views released first, so only one panel exists at a
		// time.
		dismiss();
		
		// Must come after dismiss, because releaseViews inside dismiss sets context to null.
		this.context = context;
		
		dialog = DialogFactory.createDialog(context, new DialogDismissListener(this));
		return dialog;
	}
	
	private RelativeLayout createRootLayout(Context context) {
		// The root is a PanelLayout tied to this manager; showDialog later adds the centred panel
		// to it.
		return new PanelLayout(this, context);
    }
	
	/**
	 * Centres the panel. Fullscreen takes the whole screen; otherwise a fixed dip size is picked
	 * by orientation and clamped to the screen minus a 10 dip margin on each side. For example, if
	 * 10 dip is 20 px on a 720x1280 screen, the limits are 680x1240, so a 640x1000 portrait size
	 * is kept, but a 600 px wide screen would clamp the width to 560.
	 */
	private RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); // 设置为居中
        
        if(fullscreen){
        	layoutParams.width = ScreenUtil.screenWidth;
            layoutParams.height = ScreenUtil.screenHeight;
        }else{
        	int margin = ScreenUtil.dip2px(10.0f);
            int maxWidth = ScreenUtil.screenWidth - (margin*2);
            int maxHeight = ScreenUtil.screenHeight - (margin*2);
        	// Landscape only when wider than tall; a square screen gets the portrait size.
        	if (ScreenUtil.screenWidth > ScreenUtil.screenHeight) {
	        	layoutParams.width = ScreenUtil.dip2px(520.0f);
	        	layoutParams.height = ScreenUtil.dip2px(320.0f);
			} else {
				layoutParams.width = ScreenUtil.dip2px(320.0f);
	        	layoutParams.height = ScreenUtil.dip2px(500.0f);
			}
        	if(layoutParams.width > maxWidth)
        		layoutParams.width = maxWidth;
        	if(layoutParams.height > maxHeight)
        		layoutParams.height = maxHeight;
        }
		return layoutParams;
	}
	
	/**
	 * Releases the title bar, page stack and page in that order and drops each reference plus the
	 * context. A second call does nothing more, since each reference is checked for null.
	 */
	private void releaseViews(){
		if(titleBar != null){
			titleBar.release();
			titleBar = null;
		}
		
		if(pageStack != null){
			pageStack.release();
			pageStack = null;
		}
		
		if(webPage != null){
			webPage.release();
			webPage = null;
		}
		context = null;
	}
	//=================================public methods====================================//
	
	public void showDialog(Context context) {
    	
    	// Builds the whole panel and shows it, using the title, fullscreen and noticeMode values
    	// that showPage set beforehand.
    	this.context = context;
    	Dialog dialog = createDialog(context);
    	// Not cancelable, so closing goes through dismiss, as the title bar's dismiss event does.
    	dialog.setCancelable(false);
		// 创建主UI控件
		rootLayout = createRootLayout(context);
		
    	DisplayMetrics dm = new DisplayMetrics();
    	if (context instanceof Activity) {
    		
    		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        	
        	Configuration cfg = context.getResources().getConfiguration();
        	
			// Orientation is updated only for an Activity context; otherwise the previous value
			// stays.
			orientation = cfg.orientation;
		}
    	
    	RelativeLayout panelLayout = new RelativeLayout(context);	
    	
    	//===================添加上分割线控件
    	TextView topLine = new TextView(context);		
		topLine.setBackgroundColor(Color.WHITE);
		int radius = ScreenUtil.dip2px(2.5f);
		// Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
		// top corners are rounded.
		float topRadii[] = new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f}; 
		GradientDrawable topLineBackground = new GradientDrawable(Orientation.LEFT_RIGHT, new int[] {0xffffffff, 0xffffffff});
		topLineBackground.setCornerRadii(topRadii);
		// The rounded background replaces the plain white colour only in windowed mode.
		if(!fullscreen) topLine.setBackgroundDrawable(topLineBackground);

		topLine.setId(topLineId);

		RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(3.0f));
		topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		panelLayout.addView(topLine, topLayoutParams);
		
		//=====================添加标题栏控件
		titleBar = new TitleBar(context);
		titleBar.getView().setId(titleBarId);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The pieces are chained top to bottom: each is placed BELOW the id of the piece above it,
        // so those ids must stay unique within the panel.
        titleParams.addRule(RelativeLayout.BELOW, topLineId); 
        titleBar.setTitle(title);
		// Title bar hide pauses the page; dismiss stops it and closes the panel.
		titleBar.setListener(new PanelListenerImpl(this));
		panelLayout.addView(titleBar.getView(), titleParams);
		
		//===================添加分割线

		TextView divider = new TextView(context);		
		divider.setBackgroundColor(Color.WHITE);
		divider.setId(dividerId);
		
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(2.4f));
		dividerParams.addRule(RelativeLayout.BELOW, titleBarId);
		panelLayout.addView(divider, dividerParams);
		
		TextView bottomDivider = new TextView(context);		
		bottomDivider.setBackgroundColor(Color.GRAY);
		bottomDivider.setId(bottomDividerId);
		
		RelativeLayout.LayoutParams bottomDividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(0.6f));
		bottomDividerParams.addRule(RelativeLayout.BELOW, dividerId);
		panelLayout.addView(bottomDivider, bottomDividerParams);
		
		//===================添加下部控件
		TextView bottomLayout = new TextView(context);
		
		int radius2 = ScreenUtil.dip2px(2.5f);
		// Only the bottom corners are rounded.
		float bottomRadii[] = new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius2, radius2, radius2, radius2}; 
		GradientDrawable bottomBackground = new GradientDrawable(Orientation.LEFT_RIGHT, new int[] {0xffffffff, 0xffffffff});
		bottomBackground.setCornerRadii(bottomRadii); 
		bottomLayout.setBackgroundDrawable(bottomBackground);
		
		bottomLayout.setId(bottomBarId);
		
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(5.0f));
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// In fullscreen the bottom bar is not added, so the page container's ABOVE rule finds no
		// anchor and the container reaches the panel bottom.
		if(!fullscreen){
			panelLayout.addView(bottomLayout, bottomLayoutParams);			
		}
		

		//===================添加网页展示页面容器
		pageStack = new PageStackController(context);
		pageStack.setListener(new PageStackListener(this));
		RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The page stack fills the space between the bottom divider and the bottom bar.
		pageParams.addRule(RelativeLayout.BELOW, bottomDividerId);
        pageParams.addRule(RelativeLayout.ABOVE, bottomBarId);
		panelLayout.addView(pageStack.getContainer(), pageParams);
		
		//====================添加阴影控件
		TextView shadowLayout = new TextView(context);
		GradientDrawable gd = new GradientDrawable(
				Orientation.TOP_BOTTOM,
				new int[] {0xffffffff, 0xffffffff});
		gd.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f}); 
		shadowLayout.setBackgroundDrawable(gd);
		// The gradient view in notice mode is placed ABOVE this id.
		shadowLayout.setId(101001);
		
		//====================添加渐变过渡控件
		TextView gradientView = new TextView(context);
		// Fades from transparent to white toward the bottom, over the end of the page content.
		GradientDrawable gradientBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0x00ffffff, 0xffffffff});
		gradientView.setBackgroundDrawable(gradientBackground);
		
		RelativeLayout.LayoutParams shadowParams = null;
		RelativeLayout.LayoutParams gradientParams = null;
		// Only notice pages get the white strip and the fade: at the very bottom in fullscreen, or
		// just above the bottom bar otherwise.
		if (noticeMode) {
			if(fullscreen){
				shadowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(8.0f));
		        shadowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				panelLayout.addView(shadowLayout, shadowParams);
				
				gradientParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(20.0f));
				gradientParams.addRule(RelativeLayout.ABOVE, 101001);
				panelLayout.addView(gradientView, gradientParams);
			}else{
				shadowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(8.0f));
		        shadowParams.addRule(RelativeLayout.ABOVE, bottomBarId);
				panelLayout.addView(shadowLayout, shadowParams);
				
				gradientParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(20.0f));
				gradientParams.addRule(RelativeLayout.ABOVE, 101001);
				panelLayout.addView(gradientView, gradientParams);
			}
			
		}		
		//============================
		RelativeLayout.LayoutParams params = createLayoutParams();
		rootLayout.addView(panelLayout, params);
		
		// The root layout becomes the whole dialog content; the panel inside it carries the size
		// and centring.
		dialog.setContentView(rootLayout);
		dialog.show();	    
    }
	
	/**
	 * Does nothing for a null action. SHOW_SOCIETY either hands off to an installed external app
	 * and returns, or falls back to its URL in fullscreen with extra params. SHOW_WEB takes the
	 * URL, the extra-params flag and the fullscreen flag from WebParams. Any other action leaves
	 * url empty, and isValidUrl rejects it.
	 */
	public void showPage(Context context, ShowAction action) {
		if (action != null) {
			/**
			 * 每请求一个页面后，修改页面显示的参数设置。
			 */
			SdkState.reset();
			
			// Reset on every request so that flags from the previous page do not carry over.
			fullscreen = false ;
			noticeMode = false ;
			
			String url = "";
			int appParams = 0;
			if("SHOW_SOCIETY".equals(action.action)){
				//游戏圈入口特殊处理
				if(AppUtil.hasGameCenter(context)){
					// Temporary accounts get a bind prompt instead of the forums, and no panel is
					// shown.
					if(LoginManager.getInstance().getCurrentUser().isTempAccount()){
						
						StatReporter.report(context, "assi", "acm_quanzi_bind_temp", "");
						WelvarenSDK.getInstance().notifyChanged("base", "showBindTemp", null);
						return;
					}
					
					StatReporter.report(context, "assi", "acm_quanzi", "");
					// SHOW_SOCIETY actions must carry ForumsParams for this cast.
					ForumsParams para = (ForumsParams)action.params;
					try {
						openForumsDetails(context, para);	
					} catch (Exception e) {
						StatReporter.report(context, "assi", "acm_quanzi_failed", "");
						e.printStackTrace();
					}
					
					// Returns whether or not the launch worked; no web panel is shown on this
					// path.
					return;
				}	
				
				StatReporter.report(context, "assi", "acm_quanzi_web", "");
				ForumsParams para = (ForumsParams)action.params;
				
				url = para.url;
				fullscreen = true;
				// The web fallback always appends the SDK params.
				appParams = 1;
			}
			
			if("SHOW_WEB".equals(action.action)){
				
				// The statistic name comes from the resolved menu key with its "assi_menu_" prefix
				// removed; for example, a key resolving to "assi_menu_x" reports "acm_x".
				if (action!=null && MenuKeyResolver.resolve(action.key) != null) {
					StatReporter.report(context, "assi", "acm_" + MenuKeyResolver.resolve(action.key).replace("assi_menu_", ""), "");
				}
				
				WebParams params = (WebParams)action.params;
				url = params.url;
				appParams = params.appendParams;
				// Only a flag of exactly 1 means fullscreen.
				fullscreen = (params.fullscreenFlag == 1);
			}

            if (!isValidUrl(url)) {
                LogUtil.e(logTag, "checkUrl , url is illegal");
                return;
            }
			
			// If the panel views are missing, any leftover dialog is dismissed first; showDialog
			// dismisses again through createDialog in any case.
			if(titleBar == null || pageStack == null){
				dismiss();
			}
			
			url = url.trim();
			String fullUrl = url;
			String addParam = "&";
        	if (url.indexOf("?") < 0) addParam = "?";
        	
        	if (appParams != 0) fullUrl = url + addParam + SupportManager.getInstance().buildParams();
            LogUtil.d(logTag, "showWeb, url is " + fullUrl);
			
			// Matching uses the trimmed URL without the extra params. The account centre URL gets
			// its own fixed title and an AccountCenterPage.
			if(url.contains("mycenter/main")){
				title = "\u5e10\u53f7\u8bbe\u7f6e";
				
				// title is assigned before this call because showDialog passes it to the title
				// bar.
				showDialog(context);
				webPage = new AccountCenterPage(context, this, title, fullUrl);
			}else{
				//进行标题识别匹配
				if(url.contains("/gift")){
					title = "\u6e38\u620f\u793c\u5305";
				}else if(url.contains("bbs.example") || url.contains("open_youxiquan")){
					title = "\u6e38\u620f\u8bba\u575b";
				}else if(url.contains("/notice/home")){
					title = "\u516c\u544a";
					// Notice pages also switch on noticeMode, which showDialog reads to add the
					// bottom strip and fade.
					setNoticeMode(true);
				}else if(url.contains("/strategy/home")){
					title = "\u6e38\u620f\u653b\u7565";
				}else if(url.contains("/kefu/faq")){
					title = "\u5e38\u89c1\u95ee\u9898";
				}else if(url.contains("/kefu/ser")){
					title = "\u5ba2\u670d\u4e2d\u5fc3";
				}else{
					title = "\u6e38\u620f\u5b98\u7f51";
				}
				
				showDialog(context);
				webPage = new WebPage(context, this, title, fullUrl);
			}
		}
	}
	
	/**
	 * Closes the dialog if it is showing, drops it, then releases all views and the context.
	 * createDialog also calls it before building a new dialog.
	 */
	public void dismiss(){
		if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
		releaseViews();
	}

	
	public TitleBar getTitleBar(){
		return titleBar;
	}
	
	public PageStackController getPageStack(){
		return pageStack;
	}
	
	/**
	 * Pauses the current page if there is one, the same as the title bar's hide event.
	 */
	public void pauseWebPage() {
		if (webPage != null) {
			webPage.pause();
		}
	}
}
