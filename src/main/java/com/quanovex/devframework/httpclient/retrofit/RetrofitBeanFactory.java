/*
 * Builds and optionally caches Retrofit service proxies for annotated interfaces, delegating
 * construction to RetrofitCreator.createRetrofit. Property files, body encryptors, global
 * parameter creators and both bean caches are static, so every factory instance, including ones
 * from createInstance, shares them. Timeouts, log level, call adapter and converters are per
 * instance. The anonymous RetrofitConfig built in the constructor is how RetrofitCreator reads
 * both kinds of setting, at the moment a bean is built. Registrations and setters must therefore
 * come before the createBean call they should affect, and a cached bean keeps the settings it was
 * built with.
 */
package com.quanovex.devframework.httpclient.retrofit;

import android.util.Log;

import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.httpclient.IBodyEncrypt;
import com.quanovex.devframework.httpclient.retrofit.exception.RetrofitBeanException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.IGlobalParamCreator;

public class RetrofitBeanFactory {

    private static final String TAG = "RetrofitBeanFactory";

    /**
     * Keyed by interface class name, "@" and the trimmed URL; filled only by createBean(url,
     * clazz, true).
     */
    private static Map<String, Object> urlCacheMap = new ConcurrentHashMap<>();

    /**
     * Keyed by interface class name; filled only by createBean(clazz), where the URL comes from
     * the interface annotation.
     */
    private static Map<String, Object> classCacheMap = new ConcurrentHashMap<>();

    /**
     * Property files by registration key; in an annotation URL placeholder the key is the first
     * part and the property name the second.
     */
    private static Map<String, Properties> properties = new HashMap<>();

    /**
     * Looked up by the name in a BodyEncrypt annotation; an unregistered name yields null.
     */
    private static Map<String, IBodyEncrypt> bodyEncryptMap = new HashMap<>();

    /**
     * Looked up by the name in a GlobalParamCreator annotation; an unregistered name yields null.
     */
    private static Map<String, IGlobalParamCreator> globalParamMap = new HashMap<>();

    /**
     * A null timeout is not passed to the OkHttp builder, leaving its own default in place.
     */
    private Long connectionTimeout;

    private Long readTimeout;

    private Long writeTimeout;

    private HttpLoggingInterceptor.Level logLevel;

    private CallAdapter.Factory callAdapterFactory;

    /**
     * When null or empty, RetrofitCreator adds its Gson converter factory instead.
     */
    private List<Converter.Factory> converterFactoryList;

    private RetrofitCreator.RetrofitConfig cfg;

    private static volatile RetrofitBeanFactory beanFactory;

    private RetrofitBeanFactory() {
        // The getters read the fields at call time, so setter changes apply to any bean created
        // afterwards.
        cfg = new RetrofitCreator.RetrofitConfig() {

            @Override
            public String url(String key, String name) {
                // A key that was never registered, or whose file failed to load in addProperty,
                // throws here, as does a blank or missing property, so a placeholder never
                // resolves to an empty URL.
                Properties urlCfg = RetrofitBeanFactory.properties.get(key);
                if (urlCfg == null) {
                    throw new RetrofitBeanException(String.format("RetrofitBeanFactory can not find properties %s['%s'] file", key, name));
                }
                String url = StringUtils.trim(urlCfg.getProperty(name, ""));
                if (StringUtils.isBlank(url)) {
                    throw new RetrofitBeanException(String.format("RetrofitBeanFactory url from properties %s['%s'] can not be empty", key, name));
                }
                return url;
            }

            @Override
            public IBodyEncrypt bodyEncrypt(String name) {
                return RetrofitBeanFactory.bodyEncryptMap.get(name);
            }

            @Override
            public IGlobalParamCreator globalParamCreator(String name) {
                return RetrofitBeanFactory.globalParamMap.get(name);
            }

            @Override
            public Long getConnectionTimeout() {
                return RetrofitBeanFactory.this.connectionTimeout;
            }

            @Override
            public Long getReadTimeout() {
                return RetrofitBeanFactory.this.readTimeout;
            }

            @Override
            public Long getWriteTimeout() {
                return RetrofitBeanFactory.this.writeTimeout;
            }


            @Override
            public HttpLoggingInterceptor.Level getLogLevel() {
                return RetrofitBeanFactory.this.logLevel;
            }

            @Override
            public CallAdapter.Factory getCallAdapterFactory() {
                return RetrofitBeanFactory.this.callAdapterFactory;
            }

            @Override
            public List<Converter.Factory> getConverterFactoryList() {
                return RetrofitBeanFactory.this.converterFactoryList;
            }


        };
    }

