/*
 * Receives the outcome of a permission request, each call carrying the request code, the caller's
 * tag and the permission lists grouped by result.
 */
package com.quanovex.devframework.common.permission;

import java.util.List;

public interface IPermissionCallBack<T> {
    void onAllPermissionsDenied(int requestCode, T requestTag, List<String> perms);

    void onAllPermissionsGranted(int requestCode, T requestTag, List<String> perms);

    void onPermissionsFinished(int requestCode, T requestTag, List<String> grantedPerms, List<String> deniedPerms);
}
