/*
 * Stand-in for the Aliyun push SDK's AndroidPopupActivity (com.alibaba.sdk.android.push, not served
 * by any registry): the activity a vendor notification opens. onCreate reads the notification from
 * its intent and hands it to onSysNoticeOpened. The intent uses the extras of the MessageReceiver
 * stand-in: "title", "summary" and "extraMap" (a JSON object string; absent or blank gives a null
 * map, a value that is not a JSON object is passed as an empty map).
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent == null ? null : intent.getStringExtra(MessageReceiver.EXTRA_TITLE);
        String summary = intent == null ? null : intent.getStringExtra(MessageReceiver.EXTRA_SUMMARY);
        String extra = intent == null ? null : intent.getStringExtra(MessageReceiver.EXTRA_EXTRA_MAP);
        onSysNoticeOpened(title, summary, parseExtraMap(extra));
    }

    private static Map<String, String> parseExtraMap(String extra) {
        if (extra == null || extra.trim().isEmpty()) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(extra);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.isNull(key) ? null : json.get(key).toString());
            }
        } catch (JSONException e) {
            Log.w("MPS:PopupActivity", "extraMap is not a JSON object: " + extra, e);
        }
        return map;
    }

    /**
     * The opened notification; extraMap is null when it had no extras.
     */
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
