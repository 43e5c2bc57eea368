/*
 * Base for controllers that hold an Android Context and one untyped data object; release clears
 * both references.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;

/**
 * 抽象控制器
 * <br>-提供内部数据的设置，获取支持
 *
 */
public abstract class BaseController {
	public Context context = null;
	protected Object data = null;
	public BaseController(Context context) {
		this.context = context;
	}
	public void release() {
		context = null;
		data = null;
	}
	public void setData(Object data) { this.data = data;}
	public Object getData() { return data;}
}
