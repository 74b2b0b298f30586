/*
 * Exposes the cloud push service to React Native JavaScript as the module "RNAliYunPush". Each
 * @ReactMethod fetches the CloudPushService from PushServiceFactory, the factory
 * QuanovexAliyunAppPush.init initialises, then calls one operation and settles the promise from
 * its CommonCallback. Success goes through NativeModuleUtils.returnSuccessResult and failure
 * through returnErrorResult, with the code and message joined into one string. getDeviceId and
 * isPushChannelOn resolve a value instead. Argument checks run before any service call, so a blank
 * argument settles the promise without touching the service.
 */
package com.quanovex.devframework.rn.aliyun.apppush.nativemodule;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.core.nativemodule.ReactContextBaseJavaModule;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;

import java.util.Set;

/**
 * 阿里云推送
 */
public class PushModule extends ReactContextBaseJavaModule {
	/**
	 * JavaScript looks the module up by this name, which getName returns.
	 */
	private static final String NAME = "RNAliYunPush";
	private String TAG = "RNAliYunPushModule";

	public PushModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@ReactMethod
	public void getDeviceId(Promise promise) {
		// Resolves straight from the service's current device id with no callback, so this promise
		// is settled before the method returns and never reports an error.
		String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
		promise.resolve(deviceId);
	}

	@ReactMethod
	public void turnOnPushChannel(final Promise promise) {
		// The failure text is built as errorCode:<code>,errorMessage:<message>, so code "1001" and
		// message "x" give "errorCode:1001,errorMessage:x". Every other callback here builds it
		// the same way.
		PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				NativeModuleUtils.returnSuccessResult(promise);
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
			}
		});
	}

	@ReactMethod
	public void turnOffPushChannel(final Promise promise) {
		PushServiceFactory.getCloudPushService().turnOffPushChannel(new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				NativeModuleUtils.returnSuccessResult(promise);
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
			}
		});
	}

	@ReactMethod
	public void isPushChannelOn(final Promise promise) {
		// This promise only ever resolves. A response equal to "on" ignoring case gives true, so
		// "ON" is true. "off", any other text or null gives false, and a failed status check also
		// resolves false.
		PushServiceFactory.getCloudPushService().checkPushChannelStatus(new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				if("on".equalsIgnoreCase(response)){
					promise.resolve(true);
				}else{
					promise.resolve(false);
				}
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				promise.resolve(false);
			}
		});
	}

	@ReactMethod
	public void bindAccount(String account, final Promise promise) {
		// A null, empty or whitespace-only account is reported as an error and the service is not
		// called.
		if(StringUtils.isBlank(account)){
			NativeModuleUtils.returnErrorResult(promise, "account不能为空");
			return;
		}
		PushServiceFactory.getCloudPushService().bindAccount(account, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				NativeModuleUtils.returnSuccessResult(promise);
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
			}
		});
	}

	@ReactMethod
	public void unbindAccount(final Promise promise) {
		PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				NativeModuleUtils.returnSuccessResult(promise);
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
			}
		});
	}

	@ReactMethod
	public void bindDeviceTag(ReadableArray tag, final Promise promise){
		// Converting to a set drops duplicates, so ["vip","vip","beta"] sends two tags. A null or
		// empty set is reported as an error before the service is called.
		Set<String> tagSet = NativeModuleUtils.readableArrayToSetString(tag);
		if(tagSet == null || tagSet.isEmpty()){
			NativeModuleUtils.returnErrorResult(promise, "tag不能为空");
			return;
		}
		String[] tags = tagSet.toArray(new String[tagSet.size()]);
		// Passes target 1 and an empty alias, the same arguments that unbindDeviceTag and
		// unbindAllDeviceTag pass.
		PushServiceFactory.getCloudPushService().bindTag( 1, tags, "", new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				NativeModuleUtils.returnSuccessResult(promise);
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
			}
		});
	}

	@ReactMethod
	public void unbindDeviceTag(ReadableArray tag, final Promise promise){
		Set<String> tagSet = NativeModuleUtils.readableArrayToSetString(tag);
		if(tagSet == null || tagSet.isEmpty()){
			NativeModuleUtils.returnErrorResult(promise, "tag不能为空");
			return;
		}
		String[] tags = tagSet.toArray(new String[tagSet.size()]);
		PushServiceFactory.getCloudPushService().unbindTag(1, tags, "", new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				NativeModuleUtils.returnSuccessResult(promise);
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
			}
		});
	}

	@ReactMethod
	public void unbindAllDeviceTag(final Promise promise){
		final CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// Makes two chained calls: the tags are listed first, then removed in one unbindTag call.
		// The promise is settled by the inner callback, or by this outer one when listing fails or
		// returns nothing.
		pushService.listTags(1, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				// A blank listing means there is nothing to remove, so the method reports success
				// without calling unbindTag.
				if(StringUtils.isBlank(response)){
					NativeModuleUtils.returnSuccessResult(promise);
					return;
				}
				// The response is split on commas, so "vip,beta" becomes ["vip","beta"], and both
				// are removed together.
				String[] tags = StringUtils.split(response, ",");
				pushService.unbindTag(1, tags, "", new CommonCallback() {
					@Override
					public void onSuccess(String response) {
						NativeModuleUtils.returnSuccessResult(promise);
					}
					@Override
					public void onFailed(String errorCode, String errorMessage) {
						NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
					}
				});
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
			}
		});
	}

	@ReactMethod
	public void bindPhoneNumber(String phoneNumber, final Promise promise){
		// As with bindAccount, a blank number is reported as an error before the service is
		// called.
		if(StringUtils.isBlank(phoneNumber)){
			NativeModuleUtils.returnErrorResult(promise, "phoneNumber不能为空");
			return;
		}
		PushServiceFactory.getCloudPushService().bindPhoneNumber(phoneNumber, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				NativeModuleUtils.returnSuccessResult(promise);
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
			}
		});
	}

	@ReactMethod
	public void unbindPhoneNumber(final Promise promise){
		PushServiceFactory.getCloudPushService().unbindPhoneNumber(new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				NativeModuleUtils.returnSuccessResult(promise);
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				NativeModuleUtils.returnErrorResult(promise, String.format("errorCode:%s,errorMessage:%s", errorCode, errorMessage));
			}
		});
	}

}
