/*
 * Turns an annotated Retrofit service interface into a working proxy. createRetrofit first
 * resolves the base URL: an explicit argument wins, otherwise the Retrofit annotation is used,
 * optionally through a property placeholder. It then builds an OkHttp client from the TrustManager
 * and KeyManager annotations and the RetrofitConfig timeouts and log level. Next it adds one call
 * adapter and either the Gson converter, which carries the optional BodyEncrypt encryptor, or the
 * configured converters. Finally it attaches an optional global parameter creator and asks
 * Retrofit for the proxy, with RetrofitConfig supplying every outside setting.
 */
package com.quanovex.devframework.httpclient.retrofit;

import android.util.Log;

import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.httpclient.IBodyEncrypt;
import com.quanovex.devframework.httpclient.OkHttpClientBuilder;
import com.quanovex.devframework.httpclient.retrofit.adapter.QuanovexCallAdapterFactory;
import com.quanovex.devframework.httpclient.retrofit.annotation.BodyEncrypt;
import com.quanovex.devframework.httpclient.retrofit.annotation.GlobalParamCreator;
import com.quanovex.devframework.httpclient.retrofit.annotation.KeyManager;
import com.quanovex.devframework.httpclient.retrofit.annotation.Retrofit;
import com.quanovex.devframework.httpclient.retrofit.annotation.TrustManager;
import com.quanovex.devframework.httpclient.retrofit.converter.gson.GsonConverterFactory;
import com.quanovex.devframework.httpclient.retrofit.exception.RetrofitBeanException;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.IGlobalParamCreator;

public class RetrofitCreator {

    private static final String TAG = "RetrofitCreator";

    /**
     * Matches a whole placeholder such as #{api['server.base']} or #{api[server.base]}: group 1 is
     * the key, a word, and group 2 the property name of letters, digits and dots. Any other
     * annotation value is used as a literal URL.
     */
    private static Pattern urlCfgPattern = Pattern.compile("^#\\{(\\w+)\\['?([A-Za-z0-9\\.]+)'?\\]\\}$");

    public static <T> T createRetrofit(Class<?> clazz, RetrofitConfig cfg) {
        return createRetrofit(null, clazz, cfg);
    }

