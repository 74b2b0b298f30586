/*
 * Holds a shared storage key under which the address-book data version is saved.
 */
package com.quanovex.ztkt.unityworkbench.utils;

public class Fields {
    //通讯录数据版本的存储键
    public static final String addressBookDataVersion = "addressBookDataVersion";

}
