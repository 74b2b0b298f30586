/*
 * Plain holder of three user strings, each null until set. It has no equals or hashCode, so two
 * Users with the same userId are still different objects to a collection.
 */
package com.quanovex.devframework.rn.core.pojo;

/**
 * 登录用户
 * Built by the host app's LoginUserListener from the stored login map; setters return this for
 * chaining.
 */
public class User {

    private String userId;

    private String userName;

    private String account;

    /**
     * Returns null until setUserId has run.
     */
    public String getUserId() {
        return userId;
    }

    public User setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public User setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public User setAccount(String account) {
        this.account = account;
        return this;
    }
}