    public static <T> T createRetrofit(String url, Class<?> clazz, RetrofitConfig cfg) {
        Retrofit retrofitCfg = clazz.getAnnotation(Retrofit.class);
        // The annotation is consulted only when no explicit URL was given.
        if (StringUtils.isBlank(url)) {
            if (retrofitCfg != null) {
                url = retrofitCfg.url();
                if (StringUtils.isNotBlank(url)) {
                    Matcher matcher = urlCfgPattern.matcher(url);
                    if (matcher.find()) {
                        // Example: #{api['server.base']} calls cfg.url("api", "server.base") and
                        // uses the trimmed property value as the base URL.
                        url = StringUtils.trim(cfg.url(matcher.group(1), matcher.group(2)));
                    }
                }
            }
        }
        // Reached with a blank URL when there is neither an argument nor an annotation URL.
        if (StringUtils.isBlank(url)) {
            throw new RetrofitBeanException("url must not be null");
        }
        String lowerUrl = url.toLowerCase();
        // Repeated here because annotation and placeholder URLs were not checked by the caller;
        // the check ignores case.
        if (!(lowerUrl.startsWith("https://") || lowerUrl.startsWith("http://"))) {
            throw new RetrofitBeanException(String.format("url[%s] must startsWith \"http://\" or \"https://\" ", url));
        }
        retrofit2.Retrofit.Builder retrofit2Builder = new retrofit2.Retrofit.Builder();
        OkHttpClientBuilder okHttpClientBuilder = new OkHttpClientBuilder();

        TrustManager trustManager = clazz.getAnnotation(TrustManager.class);
        if (trustManager != null) {
            if (trustManager.trustAllHosts()) {
                okHttpClientBuilder.setTrustAllHosts(true);
            }
            // Verification is set explicitly either way, so whenever the annotation is present its
            // flag decides it.
            if (trustManager.hostnameVerifier()) {
                okHttpClientBuilder.enableHostnameVerifier(true);
            } else {
                okHttpClientBuilder.enableHostnameVerifier(false);
            }

            String[] certFilePaths = trustManager.certFilePath();
            // An empty path array leaves the builder's trusted certificates untouched.
            if (certFilePaths.length > 0) {
                okHttpClientBuilder.setTrustCertPaths(certFilePaths);
            }
        }
        KeyManager keyManager = clazz.getAnnotation(KeyManager.class);
        if (keyManager != null) {
            okHttpClientBuilder.setKeyStore(keyManager.path(), keyManager.type(), keyManager.pwd());
        }
        // Each setting is applied only when non-null, so the builder's defaults stay otherwise.
        if (cfg.getConnectionTimeout() != null) {
            okHttpClientBuilder.setConnectionTimeout(cfg.getConnectionTimeout());
        }
        if (cfg.getReadTimeout() != null) {
            okHttpClientBuilder.setReadTimeout(cfg.getReadTimeout());
        }
        if (cfg.getWriteTimeout() != null) {
            okHttpClientBuilder.setWriteTimeout(cfg.getWriteTimeout());
        }
        if (cfg.getLogLevel() != null) {
            okHttpClientBuilder.setLogLevel(cfg.getLogLevel());
        }
        // Only one call adapter is added: a configured one replaces QuanovexCallAdapterFactory
        // rather than sitting beside it.
        if (cfg.getCallAdapterFactory() == null) {
            retrofit2Builder.addCallAdapterFactory(new QuanovexCallAdapterFactory());
        } else {
            retrofit2Builder.addCallAdapterFactory(cfg.getCallAdapterFactory());
        }

        // The client is built only after all TLS, timeout and logging settings have been applied
        // to the OkHttp builder.
        retrofit2Builder.client(okHttpClientBuilder.build());

        retrofit2Builder.baseUrl(url);

        IBodyEncrypt bodyEncrypt = null;
        BodyEncrypt bodyEncryptAnnotation = clazz.getAnnotation(BodyEncrypt.class);
        if (bodyEncryptAnnotation != null) {
            String key = bodyEncryptAnnotation.value();
            // An empty annotation value, or a name the config does not know, leaves the encryptor
            // null.
            if (!key.isEmpty()) {
                bodyEncrypt = cfg.bodyEncrypt(key);
            }

        }
        List<Converter.Factory> converterFactoryList = cfg.getConverterFactoryList();
        // The encryptor reaches only the default Gson converter; with a configured converter list,
        // a BodyEncrypt annotation has no effect.
        if (converterFactoryList == null || converterFactoryList.isEmpty()) {
            retrofit2Builder.addConverterFactory(GsonConverterFactory.create(bodyEncrypt));
        } else {
            for (Converter.Factory factory : converterFactoryList) {
                retrofit2Builder.addConverterFactory(factory);
            }
        }
        GlobalParamCreator globalParamCreator = clazz.getAnnotation(GlobalParamCreator.class);
        if (globalParamCreator != null) {
            String key = globalParamCreator.value();
            // A blank name skips this step; otherwise whatever cfg.globalParamCreator returns is
            // passed on, which is null for a name RetrofitBeanFactory never registered.
            if (StringUtils.isNotBlank(key)) {
                retrofit2Builder.globalParamCreator(cfg.globalParamCreator(key));
            }
        }
        Object bean = retrofit2Builder.build().create(clazz);
        Log.i(TAG, String.format("RetrofitCreator create bean[%s] -> %s ", clazz.getName(), url));
        return (T) bean;
    }

    /**
     * Supplies named lookups and optional settings; a null getter result means the built-in
     * default is used.
     */
    interface RetrofitConfig {
        String url(String key, String name);

        IBodyEncrypt bodyEncrypt(String key);

        IGlobalParamCreator globalParamCreator(String key);

        Long getConnectionTimeout();

        Long getReadTimeout();

        Long getWriteTimeout();

        HttpLoggingInterceptor.Level getLogLevel();

        CallAdapter.Factory getCallAdapterFactory();

        List<Converter.Factory> getConverterFactoryList();

    }
}
