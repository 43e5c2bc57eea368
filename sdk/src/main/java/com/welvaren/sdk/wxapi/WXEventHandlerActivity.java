/*
 * Receives WeChat's intent, hands it to the WeChat API with itself as the handler, and finishes
 * immediately. onResp maps a send-message response to SharePlugin's codes: ERR_OK gives 1,
 * ERR_USER_CANCEL gives 2 and any other error gives 0. Other response types and all requests are
 * ignored.
 */
package com.welvaren.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvaren.sdk.base.config.AppConfig;

/**
 * 微信回调页面：把微信的intent交给微信SDK，分享结果交回SharePlugin的回调，然后关闭
 */
public class WXEventHandlerActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, AppConfig.getInstance(this).wxAppId, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			SharePlugin.answer(resp.errCode == BaseResp.ErrCode.ERR_OK ? 1
					: resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 2 : 0);
		}
	}
}
