/*
 * Base activity that routes runtime permission requests from the native modules through
 * EasyPermissions and through the system app-settings screen. Each result is fanned out to every
 * callback waiting on the same request code. Two SparseArrays keyed by request code hold the
 * pending requests. The first caller for a code starts the prompt or dialog, later callers with
 * that code only add their callback, and the entry is removed before any callbacks run. Both maps
 * are guarded by synchronizing on the map itself.
 */
package com.quanovex.devframework.rn.core.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;

import com.quanovex.devframework.common.permission.IPermissionCallBack;
import com.quanovex.devframework.common.permission.IPermissionSettingCallBack;
import com.quanovex.devframework.common.permission.PermissionRequest;
import com.quanovex.devframework.common.permission.PermissionSettingRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class ReactActivity extends com.facebook.react.ReactActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Pending runtime requests by request code; an entry exists only between the system prompt
     * being started and its result arriving.
     */
    private final SparseArray<PermissionRequest> permissionArray = new SparseArray<PermissionRequest>();
    /**
     * Pending settings-screen requests by request code, kept from the dialog until it is cancelled
     * or the settings screen returns.
     */
    private final SparseArray<PermissionSettingRequest> permissionSettingArray = new SparseArray<PermissionSettingRequest>();


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding EasyPermissions never sees the result, and onPermissionsGranted
        // and onPermissionsDenied below never fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The unsynchronised size check skips the lock for the common case of activity results
        // unrelated to permission settings; results whose code has no entry return at the null
        // check.
        if (permissionSettingArray.size() > 0) {
            synchronized (permissionSettingArray) {
                PermissionSettingRequest request = permissionSettingArray.get(requestCode);
                if (null == request) return;
                // Remove request from map
                permissionSettingArray.remove(requestCode);

                // The settings screen returns no grant result of its own, so the outcome is
                // re-read from the current grant state. If every requested permission is now held,
                // each callback gets granted; anything less gets denied.
                boolean isFinished = EasyPermissions.hasPermissions(this, request.getPerms());
                for (PermissionSettingRequest.Tag requestTag : request.getCallBacks()) {
                    if (isFinished) {
                        requestTag.getCallBack().onPermissionsSettingGranted(requestCode, requestTag.getRequestTag(), Arrays.asList(request.getPerms()));
                    } else {
                        requestTag.getCallBack().onPermissionsSettingDenied(requestCode, requestTag.getRequestTag(), Arrays.asList(request.getPerms()));
                    }
                }
            }
        }
    }

    /**
     * 需要跳转到系统设置中再次确认权限
     * 弹窗提示授权，在弹窗中点击确定跳转到系统权限管理，返回后再次检查权限并回调结果
     *
     * @param rationale   权限提示文案
     * @param requestCode 请求码
     * @param perms       需要请求的权限
     * @param callback    权限结果回调
     * @param <T>
     */
    public <T> void requestSettingPermissions(String rationale, int requestCode, String[] perms, IPermissionSettingCallBack<T> callback) {
        requestSettingPermissions(rationale, requestCode, null, perms, callback);
    }

    public <T> void requestSettingPermissions(String rationale, int requestCode, T requestTag, String[] perms, IPermissionSettingCallBack<T> callback) {
        // With a null callback there is nothing to report to, so no dialog is shown and nothing is
        // queued; already-held permissions are reported at once below.
        if (null == callback) return;
        if(EasyPermissions.hasPermissions(this, perms)){
            callback.onPermissionsSettingGranted(requestCode,requestTag,Arrays.asList(perms));
        }else{
            synchronized (permissionSettingArray) {
                PermissionSettingRequest request = permissionSettingArray.get(requestCode);
                if (null == request) {
                    //no this requestCode
                    request = new PermissionSettingRequest(requestCode, perms);
                    request.getCallBacks().add(new PermissionSettingRequest.Tag(requestTag, callback));

                    permissionSettingArray.put(requestCode, request);
                    // The entry is stored before the dialog shows, so callers using the same code
                    // while it is open join this request. The negative button calls cancel rather
                    // than dismiss, which is what fires the cancel listener. The positive button
                    // only dismisses, keeping the entry so onActivityResult can close it when the
                    // settings screen returns with this request code.
                    new AlertDialog.Builder(this)
                            .setTitle("权限申请")
                            .setMessage(rationale)
                            .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                            // Cancelling (the button, the back key or an outside tap) drops the
                            // entry and reports denied to every waiting callback.
                            .setOnCancelListener(dialog -> {
                                synchronized (permissionSettingArray) {
                                    PermissionSettingRequest cancelled = permissionSettingArray.get(requestCode);
                                    permissionSettingArray.remove(requestCode);
                                    for (PermissionSettingRequest.Tag waiting : cancelled.getCallBacks()) {
                                        waiting.getCallBack().onPermissionsSettingDenied(requestCode, waiting.getRequestTag(), Arrays.asList(cancelled.getPerms()));
                                    }
                                }
                            })
                            .setPositiveButton("去开启", (dialog, which) ->
                                    startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            .setData(Uri.fromParts("package", getPackageName(), null)), requestCode))
                            .create()
                            .show();

                } else {
                    //had this requestCode,add callback
                    request.getCallBacks().add(new PermissionSettingRequest.Tag(requestTag, callback));
                }

            }
        }
    }

    /**
     * 请求手机权限，弹窗提示授权后返回权限结果
     *
     * @param rationale   权限提示文案
     * @param requestCode 请求码
     * @param perms       需要请求的权限
     * @param callback    权限结果回调
     * @param <T>
     */
    public <T> void requestPermissions(String rationale, int requestCode, String[] perms, IPermissionCallBack<T> callback) {
        requestPermissions(rationale, requestCode, null, perms, callback);
    }

    /**
     * Uses the same fan-out as the settings variant: the first caller for a code triggers the
     * system prompt, later callers with that code join its callback list, and all of them receive
     * the one result.
     */
    public <T> void requestPermissions(String rationale, int requestCode, T requestTag, String[] perms, IPermissionCallBack<T> callback) {
        if (null == callback) return;
        if (EasyPermissions.hasPermissions(this, perms)) {
            callback.onAllPermissionsGranted(requestCode, requestTag, Arrays.asList(perms));
        } else {
            synchronized (permissionArray) {
                PermissionRequest request = permissionArray.get(requestCode);
                if (null == request) {
                    //no this requestCode
                    request = new PermissionRequest(requestCode, Arrays.asList(perms));
                    request.getCallBacks().add(new PermissionRequest.Tag(requestTag, callback));

                    permissionArray.put(requestCode, request);
                    // EasyPermissions shows the rationale when needed and asks the system; the
                    // answer comes back through onRequestPermissionsResult with this code.
                    EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
                } else {
                    //had this requestCode,add callback
                    request.getCallBacks().add(new PermissionRequest.Tag(requestTag, callback));
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        synchronized (permissionArray) {
            PermissionRequest request = permissionArray.get(requestCode);
            // A code with no entry was not started here or was already answered, so it is ignored.
            // Removing the entry before the callbacks run means a second report for the same code
            // returns at this check.
            if (null == request) return;
            // Remove request from map
            permissionArray.remove(requestCode);
            onPermissionsFinished(request, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        synchronized (permissionArray) {
            PermissionRequest request = permissionArray.get(requestCode);
            if (null == request) return;
            // Remove request from map
            permissionArray.remove(requestCode);
            // Passing an empty list makes onPermissionsFinished treat the whole request as denied.
            onPermissionsFinished(request, new ArrayList<>());
        }
    }


    /**
     * Picks one of three callbacks for each waiting caller from the granted list. Example:
     * requested [CAMERA, STORAGE] and granted [CAMERA]. The list is not empty, so the request is
     * not all denied; the sizes 2 and 1 differ, so it is not all granted. deniedPerms becomes
     * [STORAGE], which is reported together with the granted list via onPermissionsFinished.
     */
    private void onPermissionsFinished(PermissionRequest request, List<String> perms) {
        boolean isAllDenied = perms.isEmpty();
        // Deciding "all granted" by comparing counts relies on the granted list being drawn from
        // the requested list.
        boolean isAllGranted = request.getPerms().size() == perms.size();
        List<String> deniedPerms = new ArrayList<>();//拒绝权限
        if (!isAllDenied && !isAllGranted) {
            for (String perm : request.getPerms()) {
                if (!perms.contains(perm)) deniedPerms.add(perm);
            }
        }
        for (PermissionRequest.Tag requestTag : request.getCallBacks()) {
            if (isAllDenied) {
                requestTag.getCallBack().onAllPermissionsDenied(request.getRequestCode(), requestTag.getRequestTag(), request.getPerms());
            } else if (isAllGranted) {
                requestTag.getCallBack().onAllPermissionsGranted(request.getRequestCode(), requestTag.getRequestTag(), request.getPerms());
            } else {
                requestTag.getCallBack().onPermissionsFinished(request.getRequestCode(), requestTag.getRequestTag(), perms, deniedPerms);
            }
        }
    }

}
