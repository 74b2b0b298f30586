/*
 * Holds one permission request: its code, its permission list and a list of tag-and-callback
 * pairs. The permission list is kept as passed, not copied, and the pair list starts empty.
 * getCallBacks hands out that live list, so entries are added through it.
 */
package com.quanovex.devframework.common.permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {
    private int               requestCode;
    private List<String>      perms;
    private List<Tag>callBacks;

    public PermissionRequest(int requestCode, List<String> perms) {
        this.requestCode = requestCode;
        this.perms = perms;
        callBacks = new ArrayList<>();
    }

    public List<String> getPerms() {
        return perms;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public List<Tag> getCallBacks() {
        return callBacks;
    }


    /**
     * Pairs a caller's tag with a callback typed on the same T, so the two stay matched in the
     * request's list.
     */
    public static class Tag<T>{
        private T requestTag;
        private IPermissionCallBack<T> callBack;

        public Tag(T requestTag, IPermissionCallBack<T> callBack) {
            this.requestTag = requestTag;
            this.callBack = callBack;
        }

        public T getRequestTag() {
            return requestTag;
        }

        public IPermissionCallBack<T> getCallBack() {
            return callBack;
        }
    }

}
