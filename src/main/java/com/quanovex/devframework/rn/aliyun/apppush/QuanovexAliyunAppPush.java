/*
 * Sets up push delivery for the app: on Android O and later it creates a default notification
 * channel plus any channels the caller supplies, then initialises the cloud push SDK and registers
 * the device, and finally registers the vendor channels, three of them using keys read from the
 * app's meta-data. The optional CallBack is read during channel setup, and then receives the
 * asynchronous result of the cloud registration. A failure in any vendor registration is caught
 * and printed, and the remaining steps still run.
 */
package com.quanovex.devframework.rn.aliyun.apppush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.quanovex.devframework.common.utils.lang3.StringUtils;

import java.util.List;

public class QuanovexAliyunAppPush {
	private static final String TAG = "AppPush";

	/**
	 * Same as init(application, CallBack) with no callback: the channel uses the built-in
	 * fallbacks, no extra channels are created, and the registration result is only logged.
	 */
	public static void init(Application application){
		init(application, null);
	}

	/**
	 * The steps run in a fixed order: channels first, then the cloud registration, then the vendor
	 * registrars. Nothing in init waits on the registration CommonCallback, so the vendor
	 * registrations follow the register call directly.
	 */
	public static void init(Application application, final CallBack callBack){
		//初始化Notification Channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String defaultNotificationChannelId = null;
			String defaultNotificationChannelName = null;
			String defaultNotificationChannelDes = null;
			List<NotificationChannel> notificationChannels = null;
			if(callBack != null){
				defaultNotificationChannelId = callBack.getDefaultNotificationChannelId();
				defaultNotificationChannelName = callBack.getDefaultNotificationChannelName();
				defaultNotificationChannelDes = callBack.getDefaultNotificationChannelDes();
				notificationChannels = callBack.getNotificationChannels();
			}

			// Any value StringUtils.isBlank accepts, including the null that every default
			// CallBack method returns, is replaced. With no callback the channel gets id "1" and
			// the two fallback texts.
			if(StringUtils.isBlank(defaultNotificationChannelId)) {
				defaultNotificationChannelId = "1";
			}
			if(StringUtils.isBlank(defaultNotificationChannelName)){
				defaultNotificationChannelName = "notification channel";
			}
			if(StringUtils.isBlank(defaultNotificationChannelDes)){
				defaultNotificationChannelDes = "notification description";
			}

			NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
			// The vibration array alternates off and on durations in milliseconds, so it starts
			// with a 100 ms wait and then vibrates for 200 ms.
			NotificationChannel mChannel = new NotificationChannel(defaultNotificationChannelId, defaultNotificationChannelName, NotificationManager.IMPORTANCE_HIGH);
			mChannel.setDescription(defaultNotificationChannelDes);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			notificationManager.createNotificationChannel(mChannel);

			// Caller-supplied channels are created after the default one, each as given. A null or
			// empty list skips this loop.
			if(notificationChannels != null && !notificationChannels.isEmpty()) {
				for (NotificationChannel notificationChannel : notificationChannels) {
					notificationManager.createNotificationChannel(notificationChannel);
				}
			}
		}

		//初始化阿里推送
		PushServiceFactory.init(application);

		//推送sdk注册
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// The success response goes to onRegisterSuccess, whose parameter is named deviceId. Both
		// outcomes are also logged under TAG, so a null callback still leaves a log line.
		pushService.register(application, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "init cloudchannel success");
				if(callBack != null) {
					callBack.onRegisterSuccess(response);
				}
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
				if(callBack != null) {
					callBack.onRegisterFailed(errorCode, errorMessage);
				}
			}
		});
		//初始化华为推道
		HuaWeiRegister.register(application);
		//初始化vivo推道
		VivoRegister.register(application);

		//初始化小米、oppo、魅族
		PackageManager pm = application.getPackageManager();
		// If the package lookup throws, ai stays null and all three meta-data-based registrations
		// are skipped. The two registrars above do not depend on it.
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(ai != null){
			//注册小米
			try {
				// Each value must contain "=", and the text between the first and any second "="
				// is passed on, so "appid=12345" yields "12345". A missing meta-data bundle, a
				// missing key, or a value with no "=" throws inside this try, which only prints
				// the trace, so the next registration still runs.
				MiPushRegister.register(application, ai.metaData.getString("xiaomi.appid").split("=")[1], ai.metaData.getString("xiaomi.appkey").split("=")[1]);
			}catch (Exception e){
				e.printStackTrace();
			}
			//注册oppo
			try {
				OppoRegister.register(application, ai.metaData.getString("oppo.appkey").split("=")[1], ai.metaData.getString("oppo.appsecret").split("=")[1]);
			}catch (Exception e) {
				e.printStackTrace();
			}
			//注册魅族
			try {
				MeizuRegister.register(application, ai.metaData.getString("meizu.appid").split("=")[1], ai.metaData.getString("meizu.appkey").split("=")[1]);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hooks read by init. Every method has a null or do-nothing default, so a subclass overrides
	 * only what it needs, and init treats each null as "use the fallback" or "no extra channels".
	 */
	public static abstract class CallBack{
		public String getDefaultNotificationChannelId(){
			return null;
		}

		public String getDefaultNotificationChannelName(){
			return null;
		}

		public String getDefaultNotificationChannelDes(){
			return null;
		}

		public List<NotificationChannel> getNotificationChannels(){
			return null;
		}

		public void onRegisterSuccess(String deviceId){}

		public void onRegisterFailed(String errorCode, String errorMessage){}
	}
}
