/*
 * Native module exposed to JavaScript as RRNHttp. Its request call turns an options map into an
 * HttpClient request and reports the response back through the promise. It reads url, method,
 * content type, body, query and headers, optionally adds device and login-user headers, then sends
 * the request with this module as handler and the promise as tag. Both the success and error
 * callbacks go through httpComplete, so a sent request resolves either way. The promise rejects
 * only for missing options or a blank url.
 */
package com.quanovex.devframework.rn.core.nativemodule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;
import com.quanovex.devframework.rn.core.utils.DeviceInfoUtils;
import com.quanovex.devframework.rn.core.utils.LoginUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class HttpModule extends ReactContextBaseJavaModule implements IHttpClientHandler<Promise, String> {

    private String TAG = "HttpModule";
    private static final String NAME = "RRNHttp";

    public HttpModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void request(ReadableMap options, Promise promise) {
        if (null == options) {
            promise.reject("-1","options参数不能为空");
            return;
        }

        String url = NativeModuleUtils.getString(options, "url");
        String method = NativeModuleUtils.getString(options, "method","GET");
        String contentType = NativeModuleUtils.getString(options, "contentType");//json、multipart,其他为form
        HashMap<String, Object> body = NativeModuleUtils.getHashMap(options, "body");
        HashMap<String, Object> query = NativeModuleUtils.getHashMap(options, "query");
        Map<String, String> headerMap = NativeModuleUtils.getHashMapString(options, "header");

        boolean sendDeviceInfo = NativeModuleUtils.getBoolean(options, "sendDeviceInfo", false);//发送设备信息
        boolean sendLoginUserInfo = NativeModuleUtils.getBoolean(options, "sendLoginUserInfo", false);//发送登录用户信息
        // Both extra values are URL-encoded as UTF-8 so they stay valid header text. UTF-8 is
        // always supported, so the catch blocks are not expected to run.
        if (sendDeviceInfo || sendLoginUserInfo) {
            if (null == headerMap) headerMap = new HashMap<>();
            if (sendDeviceInfo) {
                try {
                    headerMap.put("__deviceInfo", URLEncoder.encode(GsonUtils.toJson(DeviceInfoUtils.createDeviceInfo()),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (sendLoginUserInfo) {
                try {
                    String loginData = LoginUtils.getLoginUserString(context);
                    // A missing login still sends the header, with an empty value.
                    headerMap.put("__loginUserInfo", URLEncoder.encode(loginData==null?"":loginData,"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        if (StringUtils.isBlank(url)) {
            promise.reject("-1","url不能为空");
            return;
        }

        HttpClient.Request request = HttpClient.getInstance().new Request().setReturnType(String.class).setHeaders(headerMap).setBody(body).method(method).setUrlArgs(query).setUrl(url);
        // Null is mapped to the empty string because switching on a null String throws a
        // NullPointerException. The empty string, and any value other than json or multipart,
        // falls through to FORM. Matching is case-sensitive, so "JSON" in capitals also sends a
        // form body.
        switch (contentType == null ? "" : contentType) {
            case "json": {
                request.setContentType(HttpClient.ContentType.JSON);
                break;
            }
            case "multipart": {
                request.setContentType(HttpClient.ContentType.MULTIPART_FORM_DATA);
                break;
            }
            default: {
                request.setContentType(HttpClient.ContentType.FORM);
            }
        }
        // The promise is passed as the handler's first argument and comes back in
        // httpClientSuccess or httpClientError.
        request.request(promise, this);

    }


    @Override
    public void httpClientSuccess(Promise promise, HttpResult<String> result) {
        httpComplete(promise, result);
    }

    @Override
    public void httpClientError(Promise promise, HttpResult<String> result) {
        httpComplete(promise, result);
    }

    /**
     * Builds the map JavaScript receives: data, success and error are always set, while statusCode
     * and header are set only when a response exists. OkHttp's headers.get returns the last value
     * for a name, so a header sent more than once shows only its last value.
     */
    private void httpComplete(Promise promise, HttpResult<String> result) {
        WritableMap map = Arguments.createMap();
        map.putString("data", result.getBodyStr());
        map.putBoolean("success", result.isSuccessful());
        map.putString("error", result.getError());
        if (null != result.getResponse()) {
            map.putInt("statusCode", result.getResponse().code());
            Headers headers = result.getResponse().headers();
            WritableMap header = Arguments.createMap();
            for (String key : headers.names()) {
                String value = headers.get(key);
                if (value == null) continue;
                header.putString(key, value);
            }
            map.putMap("header", header);
        }
        promise.resolve(map);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