    public static RetrofitBeanFactory getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully constructed
        // factory.
        if (beanFactory == null) {
            synchronized (RetrofitBeanFactory.class) {
                if (beanFactory == null) {
                    beanFactory = new RetrofitBeanFactory();
                }
            }
        }
        return beanFactory;
    }

    /**
     * 创建新的工厂对象
     */
    public static RetrofitBeanFactory createInstance() {
        // Gets its own timeouts and factories but shares the static registrations and bean caches.
        return new RetrofitBeanFactory();
    }

    /**
     * 创建对象，直接从类的注解中获取url，针对缓存会根据类名的路经获取对象
     *
     * @param <T>   泛型
     * @param clazz 类
     * @return T
     */
    public <T> T createBean(Class<T> clazz) {
        return this.createBean(null, clazz, false, true, false);
    }

    /**
     * 带url根据类创建，不缓存对象
     *
     * @param url   url
     * @param clazz 类
     * @param <T>   创建的的接口类
     * @return T
     */
    public <T> T createBean(String url, Class<T> clazz) {
        return this.createBean(url, clazz, false, false, true);
    }

    /**
     * 创建对象
     *
     * @param url   url，缓存时同时作为缓存依据
     * @param clazz 类
     * @param cache 是否以url为依据缓存对象
     * @param <T>   泛型
     * @return T
     */
    public <T> T createBean(String url, Class<T> clazz, boolean cache) {
        return this.createBean(url, clazz, cache, false, true);
    }


    private <T> T createBean(String url, Class<T> clazz, boolean cacheByUrl, boolean cacheByClass, boolean hasUrl) {
        // Only explicit URLs are checked here; annotation URLs are validated later in
        // RetrofitCreator.
        if (hasUrl) {
            if (StringUtils.isBlank(url)) {
                throw new IllegalArgumentException("url can not be blank");
            }
            url = StringUtils.trim(url);
            String lowerUrl = url.toLowerCase();

            if (!(lowerUrl.startsWith("https://") || lowerUrl.startsWith("http://"))) {
                throw new RetrofitBeanException(String.format("url[%s] must startsWith \"http://\" or \"https://\" ", url));
            }
        }
        Object bean;
        // A URL cache entry is per interface too: one URL may serve several interfaces.
        String urlKey = clazz.getName() + "@" + url;
        // Neither flag set: a fresh proxy is built on every call.
        if (!cacheByUrl && !cacheByClass) {
            bean = RetrofitCreator.createRetrofit(url, clazz, cfg);
        } else {
            if (cacheByUrl) {
                bean = urlCacheMap.get(urlKey);
            } else {
                bean = classCacheMap.get(clazz.getName());
            }
            // Rechecked under the map's own lock so two threads that miss at once build only one
            // proxy per key; the unlocked read above spares the lock on a hit.
            if (bean == null) {
                if (cacheByUrl) {
                    synchronized (urlCacheMap) {
                        bean = urlCacheMap.get(urlKey);
                        if (bean == null) {
                            bean = RetrofitCreator.createRetrofit(url, clazz, cfg);
                            urlCacheMap.put(urlKey, bean);
                        }
                    }
                } else {
                    synchronized (classCacheMap) {
                        bean = classCacheMap.get(clazz.getName());
                        if (bean == null) {
                            bean = RetrofitCreator.createRetrofit(url, clazz, cfg);
                            classCacheMap.put(clazz.getName(), bean);
                        }
                    }
                }
            } else {
                Log.i(TAG, String.format("RetrofitBeanFactory create bean[%s] from cache", clazz.getName()));
            }
        }
        // Unchecked cast; it holds because RetrofitCreator creates the proxy from clazz.
        return (T) bean;
    }


    /**
     * 添加资源文件
     *
     * @param key  key
     * @param path path
     * @return RetrofitBeanFactory
     */
    public RetrofitBeanFactory addProperty(String key, String path) {
        // On IOException the key stays unregistered, or keeps a file loaded earlier under it, and
        // later URL lookups for it throw.
        synchronized (properties) {
            Properties property = new Properties();
            try (InputStream stream = RetrofitBeanFactory.class.getClassLoader().getResourceAsStream(path)) {
                property.load(stream);
                properties.put(key, property);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 添加加密类
     *
     * @param key     key
     * @param encrypt encrypt
     * @return RetrofitBeanFactory
     */
    public RetrofitBeanFactory addBodyEncrypt(String key, IBodyEncrypt encrypt) {
        // The same key overwrites; only beans created afterwards see it, since RetrofitCreator
        // resolves the encryptor at build time.
        bodyEncryptMap.put(key, encrypt);
        return this;
    }

    /**
     * gloabalParamCreator添加
     *
     * @param key                 key
     * @param iGlobalParamCreator iGlobalParamCreator
     * @return RetrofitBeanFactory
     */
    public RetrofitBeanFactory addGlobalParamCreator(String key, IGlobalParamCreator iGlobalParamCreator) {
        globalParamMap.put(key, iGlobalParamCreator);
        return this;
    }

    /**
     * Null skips setting a level on the OkHttp builder.
     */
    public RetrofitBeanFactory setLogLevel(HttpLoggingInterceptor.Level logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * null falls back to QuanovexCallAdapterFactory.
     */
    public RetrofitBeanFactory setCallAdapterFactory(CallAdapter.Factory callAdapterFactory) {
        this.callAdapterFactory = callAdapterFactory;
        return this;
    }

    /**
     * 设置 Converter.Factory
     * 设置该方法后默认 converter 将失效，请在参数中添加实现类
     *
     * @param converterFactoryList List<Converter.Factory>
     * @return RetrofitBeanFactory
     */
    public RetrofitBeanFactory setConverterFactoryList(List<Converter.Factory> converterFactoryList) {
        // An empty list counts as unset and brings the Gson default back.
        this.converterFactoryList = converterFactoryList;
        return this;
    }

    public Long getConnectionTimeout() {
        return connectionTimeout;
    }

    public RetrofitBeanFactory setConnectionTimeout(Long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    public Long getReadTimeout() {
        return readTimeout;
    }

    public RetrofitBeanFactory setReadTimeout(Long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public Long getWriteTimeout() {
        return writeTimeout;
    }

    public RetrofitBeanFactory setWriteTimeout(Long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }
}
