/*
 * Receives the WeChat SDK's callbacks after the app hands a request to WeChat. Each launch or
 * re-delivered intent goes to handleIntent with this activity as handler, and the activity then
 * finishes at once, so it never stays on screen. onResp reacts only to send-message results: a
 * short toast on success, nothing when the user cancels, and a long toast for any other error
 * code.
 */
package com.belmevan.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belmevan.android.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity
		implements
			IWXAPIEventHandler {
	private IWXAPI mWxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is created and registered before handleIntent because onNewIntent reuses
		// this same field.
		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		mWxApi.registerApp("YOUR_WECHAT_APP_ID");
		mWxApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent keeps getIntent in step with the newest delivery.
		setIntent(intent);
		mWxApi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp response) {
		// Responses of every other type are ignored.
		if (response.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			if (response.errCode == BaseResp.ErrCode.ERR_OK) {
				Toast.makeText(this, R.string.toast_share_success,
						Toast.LENGTH_SHORT).show();
			} else if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				// user cancelled sharing: no toast
			} else {
				Toast.makeText(this, R.string.toast_share_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
