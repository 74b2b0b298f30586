/*
 * Holds one constant, JKS, whose name() serves as the KeyStore type string.
 */
package com.quanovex.devframework.httpclient;

/**
 * 客户端证书库类型，名称即 {@link java.security.KeyStore#getInstance(String)} 的类型名
 */
public enum KeyStoreType {
    JKS
}
