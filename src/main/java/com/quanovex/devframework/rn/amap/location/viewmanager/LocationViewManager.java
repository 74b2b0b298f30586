/*
 * Exposes an AMap location client to React Native as a hidden AMapLocationView. The view takes its
 * options from the locationOption prop and offers startLocation and stopLocation JS methods that
 * settle a promise. Each view owns its own client, and fixes and errors from that client go back
 * to JS as onLocationChange and onLocationError events on the same view. When permission is
 * missing, startLocation asks the current ReactActivity for it and passes a Tag holding the view
 * and promise to the permission callbacks. The tipShow flag is shared by every view of one
 * manager, so only one denial hint shows at a time.
 */
package com.quanovex.devframework.rn.amap.location.viewmanager;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.quanovex.devframework.common.permission.IPermissionCallBack;
import com.quanovex.devframework.common.permission.IPermissionSettingCallBack;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.amap.location.utils.LocationUtils;
import com.quanovex.devframework.rn.core.activity.ReactActivity;
import com.quanovex.devframework.rn.core.nativemodule.utils.Arguments;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;
import com.quanovex.devframework.rn.core.viewmanagers.ViewGroupManager;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LocationViewManager extends ViewGroupManager<LocationViewManager.LocationView> implements IPermissionCallBack<LocationViewManager.Tag>, IPermissionSettingCallBack<LocationViewManager.Tag> {
    /**
     * React Native finds the native component by this name, so it must match the name the JS side
     * uses.
     */
    private static final String NAME = "AMapLocationView";

    private static final String EVENT_ON_LOCATION_CHANGE = "onLocationChange";
    private static final String EVENT_ON_LOCATION_ERROR = "onLocationError";

    /**
     * True from the moment the denial hint dialog is built until it is dismissed. While it is set,
     * further denials only reject their promise.
     */
    private boolean tipShow;

    @Override
    protected LocationView createViewInstance(@NonNull ThemedReactContext reactContext) {
        LocationView locationView = new LocationView(reactContext);
        // The view draws nothing and stays GONE; it exists so that JS can own a location client
        // for the life of a component.
        locationView.setVisibility(View.GONE);
        // Every LocationView constructor runs createClient, so the client already exists here and
        // the listener gets attached. Each result the client delivers produces exactly one event
        // on this view.
        locationView.setLocationListener(aMapLocation -> {
            if (aMapLocation == null) {
                // A null result is reported with code -1 and a fixed message, because there is no
                // SDK error code to pass on.
                sendNativeEvent(locationView, EVENT_ON_LOCATION_ERROR, Arguments.createMapBuilder().putInt("code", -1).putString("message", "定位返回null").build());
            } else if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                sendNativeEvent(locationView, EVENT_ON_LOCATION_ERROR, Arguments.createMapBuilder().putInt("code", aMapLocation.getErrorCode()).putString("message", aMapLocation.getErrorInfo()).build());
            } else {
                // A successful result goes through LocationUtils.createLocation, so JS receives
                // rounded coordinates plus the copied address fields, as a map built from the
                // bean.
                sendNativeEvent(locationView, EVENT_ON_LOCATION_CHANGE, NativeModuleUtils.beanToWritableMap(LocationUtils.createLocation(aMapLocation)));
            }
        });
        return locationView;
    }

    @Override
    public void onDropViewInstance(@NonNull LocationView view) {
        super.onDropViewInstance(view);
        // Destroys the view's AMap client after the base drop handling, so a removed view does not
        // keep its client.
        view.onDestroy();
    }

    /**
     * Applies only the keys whose getter yields a value; any other key keeps its current setting,
     * which starts as the createClient default. For example, {interval: 5000} changes only the
     * interval and keeps high accuracy, GPS first and the rest.
     */
    @ReactProp(name = "locationOption")
    public void setLocationOption(LocationView view, ReadableMap options) {
        if (options == null) {
            return;
        }
        // This is the same option object the client was given in createClient, and the steps below
        // change it in place.
        AMapLocationClientOption locationOption = view.getLocationOption();
        Boolean needAddress = NativeModuleUtils.getBoolean(options, "needAddress");
        if (needAddress != null) {
            locationOption.setNeedAddress(needAddress);
        }
        String locationMode = NativeModuleUtils.getString(options, "locationMode");
        if (StringUtils.isNotBlank(locationMode)) {
            // Mode names match case-insensitively, so "high_accuracy" selects Hight_Accuracy. An
            // unknown name such as "Fast" is ignored and the previous mode stays.
            if ("High_Accuracy".equalsIgnoreCase(locationMode)) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            } else if ("Device_Sensors".equalsIgnoreCase(locationMode)) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            } else if ("Battery_Saving".equalsIgnoreCase(locationMode)) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            }
        }
        Boolean onceLocation = NativeModuleUtils.getBoolean(options, "onceLocation");
        if (onceLocation != null) {
            locationOption.setOnceLocation(onceLocation);
        }
        Boolean onceLocationLatest = NativeModuleUtils.getBoolean(options, "onceLocationLatest");
        if (onceLocationLatest != null) {
            locationOption.setOnceLocationLatest(onceLocationLatest);
        }
        Boolean wifiScan = NativeModuleUtils.getBoolean(options, "wifiScan");
        if (wifiScan != null) {
            locationOption.setWifiScan(wifiScan);
        }
        Boolean gpsFirst = NativeModuleUtils.getBoolean(options, "gpsFirst");
        if (gpsFirst != null) {
            locationOption.setGpsFirst(gpsFirst);
        }
        Boolean locationCacheEnable = NativeModuleUtils.getBoolean(options, "locationCacheEnable");
        if (locationCacheEnable != null) {
            locationOption.setLocationCacheEnable(locationCacheEnable);
        }
        Integer interval = NativeModuleUtils.getInt(options, "interval");
        if (interval != null) {
            locationOption.setInterval(interval);
        }
        Boolean mockEnable = NativeModuleUtils.getBoolean(options, "mockEnable");
        if (mockEnable != null) {
            locationOption.setMockEnable(mockEnable);
        }
        // Hands the edited options back to the client, which restarts if it is running.
        view.setLocationOption(locationOption);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /***
     * 定位权限列表
     */
    private static final String[] locationPerms = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Registers both events and the two JS methods. Each method gets the target view, an argument
     * array that neither method reads, and a promise to settle.
     */
    public LocationViewManager() {
        registerJsEvent(EVENT_ON_LOCATION_CHANGE, EVENT_ON_LOCATION_ERROR);
        registerJsMethod("startLocation", (view, readableArray, promise) -> {
            // Both coarse and fine location must already be granted; holding only one of them
            // leads into the request path.
            if (EasyPermissions.hasPermissions(view.getContext(), locationPerms)) {
                try {
                    // Resolving here means only that the client was started, not that a fix
                    // arrived; fixes and errors come later as events.
                    view.startLocation();
                    NativeModuleUtils.returnSuccessResult(promise);
                } catch (Exception e) {
                    e.printStackTrace();
                    NativeModuleUtils.returnErrorResult(promise, String.format("启动失败:%s", e.getMessage()));
                }
            } else {
                // Requires the current activity to be a framework ReactActivity; a failed cast or a
                // null activity rejects the promise. The callbacks never check request code 100.
                try {
                    ((ReactActivity) ((ReactContext) view.getContext()).getCurrentActivity())
                            .requestPermissions("请开启定位权限", 100,
                                    new Tag().setPromise(promise).setView(view), locationPerms, this);
                } catch (Exception e) {
                    NativeModuleUtils.returnErrorResult(promise, String.format("启动失败:%s", e.getMessage()));
                }
            }
        });
        // Stopping skips the permission check. The promise resolves once stopLocation returns and
        // is rejected with the exception message if it throws.
        registerJsMethod("stopLocation", (view, readableArray, promise) -> {
            try {
                view.stopLocation();
                NativeModuleUtils.returnSuccessResult(promise);
            } catch (Exception e) {
                e.printStackTrace();
                NativeModuleUtils.returnErrorResult(promise, String.format("停止失败:%s", e.getMessage()));
            }
        });
    }

    /**
     * Holds one AMap client and its option object per view. Every constructor calls createClient,
     * so both fields are set once construction succeeds.
     */
    static class LocationView extends LinearLayout {
        AMapLocationClientOption locationOption;
        AMapLocationClient aMapLocationClient;

        /**
         * Builds the client with continuous, high-accuracy, GPS-first defaults and keeps the same
         * option object in locationOption. Later prop updates therefore edit these defaults rather
         * than a fresh set.
         */
        private void createClient() {
            aMapLocationClient = new AMapLocationClient(getContext());
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为Hight_Accuracy高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //返回地址信息，连续定位
            locationOption.setNeedAddress(true);
            locationOption.setOnceLocation(false);
            //不只获取最近精度最高的一次定位结果
            locationOption.setOnceLocationLatest(false);
            //设置是否强制刷新WIFI
            locationOption.setWifiScan(true);
            //设置是否优先返回GPS定位结果
            locationOption.setGpsFirst(true);
            // 设置是否开启缓存
            locationOption.setLocationCacheEnable(false);
            //设置发送定位请求的时间间隔
            locationOption.setInterval(2000);
            //关闭模拟位置
            locationOption.setMockEnable(false);
            // 给定位客户端对象设置定位参数
            aMapLocationClient.setLocationOption(locationOption);
        }

        public AMapLocationClientOption getLocationOption() {
            return locationOption;
        }

        public void setLocationOption(AMapLocationClientOption locationOption) {
            if (aMapLocationClient != null) {
                aMapLocationClient.setLocationOption(locationOption);
                // A running client is stopped and started again so that it runs with the new
                // options; a stopped client keeps them until the next startLocation.
                if (aMapLocationClient.isStarted()) {
                    aMapLocationClient.stopLocation();
                    aMapLocationClient.startLocation();
                }
            }
        }

        public void setLocationListener(AMapLocationListener locationListener) {
            if (aMapLocationClient != null) {
                aMapLocationClient.setLocationListener(locationListener);
            }
        }

        public void startLocation() {
            if (aMapLocationClient != null) {
                aMapLocationClient.startLocation();
            }
        }

        public void stopLocation() {
            if (aMapLocationClient != null) {
                aMapLocationClient.stopLocation();
            }
        }

        public void onDestroy() {
            if (aMapLocationClient != null) {
                aMapLocationClient.onDestroy();
            }
        }

        public LocationView(Context context) {
            super(context);
            createClient();
        }

        public LocationView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            createClient();
        }

        public LocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            createClient();
        }

        public LocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            createClient();
        }
    }

    /**
     * Carries the view and the promise through the asynchronous permission request, so the
     * callbacks can start that same view and settle the promise JS is waiting on.
     */
    static class Tag {
        private LocationView view;
        private Promise promise;

        public LocationView getView() {
            return view;
        }

        public Tag setView(LocationView view) {
            this.view = view;
            return this;
        }

        public Promise getPromise() {
            return promise;
        }

        public Tag setPromise(Promise promise) {
            this.promise = promise;
            return this;
        }
    }

    /**
     * Starts the tagged view's client and resolves its promise, the same outcome as startLocation
     * when permission was already held.
     */
    @Override
    public void onAllPermissionsGranted(int requestCode, Tag tag, List<String> perms) {
        tag.getView().startLocation();
        NativeModuleUtils.returnSuccessResult(tag.getPromise());
    }

    @Override
    public void onPermissionsFinished(int requestCode, Tag tag, List<String> granted, List<String> denied) {
        onPermissionsDenied(requestCode, tag);
    }

    @Override
    public void onAllPermissionsDenied(int requestCode, Tag tag, List<String> perms) {
        onPermissionsDenied(requestCode, tag);
    }

    /**
     * Rejects the promise, then shows one hint dialog; while that dialog is open, later calls
     * only reject their promise.
     */
    private void onPermissionsDenied(int requestCode, Tag tag) {
        try {
            if (tipShow) {
                NativeModuleUtils.returnErrorResult(tag.getPromise(), "启动失败:定位权限未开启");
                return;
            }
            // Set before the dialog is built, so a second denial that arrives while the dialog is
            // open takes the early-return branch above.
            tipShow = true;
            // The dialog needs the view's current activity cast to ReactActivity; a failed cast
            // falls into the catch below.
            ReactActivity activity = (ReactActivity) ((ReactContext) tag.getView().getContext()).getCurrentActivity();
            NativeModuleUtils.returnErrorResult(tag.getPromise(), "启动失败:定位权限未开启");
            // Dismissing the dialog, by its only button or any other way, clears tipShow, so the
            // next denial can show a hint again.
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle("权限申请提示")
                    .setMessage("请开启定位权限")
                    .setNegativeButton("确定", null)
                    .setOnDismissListener(dialog -> tipShow = false)
                    .create().show();
        } catch (Exception e) {
            NativeModuleUtils.returnErrorResult(tag.getPromise(), String.format("启动失败:%s", e.getMessage()));
        }
    }

    /**
     * Permissions granted from the settings page continue exactly as a direct grant does.
     */
    @Override
    public void onPermissionsSettingGranted(int requestCode, Tag tag, List<String> perms) {
        onAllPermissionsGranted(requestCode, tag, perms);
    }

    /**
     * A refusal from the settings page follows the same reject-and-hint path as a direct denial.
     */
    @Override
    public void onPermissionsSettingDenied(int requestCode, Tag tag, List<String> perms) {
        onPermissionsDenied(requestCode, tag);
    }
}
