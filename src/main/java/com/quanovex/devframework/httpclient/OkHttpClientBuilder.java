/*
 * Wraps an OkHttpClient.Builder with default timeouts, a shared logging interceptor and optional
 * TLS settings, then produces the client. Setters only record trust and key-store choices in
 * fields. build() turns them into an SSLContext through buildSSL and then builds the client, so
 * those choices take effect only at that point. Trust comes either from a manager that skips
 * checks, or from certificates read from file paths, PEM strings and caller streams. A key store
 * file can also be loaded for client keys.
 */
package com.quanovex.devframework.httpclient;

import android.util.Log;

import com.quanovex.devframework.common.utils.lang3.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

/**
 * 作用：封装 OkHttp网络请求 的构造器
 */
public class OkHttpClientBuilder {
    private final String TAG = "OkHttpClientBuilder";
    /**
     * Protected so subclasses can add their own settings to the same OkHttp builder before build()
     * is called.
     */
    protected OkHttpClient.Builder gOkHttpBuilder;
    /**
     * Static, so one interceptor and one log level are shared by every instance and every client
     * built from them.
     */
    private static HttpLoggingInterceptor logger = new HttpLoggingInterceptor();

    /**
     * Boxed on purpose: null means "not set" and leaves it out of the trigger check in buildSSL,
     * while FALSE still makes buildSSL run.
     */
    private Boolean trustAllHosts;

    private String[] trustCertPaths;

    private String[] trustRfcs;

    private InputStream[] trustInputStreams;

    private String keyStorePath;

    private KeyStoreType keyStoreType;

    private String keyStorePwd;

    /**
     * The defaults are 20 seconds for read, write and connect; the setters below take milliseconds
     * instead, so 20000 reproduces the default.
     */
    public OkHttpClientBuilder() {
        gOkHttpBuilder = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(logger);
    }

    /**
     * Starts from a copy of the given client's settings and adds the shared logger only if that
     * client does not already hold it, so the logger is not added twice.
     */
    public OkHttpClientBuilder(OkHttpClient okHttpClient) {
        gOkHttpBuilder = okHttpClient.newBuilder();
        if (!okHttpClient.interceptors().contains(logger)){
            gOkHttpBuilder.addInterceptor(logger);
        }
    }

    /**
     * Because the logger is static, this changes the level for clients already built as well as
     * for future ones.
     */
    public OkHttpClientBuilder setLogLevel(HttpLoggingInterceptor.Level level) {
        logger.level(level);
        return this;
    }

