/*
 * Receives permissions split into those now granted and those still denied, along with the request
 * code and the caller's tag.
 */
package com.quanovex.devframework.common.permission;

import java.util.List;

public interface IPermissionSettingCallBack<T> {

    // 权限被允许的
    void onPermissionsSettingGranted(int requestCode, T requestTag, List<String> perms);

    //权限依旧被拒绝的
    void onPermissionsSettingDenied(int requestCode, T requestTag, List<String> perms);
}
