/*
 * A runtime-visible annotation for types that carries three TLS-related settings for reflection: a
 * trust-all-hosts flag (default false), certificate file paths (default empty) and a
 * hostname-verifier flag (default true).
 */
package com.quanovex.devframework.httpclient.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TrustManager {

    /**
     * 是否信任所有主机
     * @return
     */
    boolean trustAllHosts() default false;
    /**
     * 证书文件路径
     * @return
     */
    String [] certFilePath() default {};
    /**
     * 是否自定义主机验证方法
     * @return
     */
    boolean hostnameVerifier() default true;
}