    public OkHttpClientBuilder setReadTimeout(long readTimeout) {
        gOkHttpBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkHttpClientBuilder setWriteTimeout(long writeTimeout) {
        gOkHttpBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkHttpClientBuilder setConnectionTimeout(long connectionTimeout) {
        gOkHttpBuilder.connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkHttpClientBuilder setTrustAllHosts(Boolean trustAllHosts) {
        this.trustAllHosts = trustAllHosts;
        return this;
    }

    /**
     * Each call replaces the whole array set by the previous call, rather than adding to it; the
     * same goes for setTrustRfcs and setTrustInputStream.
     */
    public OkHttpClientBuilder setTrustCertPaths(String... trustCertPaths) {
        this.trustCertPaths = trustCertPaths;
        return this;
    }

    public OkHttpClientBuilder setTrustRfcs(String... trustRfcs) {
        this.trustRfcs = trustRfcs;
        return this;
    }

    /**
     * buildSSL closes every one of these streams after reading it, so the caller must not reuse
     * them afterwards.
     */
    public OkHttpClientBuilder setTrustInputStream(InputStream... trustInputStreams) {
        this.trustInputStreams = trustInputStreams;
        return this;
    }

    public OkHttpClientBuilder setKeyStore(String keyStorePath, KeyStoreType keyStoreType, String keyStorePwd) {
        this.keyStorePath = keyStorePath;
        this.keyStoreType = keyStoreType;
        this.keyStorePwd = keyStorePwd;
        return this;
    }

    /**
     * Same as the three-argument form with the type fixed to JKS.
     */
    public OkHttpClientBuilder setKeyStore(String keyStorePath, String keyStorePwd) {
        this.keyStorePath = keyStorePath;
        this.keyStoreType = KeyStoreType.JKS;
        this.keyStorePwd = keyStorePwd;
        return this;
    }

    /**
     * Passing true restores OkHttp's standard hostname checker; passing false sets a verifier that
     * returns true for any hostname.
     */
    public OkHttpClientBuilder enableHostnameVerifier(boolean enable) {
        if (enable) {
            gOkHttpBuilder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        } else {
            gOkHttpBuilder.hostnameVerifier((hostname, session) -> true);
        }

        return this;
    }

    /**
     * The TLS settings must be applied before build, because the socket factory has to be on the
     * builder when the client is created.
     */
    public OkHttpClient build() {
        buildSSL();

        return gOkHttpBuilder.build();
    }

    /**
     * If no trust or key-store option was set, nothing is changed and OkHttp keeps its own TLS
     * defaults.
     */
    private void buildSSL() {
        if (trustAllHosts != null
                || (trustCertPaths != null && trustCertPaths.length > 0)
                || (trustRfcs != null && trustRfcs.length > 0)
                || (trustInputStreams != null && trustInputStreams.length > 0)
                || StringUtils.isNotBlank(keyStorePath)) {

            // build trustManagers
            TrustManager[] trustManagers = null;
            // When trustAllHosts is TRUE, the certificate paths, PEM strings and streams are all
            // ignored.
            if (trustAllHosts != null && trustAllHosts) {
                // 取消证书验证
                trustManagers = new TrustManager[]{
                        new X509TrustManager() {
                            @Override
                            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                            }

                            @Override
                            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                            }

                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                return new X509Certificate[0];
                            }
                        }
                };
            } else {
                // Streams are gathered in a fixed order (file paths, then the PEM buffer, then
                // caller streams), and that order decides the alias numbers given below.
                List<InputStream> trustFiles = new ArrayList<>();

                if (trustCertPaths != null && trustCertPaths.length > 0) {
                    // add certificateFile
                    for (String path : trustCertPaths) {
                        // A path that cannot be opened is logged and skipped, and the remaining
                        // paths are still read.
                        try {
                            trustFiles.add(new FileInputStream(path));
                        } catch (IOException e) {
                            Log.e(TAG, "", e);
                        }
                    }
                }

                // All non-blank strings are written back to back into one buffer, which becomes a
                // single entry in trustFiles.
                if (trustRfcs != null && trustRfcs.length > 0) {
                    Buffer buffer = new Buffer();
                    for (String rfc : trustRfcs) {
                        if (!StringUtils.isBlank(rfc)) {
                            buffer.writeUtf8(rfc);
                        }
                    }

                    // If every string was blank, the empty buffer is closed and nothing is added.
                    if (buffer.size() == 0) {
                        buffer.close();
                    } else {
                        trustFiles.add(buffer.inputStream());
                    }
                }

                if (trustInputStreams != null && trustInputStreams.length > 0) {
                    trustFiles.addAll(Arrays.asList(trustInputStreams));
                }

                if (!trustFiles.isEmpty()) {
                    try {
                        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                        // Loading with null creates an empty key store of the platform's default
                        // type, ready to receive certificate entries.
                        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                        keyStore.load(null);

                        // The alias is the stream's position, and the index grows even when
                        // parsing fails; with three streams where the second fails, the aliases
                        // are "0" and "2".
                        int index = 0;
                        for (InputStream inputStream : trustFiles) {
                            try {
                                keyStore.setCertificateEntry(Integer.toString(index++), certFactory.generateCertificate(inputStream));
                            } catch (CertificateException | KeyStoreException e) {
                                Log.e(TAG, "", e);
                            } finally {
                                // The finally block closes every stream whether or not parsing
                                // worked, including streams the caller passed in.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        Log.e(TAG, "", e);
                                    }
                                }
                            }
                        }

                        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        trustManagerFactory.init(keyStore);
                        trustManagers = trustManagerFactory.getTrustManagers();

                    } catch (CertificateException | KeyStoreException | NoSuchAlgorithmException | IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
            }

            KeyManager[] keyManagers = null;
            if(StringUtils.isNotBlank(keyStorePath)) {
                // Fields left unset are filled in place with JKS and an empty password, so they
                // keep those values for any later build.
                if (keyStoreType == null) {
                    keyStoreType = KeyStoreType.JKS;
                }

                if (keyStorePwd == null) {
                    keyStorePwd = "";
                }

                try {
                    // The enum's toString() is used directly as the key store type name.
                    KeyStore ks = KeyStore.getInstance(keyStoreType.toString());

                    FileInputStream keyFileInput = null;
                    try {
                        keyFileInput = new FileInputStream(keyStorePath);
                        // A failed load is only logged, and execution still goes on to the key
                        // manager factory with this key store.
                        ks.load(keyFileInput, keyStorePwd.toCharArray());
                    } catch (CertificateException | IOException e) {
                        Log.e(TAG, "", e);
                    } finally {
                        if (keyFileInput != null) {
                            try {
                                keyFileInput.close();
                            } catch (IOException e) {
                                Log.e(TAG, "", e);
                            }
                        }
                    }
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    // The key store password is also used as the password for the private keys.
                    kmf.init(ks, keyStorePwd.toCharArray());
                    keyManagers = kmf.getKeyManagers();
                } catch (KeyStoreException | UnrecoverableKeyException | NoSuchAlgorithmException e) {
                    Log.e(TAG, "", e);
                }
            }

            SSLContext sslContext = null;
            try {
                // Used when trust-all was not chosen and no custom certificates were loaded,
                // including when trustAllHosts is FALSE and no other sources were given.
                if (trustManagers == null) {
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    trustManagers = trustManagerFactory.getTrustManagers();
                }
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(keyManagers, trustManagers, new SecureRandom());
                // The first trust manager is cast to X509TrustManager for OkHttp. If setting up
                // the context fails, the failure is logged and the builder keeps its earlier
                // socket factory.
                gOkHttpBuilder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
                Log.e(TAG, "", e);
            }
        }
    }
}
