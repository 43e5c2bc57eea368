/*
 * An empty subclass declared under this package name; all behaviour comes from
 * WXEventHandlerActivity.
 */
package com.sy4399.jdgd.wxapi;

import com.welvaren.sdk.wxapi.WXEventHandlerActivity;

public class WXEntryActivity extends WXEventHandlerActivity {
}
