/*
 * Turns an opened system notification into an in-app broadcast. The title, summary and extras go
 * into a PushMessage, which is sent with the POPUP_MESSAGE action and limited to this app's
 * package, and the activity then finishes at once.
 */
package com.quanovex.devframework.rn.aliyun.apppush.activity;

import android.content.Intent;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.quanovex.devframework.rn.aliyun.apppush.pojo.PushMessage;

import java.util.Map;

public class PushPopupActivity extends AndroidPopupActivity {
	@Override
	protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
		Intent intent = new Intent();
		intent.setAction("com.quanovex.devframework.rn.aliyun.apppush.POPUP_MESSAGE");
		intent.setPackage(getPackageName());
		PushMessage pushMessage = new PushMessage();
		pushMessage.setTitle(title).setSummary(summary).setExtra(extraMap);
		intent.putExtra("QUANOVEX_PUSH_POPUP_MESSAGE",pushMessage);
		this.sendBroadcast(intent);

		finish();
	}
}
