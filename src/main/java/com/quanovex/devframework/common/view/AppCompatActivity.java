/*
 * Base activity that fixes the order of screen creation (set layout, bind views, set up views,
 * then optionally register on the event bus) and routes runtime permission requests through
 * EasyPermissions. Pending requests are kept per request code in two SparseArrays. One holds
 * requests that show the system permission prompt and are answered through the EasyPermissions
 * callbacks. The other holds requests that send the user to the app's settings screen and are
 * answered in onActivityResult. A caller using a code that is already pending is queued on the
 * existing entry instead of triggering a second prompt.
 */
package com.quanovex.devframework.common.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.quanovex.devframework.common.event.EventBus;
import com.quanovex.devframework.common.permission.IPermissionCallBack;
import com.quanovex.devframework.common.permission.IPermissionSettingCallBack;
import com.quanovex.devframework.common.permission.PermissionRequest;
import com.quanovex.devframework.common.permission.PermissionSettingRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Read at the end of onCreate and again in onDestroy, so it must be set before onCreate or
     * from onCreateView or onInitView for registration to happen.
     */
    private boolean registerEventBus = false;

    /**
     * 存储正在请求权限的信息
     */
    private final SparseArray<PermissionRequest> permissionArray = new SparseArray<>();

    /**
     * 存储正在请求权限（系统设置）的信息
     */
    private final SparseArray<PermissionSettingRequest> permissionSettingArray = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //先布局
        setContentView(getLayoutResId());
        //绑定UI
        onCreateView(savedInstanceState);
        //初始化UI
        onInitView();
        // Registration runs after both hooks, which lets a subclass turn it on inside them.
        afterInit();
    }

    /**
     * Passed to setContentView before either hook runs, so both hooks can already look up views.
     */
    public abstract int getLayoutResId();

    /**
     * 绑定UI
     */
    public abstract void onCreateView(Bundle savedInstanceState);

    /**
     * 初始化UI
     */
    public abstract void onInitView();

    /**
     * 实现返回按钮事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes this activity; the item is still handed to super, so the
        // returned value comes from the framework.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Unregisters only when the flag is set at the time of destruction, mirroring the check in
        // afterInit.
        if (registerEventBus) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void afterInit() {
        if (registerEventBus) {
            EventBus.getDefault().register(this);
        }
    }

    public final void setRegisterEventBus(boolean registerEventBus) {
        this.registerEventBus = registerEventBus;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 系统设置返回需要的内容
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The size check skips locking when nothing is pending; results for unrelated request
        // codes fall through because get returns null.
        if (permissionSettingArray.size() > 0) {
            //处理权限返回
            synchronized (permissionSettingArray) {
                PermissionSettingRequest permissionSettingRequest = permissionSettingArray.get(requestCode);
                if (null == permissionSettingRequest) {
                    return;
                }
                // Removed before the callbacks run, so a callback that starts a new settings
                // request with the same code creates a fresh entry instead of joining this
                // finished one.
                permissionSettingArray.remove(requestCode);

                //判断是否已获取权限
                boolean success = EasyPermissions.hasPermissions(this, permissionSettingRequest.getPerms());
                for (PermissionSettingRequest.Tag callBack : permissionSettingRequest.getCallBacks()) {
                    if (success) {
                        callBack.getCallBack().onPermissionsSettingGranted(requestCode, callBack.getRequestTag(), Arrays.asList(permissionSettingRequest.getPerms()));
                    } else {
                        callBack.getCallBack().onPermissionsSettingDenied(requestCode, callBack.getRequestTag(), Arrays.asList(permissionSettingRequest.getPerms()));
                    }
                }
            }
        }
    }

    /**
     * 集中权限申请动作，提示用户进入权限设置页面（不需要参数），不主動呼出去授权
     */
    public <T> void requestSettingPermissions(String errorDesc, int requestCode, String[] perms, IPermissionSettingCallBack<T> callBack) {
        requestSettingPermissions(errorDesc, requestCode, null, perms, callBack);
    }

    /**
     * 集中权限申请动作，提示用户進入权限设置页面（需要参数），不主動呼出去授权
     */
    public <T> void requestSettingPermissions(String errorDesc, int requestCode, T obj, String[] perms, IPermissionSettingCallBack<T> callBack) {
        // With a null callback nothing happens, not even the dialog.
        if (callBack != null) {
            //先判断权限状态
            boolean success = EasyPermissions.hasPermissions(this, perms);
            if (success) {
                // Everything already held: the caller is answered synchronously and no dialog is
                // shown.
                callBack.onPermissionsSettingGranted(requestCode, obj, Arrays.asList(perms));
            } else {
                synchronized (permissionSettingArray) {
                    PermissionSettingRequest permissionSettingRequest = permissionSettingArray.get(requestCode);
                    // The first caller for a code creates the entry and shows the one dialog.
                    // Later callers with the same code are only appended, their perms are ignored,
                    // and the first caller's list decides the result.
                    if (permissionSettingRequest == null) {
                        permissionSettingRequest = new PermissionSettingRequest(requestCode, perms);
                        permissionSettingRequest.getCallBacks().add(new PermissionSettingRequest.Tag(obj, callBack));
                        permissionSettingArray.put(requestCode, permissionSettingRequest);
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle("权限申请")
                                .setMessage(errorDesc)
                                .setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.cancel())
                                // Cancelling (the button, the back key or an outside tap) drops
                                // the pending entry and reports denied to every queued callback.
                                .setOnCancelListener(dialogInterface -> {
                                    synchronized (permissionSettingArray) {
                                        PermissionSettingRequest cancelled = permissionSettingArray.get(requestCode);
                                        permissionSettingArray.remove(requestCode);
                                        for (PermissionSettingRequest.Tag tag : cancelled.getCallBacks()) {
                                            tag.getCallBack().onPermissionsSettingDenied(requestCode, tag.getRequestTag(), Arrays.asList(cancelled.getPerms()));
                                        }
                                    }
                                }).setPositiveButton("去开启", (dialogInterface, which) -> {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // The permission request code doubles as the activity request
                                    // code, so onActivityResult can find this entry when the user
                                    // returns from the app details screen.
                                    startActivityForResult(intent, requestCode);
                                }).create();
                        dialog.show();
                    } else {
                        permissionSettingRequest.getCallBacks().add(new PermissionSettingRequest.Tag(obj, callBack));
                    }
                }
            }
        }
    }

    /**
     * 集中权限申请动作，自动呼出去授权（不需要参数）
     */
    public <T> void requestPermissions(String errorDesc, int requestCode, String[] perms, IPermissionCallBack<T> callBack) {
        requestPermissions(errorDesc, requestCode, null, perms, callBack);
    }

    /**
     * 集中权限申请动作，（需要参数）
     */
    public <T> void requestPermissions(String errorDesc, int requestCode, T obj, String[] perms, IPermissionCallBack<T> callBack) {
        // A null callback returns before any prompt is shown.
        if (callBack == null) {
            return;
        }
        //先判断权限状态
        boolean success = EasyPermissions.hasPermissions(this, perms);
        if (success) {
            // All permissions already held: the caller is answered at once with its own tag and no
            // prompt.
            callBack.onAllPermissionsGranted(requestCode, obj, Arrays.asList(perms));
        } else {
            synchronized (permissionArray) {
                PermissionRequest permissionRequest = permissionArray.get(requestCode);
                if (permissionRequest == null) {
                    // This list is what onPermissionsFinished later compares the granted list
                    // against.
                    permissionRequest = new PermissionRequest(requestCode, Arrays.asList(perms));
                    permissionRequest.getCallBacks().add(new PermissionRequest.Tag(obj, callBack));
                    permissionArray.put(requestCode, permissionRequest);
                    // errorDesc is passed to EasyPermissions as the rationale text.
                    EasyPermissions.requestPermissions(this, errorDesc, requestCode, perms);
                } else {
                    // No second system prompt; this caller shares the first caller's permission
                    // list and result.
                    permissionRequest.getCallBacks().add(new PermissionRequest.Tag(obj, callBack));
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        synchronized (permissionArray) {
            PermissionRequest permissionRequest = permissionArray.get(requestCode);
            if (permissionRequest == null) {
                return;
            }
            // Whichever of the granted or denied callbacks arrives first for a code removes the
            // entry and answers all queued callers. A later callback for the same code finds
            // nothing and returns early.
            permissionArray.remove(requestCode);
            this.onPermissionsFinished(permissionRequest, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        synchronized (permissionArray) {
            PermissionRequest permissionRequest = permissionArray.get(requestCode);
            if (permissionRequest == null) {
                return;
            }
            permissionArray.remove(requestCode);
            // An empty granted list is passed here, so this path always ends in
            // onAllPermissionsDenied for every caller, even if some requested permissions were
            // granted.
            this.onPermissionsFinished(permissionRequest, new ArrayList<>());
        }
    }

    private void onPermissionsFinished(PermissionRequest request, List<String> permissions) {
        boolean permissionFail = permissions.isEmpty();
        // Only the sizes are compared. Example: request [CAMERA, RECORD_AUDIO] with granted
        // [CAMERA] gives fail false and success false (2 vs 1), so the loop below builds denied =
        // [RECORD_AUDIO].
        boolean permissionSuccess = request.getPerms().size() == permissions.size();
        List<String> denied = new ArrayList<>();

        if (!permissionFail && !permissionSuccess) {
            for (String perm : request.getPerms()) {
                if (!permissions.contains(perm)) {
                    denied.add(perm);
                }
            }
        }

        // Each queued caller gets its own request tag back; in the partial case it receives the
        // granted list and the computed denied list.
        for (PermissionRequest.Tag callBack : request.getCallBacks()) {
            if (permissionFail) {
                callBack.getCallBack().onAllPermissionsDenied(request.getRequestCode(), callBack.getRequestTag(), request.getPerms());
            } else if (permissionSuccess) {
                callBack.getCallBack().onAllPermissionsGranted(request.getRequestCode(), callBack.getRequestTag(), request.getPerms());
            } else {
                callBack.getCallBack().onPermissionsFinished(request.getRequestCode(), callBack.getRequestTag(), permissions, denied);
            }
        }
    }
}
