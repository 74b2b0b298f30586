package com.quanovex.devframework.httpclient;

/**
 * 请求/响应 body 加解密
 */
public interface IBodyEncrypt {

    /**
     * 加密请求 body 字符串
     */
    String encryption(String body) throws Exception;

    /**
     * 解密响应 body 字符串
     */
    String decryption(String body) throws Exception;
}
