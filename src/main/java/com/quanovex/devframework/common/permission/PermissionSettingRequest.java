/*
 * Holds one request: its code, the permission names as an array and a list of tag-and-callback
 * pairs for settings callbacks. The array is kept as passed, not copied, and the pair list starts
 * empty. getCallBacks returns that live list for callers to add to.
 */
package com.quanovex.devframework.common.permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionSettingRequest {
    private int                   requestCode;
    private String[]              perms;
    private List<Tag>             callBacks;

    public PermissionSettingRequest(int requestCode, String[] perms) {

        this.requestCode = requestCode;
        this.perms = perms;
        callBacks = new ArrayList<>();
    }

    public String[] getPerms() {
        return perms;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public List<Tag> getCallBacks() {
        return callBacks;
    }


    /**
     * Pairs a caller's tag with a settings callback typed on the same T, so the two stay matched.
     */
    public static class Tag<T> {
        private T                      requestTag;
        private IPermissionSettingCallBack<T> callBack;

        public Tag(T requestTag, IPermissionSettingCallBack<T> callBack) {
            this.requestTag = requestTag;
            this.callBack = callBack;
        }

        public T getRequestTag() {
            return requestTag;
        }

        public IPermissionSettingCallBack<T> getCallBack() {
            return callBack;
        }
    }

}
