/*
 * Builds and sends HTTP requests over OkHttp, using process-wide settings kept in static fields
 * and a per-call Request that falls back to them. The singleton's setters and its Builder change
 * those statics. Request.request() checks the URL, then requestNoBody or requestWithBody builds
 * the URL from urlArgs, adds headers and global parameters and encodes the body, and requestHttp
 * runs the call synchronously and turns the response into an HttpResult. The Future-returning
 * overloads pass the same Request to an IAsyncRequest instead. BeanMap lets plain objects be sent
 * as form or multipart fields by reading their declared fields through reflection.
 */
package com.quanovex.devframework.httpclient;

import android.util.Log;

import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.httpclient.async.IAsyncRequest;
import com.quanovex.devframework.httpclient.async.RxJavaAsyncRequest;
import com.quanovex.devframework.httpclient.convert.IResponseToBeanConverter;
import com.quanovex.devframework.httpclient.convert.IStringToBeanConverter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.http.Name;

public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * Shared MediaType instances, parsed once and reused by getMediaType and the body encoders;
     * the JSON and text types carry a UTF-8 charset, which OkHttp uses when it encodes a String
     * body.
     */
    private static final MediaType CONTENT_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType CONTENT_TYPE_TEXT = MediaType.parse("text/plain;charset=utf-8");

    /**
     * Process-wide defaults, written through the singleton's setters and read by Requests as
     * fallbacks.
     */
    private static IBodyEncrypt gBodyEncrypt;
    private static IGlobalParamCreator gGlobalParamCreator;
    private static IAsyncRequest gAsyncRequest;
    private static OkHttpClient gOkHttpClient;
    /**
     * Default result type for a Request that sets none; String.class makes requestHttp return the
     * body text without conversion.
     */
    private static Class<?> gReturnType = String.class;
    /**
     * Default encoding for map and bean bodies when the Request sets no content type.
     */
    private static ContentType gContentType = ContentType.FORM;
    private static IResponseToBeanConverter gReturnResponseToBeanConverter;
    private static IStringToBeanConverter gReturnStringToBeanConverter;

    /**
     * Lazily created singleton; in this class the private constructor is called only from
     * getInstance.
     */
    private static HttpClient httpClient;

    /**
     * Chooses how requestWithBody encodes a map or bean body; getString gives the header text and
     * getMediaType gives its OkHttp form.
     */
    public enum ContentType {
        STREAM("application/octet-stream"),
        JSON("application/json;charset=utf-8"),
        TEXT("text/plain;charset=utf-8"),
        FORM("application/x-www-form-urlencoded;charset=utf-8"),
        MULTIPART_FORM_DATA("multipart/form-data");

        private String contentType;

        ContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getString() {
            return contentType;
        }

        /**
         * JSON, TEXT and STREAM return the cached constants; FORM and MULTIPART_FORM_DATA are
         * parsed from getString on each call.
         */
        public MediaType getMediaType() {
            switch (this) {
                case JSON:
                    return CONTENT_TYPE_JSON;
                case TEXT:
                    return CONTENT_TYPE_TEXT;
                case STREAM:
                    return CONTENT_TYPE_STREAM;
                default:
                    return MediaType.parse(getString());
            }
        }
    }

    /**
     * HTTP verb of a Request; getString is the name passed to OkHttp and to the global-parameter
     * hooks.
     */
    public enum Method {
        POST("POST"),
        PUT("PUT"),
        GET("GET"),
        DELETE("DELETE");

        private String method;

        Method(String method) {
            this.method = method;
        }

        public String getString() {
            return method;
        }
    }

    /**
     * Double-checked lazy creation: the unlocked check avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static HttpClient getInstance() {
        if (httpClient == null) {
            synchronized (HttpClient.class) {
                if (httpClient == null) {
                    httpClient = new HttpClient();
                }
            }
        }
        return httpClient;
    }

    /**
     * Creating the singleton resets the shared client to a default-built one and the async runner
     * to the RxJava implementation; newBuilder and setAsyncRequest can replace both later.
     */
    private HttpClient() {
        gOkHttpClient = new OkHttpClientBuilder().build();
        gAsyncRequest = new RxJavaAsyncRequest();
    }

    /**
     * Returns a builder that replaces the shared OkHttpClient when its build is called.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * Timeouts come from the current shared client, in milliseconds, so they change after
     * Builder.build.
     */
    public int getReadTimeout() {
        return gOkHttpClient.readTimeoutMillis();
    }

    public int getWriteTimeout() {
        return gOkHttpClient.writeTimeoutMillis();
    }

    public int getConnectionTimeout() {
        return gOkHttpClient.connectTimeoutMillis();
    }

    /**
     * These setters change static state shared by the whole process and return this for chaining;
     * a Request that sets its own value ignores the global one.
     */
    public HttpClient setGlobalParamCreator(IGlobalParamCreator globalParamCreator) {
        gGlobalParamCreator = globalParamCreator;
        return this;
    }

    public HttpClient setBodyEncrypt(IBodyEncrypt globalBodyEncrypt) {
        gBodyEncrypt = globalBodyEncrypt;
        return this;
    }

    public HttpClient setAsyncRequest(IAsyncRequest asyncRequest) {
        gAsyncRequest = asyncRequest;
        return this;
    }

    /**
     * 设置默认的返回值
     */
    public HttpClient setReturnType(Class<?> returnType) {
        // A null argument restores String, so the global return type is never null.
        gReturnType = returnType != null ? returnType : String.class;
        return this;
    }

    public HttpClient setReturnResponseToBeanConverter(IResponseToBeanConverter returnResponseToBeanConverter) {
        gReturnResponseToBeanConverter = returnResponseToBeanConverter;
        return this;
    }

    public HttpClient setReturnStringToBeanConverter(IStringToBeanConverter returnStringToBeanConverter) {
        gReturnStringToBeanConverter = returnStringToBeanConverter;
        return this;
    }

    public HttpClient setContentType(ContentType contentType) {
        // A null argument restores FORM, so Request.getContentType never returns null and the
        // switches in requestWithBody always get a value.
        gContentType = contentType != null ? contentType : ContentType.FORM;
        return this;
    }

    public IBodyEncrypt getBodyEncrypt() {
        return gBodyEncrypt;
    }

    public IGlobalParamCreator getGlobalParamCreator() {
        return gGlobalParamCreator;
    }

    /**
     * Default converters, which new Requests copy into their own fields.
     */
    public static IStringToBeanConverter getReturnStringToBeanConverter() {
        return gReturnStringToBeanConverter;
    }

    public static IResponseToBeanConverter getReturnResponseToBeanConverter() {
        return gReturnResponseToBeanConverter;
    }

    /**
     * Per-class-name cache of field templates, shared across threads; a cached template maps
     * parameter names to Field objects and never has a target object set.
     */
    private static final Map<String, BeanMap> beanHandlerMap = new ConcurrentHashMap<>();

    /**
     * Returns a per-call view of the bean as a map from parameter name to field value. The Field
     * template is built once per class and then shallow-copied with HashMap.clone, so setting the
     * target object here leaves the cached template other threads read untouched. A null bean
     * gives null, which the form and multipart builders treat as an empty map.
     */
    private static BeanMap getBeanMap(Object bean) {
        if (bean == null) {
            return null;
        }
        String className = bean.getClass().getName();
        BeanMap beanMap = beanHandlerMap.get(className);
        if (beanMap == null) {
            // The second lookup inside the lock stops two threads that both missed the cache from
            // each building a template.
            synchronized (beanHandlerMap) {
                beanMap = beanHandlerMap.get(className);
                if (beanMap == null) {
                    beanMap = new BeanMap(bean.getClass());
                    beanHandlerMap.put(className, beanMap);
                }
            }
        }
        beanMap = (BeanMap) beanMap.clone();
        beanMap.setObj(bean);
        return beanMap;
    }

    /**
     * Map over a class's own declared fields, without inherited ones, keyed by the Name
     * annotation's value when it is non-empty and by the field name otherwise. The entries hold
     * Field objects, but get returns the field's value on obj, and that value is what the encoders
     * read through map.get(key). Static fields are included, since getDeclaredFields returns them.
     * When two fields end up with the same key, the one put later wins.
     */
    static class BeanMap extends HashMap {

        private Object obj;

        public BeanMap(Class<?> clazz) {
            Field fields[] = clazz.getDeclaredFields();
            for (Field field : fields) {
                // Lets get read private fields.
                field.setAccessible(true);
                String name = field.getName();
                Name nameAnnotation = field.getAnnotation(Name.class);
                if (nameAnnotation != null) {
                    String annotationName = nameAnnotation.value();
                    if (!annotationName.isEmpty()) {
                        name = annotationName;
                    }
                }
                put(name, field);
            }
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public Object getObj() {
            return obj;
        }

        /**
         * Returns null for an unknown key, when no target is set, or when the field can't be read,
         * so the encoders skip such entries as null values.
         */
        @Override
        public Object get(Object key) {
            Field field = (Field) super.get(key);
            if (field == null) {
                return null;
            }
            if (obj == null) {
                return null;
            }
            try {
                return field.get(obj);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "", e);
                return null;
            }
        }
    }

    /**
     * Settings for one HTTP call, plus the mutable builders used while sending it. Setters return
     * this for chaining. The URL and the collected parameter list are rebuilt on every send.
     * Created as an anonymous subclass with a type argument, it takes that argument as its return
     * type.
     */
    public class Request<R> {

        /**
         * These defaults are captured when the Request is created, so later global changes do not
         * reach it. contentType, returnType, bodyEncrypt and globalParamCreator fall back to the
         * globals lazily, at send time.
         */
        private OkHttpClient okHttpClient = gOkHttpClient;

        /**
         * Runner used by the Future-returning request overloads.
         */
        private IAsyncRequest asyncRequest = gAsyncRequest;

        /**
         * When false, getEnableGlobalParamCreator returns null, so no global field, URL or header
         * parameters are added.
         */
        private boolean enableGlobalParam = true;

        /**
         * When false, getBodyEncrypt returns null, so neither request encryption nor response
         * decryption runs.
         */
        private boolean enableBodyEncrypt = true;

        /**
         * Per-request encryptor; null means the global one is used.
         */
        private IBodyEncrypt bodyEncrypt;

        private IGlobalParamCreator globalParamCreator;

        /**
         * Built by createHttpUrl from rawUrl and urlArgs on each send and then extended with
         * global URL parameters; null until the first send.
         */
        private HttpUrl.Builder urlBuilder;

        private Method method = Method.GET;

        private IStringToBeanConverter returnStringToBeanConverter = gReturnStringToBeanConverter;

        private IResponseToBeanConverter returnResponseToBeanConverter = gReturnResponseToBeanConverter;

        /**
         * Applied by addHeader, which replaces values of the same name, before global header
         * parameters are appended.
         */
        private Map<String, String> headers = new HashMap<>();

        /**
         * A value may be a single object, a List or an object array; each non-null element becomes
         * its own query parameter.
         */
        private Map<String, Object> urlArgs = new HashMap<>();

        /**
         * Reset by createFormByMap and then extended with global field parameters before
         * requestWithBody builds it.
         */
        private FormBody.Builder formBuilder = new FormBody.Builder();

        private MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        // parts added to multipartBuilder since it was created
        private int multipartPartCount;

        /**
         * Its runtime type chooses the encoding in requestWithBody; GET and DELETE ignore it.
         */
        private Object body;

        /**
         * Result type for requestHttp; when null, the global default is used.
         */
        private Type returnType;

        /**
         * The URL as given, before query arguments are appended.
         */
        private String rawUrl;

        private ContentType contentType;

        /**
         * In this class only the copy constructor sets it, taking it from another Request.
         */
        private IHttpClientHandler handler;

        /**
         * When true, requestHttp returns the OkHttp Response itself, or its converted form,
         * instead of reading the body as a string.
         */
        private boolean returnResponse;

        /**
         * Name/value pairs collected during a send from URL arguments and form fields and passed
         * to the global-parameter hooks; cleared at the start of each send.
         */
        private List<Map.Entry<String, String>> allParams = new ArrayList<>();

        /**
         * Reads R from the generic superclass when the Request is an anonymous subclass with a
         * type argument; for example new Request<User>() {} gives returnType User. When the
         * Request is created directly or through a raw subclass, the superclass is a plain Class,
         * so returnType stays null and getReturnType uses the global default.
         */
        public Request() {
            Type superClass = this.getClass().getGenericSuperclass();
            if (superClass instanceof Class<?>) {
                return;
            }
            this.returnType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        }

        /**
         * Copy made by Builder.build with a new OkHttpClient. headers and urlArgs are assigned,
         * not copied, so both Requests share those two maps, and a later setHeader or setUrlArg on
         * either shows in both. The async runner comes from the global value through the field
         * initializer, and the form, multipart and parameter collections start out empty.
         */
        private Request(OkHttpClient okHttpClient, Request<R> request) {
            this.body = request.body;
            this.returnType = request.returnType;
            this.returnResponse = request.returnResponse;
            this.rawUrl = request.rawUrl;
            this.method = request.method;
            this.headers = request.headers;
            this.urlArgs = request.urlArgs;
            this.contentType = request.contentType;
            this.okHttpClient = okHttpClient;
            this.enableGlobalParam = request.enableGlobalParam;
            this.bodyEncrypt = request.bodyEncrypt;
            this.enableBodyEncrypt = request.enableBodyEncrypt;
            this.handler = request.handler;
            this.globalParamCreator = request.globalParamCreator;
            this.returnStringToBeanConverter = request.returnStringToBeanConverter;
            this.returnResponseToBeanConverter = request.returnResponseToBeanConverter;
        }

        /**
         * The builder returns a copy of this Request with its own OkHttpClient, used for per-call
         * timeouts or certificates; this Request stays unchanged.
         */
        public final Builder<R> newBuilder() {
            return new Builder<>(this);
        }

        public final Request<R> setAsyncRequest(IAsyncRequest asyncRequest) {
            this.asyncRequest = asyncRequest;
            return this;
        }

        public final Request<R> setGlobalParamCreator(IGlobalParamCreator globalParamCreator) {
            this.globalParamCreator = globalParamCreator;
            return this;
        }

        public final Request<R> setBodyEncrypt(IBodyEncrypt bodyEncrypt) {
            this.bodyEncrypt = bodyEncrypt;
            return this;
        }

        public final Request<R> post() {
            method = Method.POST;
            return this;
        }

        public final Request<R> get() {
            method = Method.GET;
            return this;
        }

        public final Request<R> put() {
            method = Method.PUT;
            return this;
        }

        /**
         * Matches case-insensitively; a blank or unrecognised name leaves the method as it was, so
         * method("patch") keeps GET.
         */
        public final Request<R> method(String method) {
            if (StringUtils.isBlank(method)) {
                return this;
            }
            switch (method.toLowerCase()) {
                case "get":
                    this.method = Method.GET;
                    break;
                case "post":
                    this.method = Method.POST;
                    break;
                case "put":
                    this.method = Method.PUT;
                    break;
                case "delete":
                    this.method = Method.DELETE;
                    break;
            }
            return this;
        }

        public final Request<R> delete() {
            method = Method.DELETE;
            return this;
        }

        public final Request<R> setBody(Object body) {
            this.body = body;
            return this;
        }

        public final Request<R> setUrl(String url) {
            this.rawUrl = url;
            return this;
        }

        public final Request<R> setHeaders(Map<String, String> headers) {
            // Merges into the existing headers without clearing earlier ones; null adds none.
            if (headers != null) this.headers.putAll(headers);
            return this;
        }

        public final Request<R> setHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public final Request<R> setUrlArgs(Map<String, Object> urlArgs) {
            // Merges into the existing URL args without clearing earlier ones; null adds none.
            if (urlArgs != null) this.urlArgs.putAll(urlArgs);
            return this;
        }

        public final Request<R> setUrlArg(String key, String value) {
            this.urlArgs.put(key, value);
            return this;
        }

        /**
         * Passing Response.class also turns returnResponse on, so requestHttp returns the raw
         * Response; any other class leaves the flag unchanged, so a later call does not clear it.
         * A Class argument selects this overload over the Type one, because Class is the more
         * specific type.
         */
        public final Request<R> setReturnType(Class<?> returnType) {
            this.returnType = returnType;
            if (returnType == Response.class) {
                this.returnResponse = true;
            }
            return this;
        }

        /**
         * Accepts any Type, such as a parameterized type, and leaves returnResponse unchanged.
         */
        public final Request<R> setReturnType(Type returnType) {
            this.returnType = returnType;
            return this;
        }

        public final Request<R> setReturnResponseToBeanConverter(IResponseToBeanConverter returnResponseToBeanConverter) {
            this.returnResponseToBeanConverter = returnResponseToBeanConverter;
            return this;
        }

        public final Request<R> setReturnStringToBeanConverter(IStringToBeanConverter returnStringToBeanConverter) {
            this.returnStringToBeanConverter = returnStringToBeanConverter;
            return this;
        }

        public final Request<R> setReturnResponse(boolean returnResponse) {
            this.returnResponse = returnResponse;
            return this;
        }

        public final Request<R> setContentType(ContentType contentType) {
            this.contentType = contentType;
            return this;
        }

        public final Request<R> setEnableGlobalParam(boolean enableGlobalParam) {
            this.enableGlobalParam = enableGlobalParam;
            return this;
        }

        public final Request<R> setEnableBodyEncrypt(boolean enableBodyEncrypt) {
            this.enableBodyEncrypt = enableBodyEncrypt;
            return this;
        }

        public final boolean isReturnResponse() {
            return returnResponse;
        }

        /**
         * Returns the hook that will run: null when disabled, otherwise this Request's creator, or
         * the global one when none is set.
         */
        public final IGlobalParamCreator getEnableGlobalParamCreator() {
            if (!enableGlobalParam) {
                return null;
            }
            return this.globalParamCreator != null ? this.globalParamCreator : gGlobalParamCreator;
        }

        /**
         * Returns only this Request's own creator, without the enable flag or the global fallback.
         */
        public final IGlobalParamCreator getGlobalParamCreator() {
            return this.globalParamCreator;
        }

        /**
         * Resolved the same way as the global-parameter hook; the encryptor serves both request
         * bodies and response bodies.
         */
        public final IBodyEncrypt getBodyEncrypt() {
            if (!enableBodyEncrypt) {
                return null;
            }
            return bodyEncrypt != null ? bodyEncrypt : gBodyEncrypt;
        }

        public final ContentType getContentType() {
            return contentType != null ? contentType : gContentType;
        }

        public final Method getMethod() {
            return method;
        }

        public final Map<String, String> getHeaders() {
            return headers;
        }

        public final String getHeader(String key) {
            return headers.get(key);
        }

        public final Map<String, Object> getUrlArgs() {
            return urlArgs;
        }

        public final Object getUrlArg(String key) {
            return urlArgs.get(key);
        }

        public final Object getBody() {
            return body;
        }

        /**
         * Response.class whenever returnResponse is set, whatever returnType holds; otherwise this
         * Request's type or the global default, which is never null.
         */
        public final Type getReturnType() {
            if (returnResponse) {
                return Response.class;
            }
            return returnType != null ? returnType : gReturnType;
        }

        public IStringToBeanConverter getReturnStringToBeanConverter() {
            return this.returnStringToBeanConverter;
        }

        public IResponseToBeanConverter getReturnResponseToBeanConverter() {
            return this.returnResponseToBeanConverter;
        }

        public final String getRawUrl() {
            return rawUrl;
        }

        public final String getUrl() {
            return urlBuilder == null ? rawUrl : urlBuilder.toString();
        }

        public final IHttpClientHandler getHandler() {
            return handler;
        }

        public final HttpResult<R> request(String url) {
            this.setUrl(url);
            return request();
        }

        public final HttpResult<R> request() {
            if (StringUtils.isBlank(rawUrl)) {
                return new HttpResult.Builder<R>().setError("url地址错误").build();
            }
            // Lower-cased copy used only for the scheme check; rawUrl is sent unchanged.
            String url = rawUrl.toLowerCase();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return new HttpResult.Builder<R>().setError("url地址错误").build();
            }
            switch (method) {
                case GET:
                case DELETE:
                    return requestNoBody();
            }
            if (body == null) {
                return requestNoBody();
            } else {
                return requestWithBody();
            }
        }

        public final <T> Future<HttpResult<R>> request(String url, T param, IHttpClientHandler<T, R> handler) {
            this.setUrl(url);
            return request(param, handler);
        }

        /**
         * Passes this Request to the async runner held by this Request; that runner decides how
         * param and handler are used and which thread runs the call.
         */
        public final <T> Future<HttpResult<R>> request(T param, IHttpClientHandler<T, R> handler) {
            return this.asyncRequest.request(this, param, handler);
        }

        /**
         * Send path for calls without a payload. createHttpUrl must run before createGlobalParam,
         * which reads urlBuilder and allParams and adds global URL parameters. The URL is set on
         * the OkHttp builder only after that step, so those parameters are included.
         */
        private final HttpResult<R> requestNoBody() {
            allParams.clear();
            createHttpUrl();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            addHeader(requestBuilder, headers);
            createGlobalParam(requestBuilder);
            requestBuilder.url(urlBuilder.build());
            RequestBody requestBody = null;
            switch (method) {
                case GET:
                case DELETE:
                    requestBody = null;
                    break;
                case PUT:
                case POST:
                    // OkHttp rejects POST and PUT without a request body, so an empty body with no
                    // media type is sent.
                    requestBody = RequestBody.create(new byte[0], null);
                    break;
            }
            requestBuilder.method(method.getString(), requestBody);
            return requestHttp(requestBuilder.build());
        }

        /**
         * Picks the encoding from the body's runtime type. A String goes as text/plain whatever
         * the content type, and a File or byte[] goes as application/octet-stream. A Map follows
         * the content type, and any other object does too, read through BeanMap for FORM and
         * MULTIPART_FORM_DATA. Only String, JSON and text bodies pass through the encryptor.
         */
        private final HttpResult<R> requestWithBody() {
            allParams.clear();
            createHttpUrl();
            String bodyString = null;
            RequestBody requestBody = null;
            ContentType contentType = getContentType();
            MediaType mediaType = null;
            boolean foundForm = false;
            if (body instanceof String) {
                bodyString = (String) body;
                mediaType = CONTENT_TYPE_TEXT;
            } else if (body instanceof File) {
                requestBody = RequestBody.create((File) body, CONTENT_TYPE_STREAM);
            } else if (body instanceof byte[]) {
                requestBody = RequestBody.create((byte[]) body, CONTENT_TYPE_STREAM);
            } else {
                if (body instanceof Map) {
                    switch (contentType) {
                        case FORM:
                            foundForm = true;
                            createFormByMap((Map) body);
                            break;
                        case MULTIPART_FORM_DATA:
                            createMultipartFormDataByMap((Map) body);
                            // A multipart body needs one part at least; with none an empty body
                            // is sent, as requestNoBody does.
                            requestBody = multipartPartCount > 0 ? multipartBuilder.build() : RequestBody.create(new byte[0], null);
                            break;
                        case TEXT:
                            bodyString = GsonUtils.toJson(body);
                            mediaType = CONTENT_TYPE_TEXT;
                            break;
                        case JSON:
                        default:
                            bodyString = GsonUtils.toJson(body);
                            mediaType = CONTENT_TYPE_JSON;
                            break;
                    }
                } else {
                    // Beans have no TEXT case of their own, so TEXT falls through to default and
                    // is sent as JSON.
                    switch (contentType) {
                        case FORM:
                            foundForm = true;
                            createFormByMap(getBeanMap(body));
                            break;
                        case MULTIPART_FORM_DATA:
                            createMultipartFormDataByMap(getBeanMap(body));
                            requestBody = multipartPartCount > 0 ? multipartBuilder.build() : RequestBody.create(new byte[0], null);
                            break;
                        case JSON:
                        default:
                            bodyString = GsonUtils.toJson(body);
                            mediaType = CONTENT_TYPE_JSON;
                            break;
                    }
                }
            }
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            addHeader(requestBuilder, headers);
            // Runs after createFormByMap, so global field parameters land in the freshly reset
            // formBuilder and the hook sees the form fields in allParams.
            createGlobalParam(requestBuilder);
            // The form is built only now, after the global field parameters have been added.
            if (foundForm) {
                requestBody = formBuilder.build();
            }
            // Reached for String, JSON and text bodies. A non-blank string goes through the
            // encryptor; if encryption throws, the error is logged and the plain string is sent.
            if (requestBody == null) {
                if (StringUtils.isNotBlank(bodyString)) {
                    IBodyEncrypt bodyEncrypt = getBodyEncrypt();
                    if (bodyEncrypt != null) {
                        try {
                            bodyString = bodyEncrypt.encryption(bodyString);
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                        }
                    }
                }
                requestBody = RequestBody.create(bodyString, mediaType);
            }
            // Set after createGlobalParam so the request URL includes the global URL parameters.
            requestBuilder.url(urlBuilder.build());
            requestBuilder.method(method.getString(), requestBody);
            return requestHttp(requestBuilder.build());
        }

        /**
         * Runs the call synchronously and fills an HttpResult. A status outside 200–299 sets an
         * error along with the status code and Response, and leaves the body unread. With
         * returnResponse the Response is returned as is, or converted using getReturnType (here
         * Response.class), and its body is not read. Otherwise the body is read once as a string,
         * decrypted when an encryptor applies, and then returned as text for a null or String type
         * or passed to the string converter.
         */
        private final HttpResult<R> requestHttp(okhttp3.Request request) {
            HttpResult.Builder<R> builder = new HttpResult.Builder<>();
            try {
                Type returnType = getReturnType();
                Response response = this.okHttpClient.newCall(request).execute();
                builder.setStatusCode(response.code());
                builder.setResponse(response);
                if (!response.isSuccessful()) {
                    builder.setError("服务器未返回200状态码");
                    return builder.build();
                } else {
                    builder.setResponseBody(response.body());
                }
                if (returnResponse) {
                    if (returnResponseToBeanConverter != null) {
                        builder.setError(null);
                        builder.setResult(returnResponseToBeanConverter.convert(returnType, response));
                    } else {
                        builder.setError(null);
                        builder.setResult((R) response);
                    }
                } else {
                    // string() reads the whole body and closes it, so it is called once. The text
                    // goes into both fields before decryption so that rawBodyStr keeps the
                    // server's form.
                    String bodyStr = response.body().string();
                    builder.setRawBodyStr(bodyStr);
                    builder.setBodyStr(bodyStr);
                    IBodyEncrypt bodyEncrypt = getBodyEncrypt();
                    if (bodyEncrypt != null) {
                        try {
                            bodyStr = bodyEncrypt.decryption(bodyStr);
                            builder.setBodyStr(bodyStr);
                        } catch (Exception e) {
                            Log.e(TAG, "http解密失败", e);
                            builder.setError("http解密失败");
                            return builder.build();
                        }
                    }
                    if (returnType == null ||
                            returnType == String.class) {
                        builder.setResult((R) bodyStr);
                    } else {
                        // Without a string converter the result stays unset, while the error is
                        // still cleared below.
                        if (returnStringToBeanConverter != null) {
                            builder.setResult(returnStringToBeanConverter.convert(returnType, bodyStr));
                        }
                    }
                    builder.setError(null);
                }
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "连接超时", e);
                builder.setError("连接超时");
            } catch (IOException e) {
                Log.e(TAG, "连接异常", e);
                builder.setError("连接异常");
            }
            return builder.build();
        }

        /**
         * Asks the resolved hook for three lists, passing each call the current URL text, the
         * method name and allParams. Field parameters, requested only when the content type is
         * FORM, go into formBuilder; URL parameters become query parameters; header parameters are
         * added with addHeader, which appends rather than replacing a header set earlier. Entries
         * with a null or empty key or a null value are skipped. URL parameters are added before
         * the header call, so the header hook sees a URL that includes them.
         */
        private final void createGlobalParam(okhttp3.Request.Builder requestBuilder) {
            IGlobalParamCreator globalParamCreator = getEnableGlobalParamCreator();
            if (globalParamCreator != null) {
                // Field parameters go into formBuilder, and only the FORM branch of
                // requestWithBody sends it.
                if (getContentType() == ContentType.FORM) {
                    List<Map.Entry<String, String>> list = globalParamCreator.globalFieldParam(urlBuilder.toString(), method.getString(), allParams);
                    if (list != null && !list.isEmpty()) {
                        for (Map.Entry<String, String> param : list) {
                            String key = param.getKey();
                            String value = param.getValue();
                            if (key == null || key.isEmpty()) {
                                continue;
                            }
                            if (value == null) {
                                continue;
                            }
                            formBuilder.add(key, value);
                        }
                    }
                }
                List<Map.Entry<String, String>> list = globalParamCreator.globalUrlParam(urlBuilder.toString(), method.getString(), allParams);
                if (list != null && !list.isEmpty()) {
                    for (Map.Entry<String, String> param : list) {
                        String key = param.getKey();
                        String value = param.getValue();
                        if (key == null || key.isEmpty()) {
                            continue;
                        }
                        if (value == null) {
                            continue;
                        }
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
                list = globalParamCreator.globalHeaderParam(urlBuilder.toString(), method.getString(), allParams);
                if (list != null && !list.isEmpty()) {
                    for (Map.Entry<String, String> param : list) {
                        String key = param.getKey();
                        String value = param.getValue();
                        if (key == null || key.isEmpty()) {
                            continue;
                        }
                        if (value == null) {
                            continue;
                        }
                        requestBuilder.addHeader(key, value);
                    }
                }
            }
        }

        /**
         * Rebuilds urlBuilder from rawUrl and appends each urlArg, recording each added pair in
         * allParams for the hooks. HttpUrl.parse returns null for a URL it can't parse; the
         * failure that follows becomes a RuntimeException naming the URL, and request() does not
         * catch it. Blank keys and null values are skipped. A List or object array adds one
         * parameter per non-null element, so ids -> [1, 2] gives ?ids=1&ids=2. Arguments appear in
         * the HashMap's iteration order.
         */
        private final void createHttpUrl() {
            try {
                urlBuilder = HttpUrl.parse(rawUrl).newBuilder();
            } catch (Exception e) {
                throw new RuntimeException(String.format("url错误[%s]", rawUrl));
            }
            if (urlArgs == null || urlArgs.isEmpty()) {
                return;
            }
            for (String key : urlArgs.keySet()) {
                if (StringUtils.isBlank(key)) {
                    continue;
                }
                Object value = urlArgs.get(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof List) {
                    List list = (List) value;
                    if (list.isEmpty()) {
                        continue;
                    }
                    for (Object obj : list) {
                        if (obj == null) {
                            continue;
                        }
                        allParams.add(new HttpParamEntry(key, obj.toString()));
                        urlBuilder.addQueryParameter(key, obj.toString());
                    }
                } else if (value.getClass().isArray()) {
                    Object[] list = (Object[]) value;
                    if (list.length == 0) {
                        continue;
                    }
                    for (Object obj : list) {
                        if (obj == null) {
                            continue;
                        }
                        allParams.add(new HttpParamEntry(key, obj.toString()));
                        urlBuilder.addQueryParameter(key, obj.toString());
                    }

                } else {
                    allParams.add(new HttpParamEntry(key, value.toString()));
                    urlBuilder.addQueryParameter(key, value.toString());
                }
            }
        }

        /**
         * Applies the Request's own headers with header(), which replaces an earlier value of the
         * same name; blank keys are skipped and a null value is sent as an empty string.
         */
        private final void addHeader(okhttp3.Request.Builder requestBuilder, Map<String, String> headers) {
            if (requestBuilder == null) {
                return;
            }
            if (headers == null || headers.isEmpty()) {
                return;
            }
            for (String key : headers.keySet()) {
                if (StringUtils.isBlank(key)) {
                    continue;
                }
                String value = headers.get(key);
                if (value == null) {
                    value = "";
                }
                requestBuilder.header(key, value);
            }
        }

        /**
         * Adds one part and counts it, so requestWithBody can avoid building an empty multipart
         * body. A File becomes a file part named after the file, typed application/octet-stream;
         * any other value is sent as its toString text.
         */
        private final void addMultipartFormData(String key, Object value) {
            if (value == null) {
                return;
            }
            multipartPartCount++;
            if (value instanceof File) {
                File file = (File) value;
                multipartBuilder.addFormDataPart(key, file.getName(), RequestBody.create(CONTENT_TYPE_STREAM, file));
            } else {
                multipartBuilder.addFormDataPart(key, value.toString());
            }
        }

        /**
         * Starts a new multipart builder and resets the count on every call, so parts from an
         * earlier send are not carried over. For a null or empty map it returns before setting the
         * form type, leaving the count at zero. Lists and object arrays add one part per non-null
         * element under the same key. Unlike createFormByMap, it doesn't add values to allParams,
         * so the global-parameter hooks don't see multipart fields.
         */
        private final void createMultipartFormDataByMap(Map<String, ?> map) {
            multipartBuilder = new MultipartBody.Builder();
            multipartPartCount = 0;
            if (map == null || map.isEmpty()) {
                return;
            }
            multipartBuilder.setType(MultipartBody.FORM);
            for (String key : map.keySet()) {
                if (StringUtils.isBlank(key)) {
                    continue;
                }
                Object value = map.get(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof List) {
                    List list = (List) value;
                    if (list.isEmpty()) {
                        continue;
                    }
                    for (Object obj : list) {
                        if (obj == null) {
                            continue;
                        }
                        addMultipartFormData(key, obj);
                    }
                } else if (value.getClass().isArray()) {
                    Object[] list = (Object[]) value;
                    if (list.length == 0) {
                        continue;
                    }
                    for (Object obj : list) {
                        if (obj == null) {
                            continue;
                        }
                        addMultipartFormData(key, obj);
                    }
                } else {
                    addMultipartFormData(key, value);
                }
            }
        }

        /**
         * Starts a new form builder, then adds each non-null value as a field and records it in
         * allParams, so the global-parameter hooks that run afterwards see the fields. Lists and
         * object arrays become repeated fields, so tags -> ["a", "b"] gives tags=a&tags=b; blank
         * keys and null values are skipped.
         */
        private final void createFormByMap(Map<String, ?> map) {
            formBuilder = new FormBody.Builder();
            if (map == null || map.isEmpty()) {
                return;
            }
            for (String key : map.keySet()) {
                if (StringUtils.isBlank(key)) {
                    continue;
                }
                Object value = map.get(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof List) {
                    List list = (List) value;
                    if (list.isEmpty()) {
                        continue;
                    }
                    for (Object obj : list) {
                        if (obj == null) {
                            continue;
                        }
                        allParams.add(new HttpParamEntry(key, obj.toString()));
                        formBuilder.add(key, obj.toString());
                    }
                } else if (value.getClass().isArray()) {
                    Object[] list = (Object[]) value;
                    if (list.length == 0) {
                        continue;
                    }
                    for (Object obj : list) {
                        if (obj == null) {
                            continue;
                        }
                        allParams.add(new HttpParamEntry(key, obj.toString()));
                        formBuilder.add(key, obj.toString());
                    }
                } else {
                    allParams.add(new HttpParamEntry(key, value.toString()));
                    formBuilder.add(key, value.toString());
                }
            }
        }

        /**
         * Builds a copy of its Request with a separately configured OkHttpClient. The client
         * builder is constructed from the shared global client, not from the client this Request
         * holds.
         */
        public final class Builder<R> {

            private OkHttpClientBuilder builder = null;

            private Request<R> request = null;

            private Builder(Request<R> request) {
                this.request = request;
                this.builder = new OkHttpClientBuilder(gOkHttpClient);
            }

            /**
             * Each call builds a new OkHttpClient and a new Request and leaves the source Request
             * unmodified.
             */
            public Request<R> build() {
                if (request == null) {
                    return null;
                }
                return new Request<R>(builder.build(), request);
            }

            public Builder<R> setReadTimeout(long readTimeout) {
                this.builder.setReadTimeout(readTimeout);
                return this;
            }

            public Builder<R> setWriteTimeout(int writeTimeout) {
                this.builder.setWriteTimeout(writeTimeout);
                return this;
            }

            public Builder<R> setConnectionTimeout(int connectionTimeout) {
                this.builder.setConnectionTimeout(connectionTimeout);
                return this;
            }

            public Builder<R> setTrustAllHosts(Boolean trustAllHosts) {
                this.builder.setTrustAllHosts(trustAllHosts);
                return this;
            }

            public Builder<R> setTrustCertPaths(String... trustCertPaths) {
                this.builder.setTrustCertPaths(trustCertPaths);
                return this;
            }

            public Builder<R> setTrustRfcs(String... trustRfcs) {
                this.builder.setTrustRfcs(trustRfcs);
                return this;
            }

            public Builder<R> setTrustInputStream(InputStream... trustInputStream) {
                this.builder.setTrustInputStream(trustInputStream);
                return this;
            }

            public Builder<R> enableHostnameVerifier(boolean enableHostnameVerifier) {
                this.builder.enableHostnameVerifier(enableHostnameVerifier);
                return this;
            }

            public Builder<R> setKeyStore(String keyManagerPath, KeyStoreType keyStoreType, String keyStorePassword) {
                this.builder.setKeyStore(keyManagerPath, keyStoreType, keyStorePassword);
                return this;
            }

            public Builder<R> setKeyStore(String keyManagerPath, String keyStorePassword) {
                this.builder.setKeyStore(keyManagerPath, keyStorePassword);
                return this;
            }
        }
    }

    /**
     * Replaces the process-wide OkHttpClient; Requests already created keep the client they
     * copied, so only later ones use the new one.
     */
    public final class Builder {

        private OkHttpClientBuilder builder = null;

        private Builder() {
            this.builder = new OkHttpClientBuilder(gOkHttpClient);
        }

        /**
         * Swaps the shared client while holding the class lock and returns the singleton, so
         * further global settings can be chained.
         */
        public HttpClient build() {
            synchronized (HttpClient.class) {
                gOkHttpClient = builder.build();
            }
            return httpClient;
        }

        /**
         * Log level for the HTTP logging interceptor of the shared client.
         */
        public Builder setLogLevel(HttpLoggingInterceptor.Level logLevel) {
            builder.setLogLevel(logLevel);
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.builder.setReadTimeout(readTimeout);
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            this.builder.setWriteTimeout(writeTimeout);
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            this.builder.setConnectionTimeout(connectionTimeout);
            return this;
        }

        public Builder setTrustAllHosts(Boolean trustAllHosts) {
            this.builder.setTrustAllHosts(trustAllHosts);
            return this;
        }

        public Builder setTrustCertPaths(String... trustCertPaths) {
            this.builder.setTrustCertPaths(trustCertPaths);
            return this;
        }

        public Builder setTrustRfcs(String... trustRfcs) {
            this.builder.setTrustRfcs(trustRfcs);
            return this;
        }

        public Builder setTrustInputStream(InputStream... trustInputStream) {
            this.builder.setTrustInputStream(trustInputStream);
            return this;
        }

        public Builder enableHostnameVerifier(boolean enableHostnameVerifier) {
            this.builder.enableHostnameVerifier(enableHostnameVerifier);
            return this;
        }

        public Builder setKeyStore(String keyManagerPath, KeyStoreType keyStoreType, String keyStorePassword) {
            this.builder.setKeyStore(keyManagerPath, keyStoreType, keyStorePassword);
            return this;
        }

        public Builder setKeyStore(String keyManagerPath, String keyStorePassword) {
            this.builder.setKeyStore(keyManagerPath, keyStorePassword);
            return this;
        }
    }

}
