/*
 * Keeps one process-wide OkHttp client plus a main-thread Handler and sends requests through them.
 * getInstance or getInstanceWithHeaders creates the shared manager lazily, and the latter also
 * fills two static builders with device and session headers that it rebuilds on every later call.
 * enqueue runs a RequestSpec's call and hands each result to a ResponseCallback on the main
 * thread, turning 4xx and 5xx statuses into errors. The setup methods replace the client field
 * with a rebuilt copy, which getClient, cancel and getCookieStore then use.
 */
package com.ixnolia.app.okhttp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.ixnolia.app.api.RequestApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.okhttp.builder.CommonRequestBuilder;
import com.ixnolia.app.okhttp.builder.GetRequestBuilder;
import com.ixnolia.app.okhttp.builder.MethodRequestBuilder;
import com.ixnolia.app.okhttp.builder.ParamsBuilder;
import com.ixnolia.app.okhttp.builder.PostRequestBuilder;
import com.ixnolia.app.okhttp.builder.RequestBuilder;
import com.ixnolia.app.okhttp.callback.ResponseCallback;
import com.ixnolia.app.okhttp.cookie.CookieJarWrapper;
import com.ixnolia.app.okhttp.cookie.store.CookieStore;
import com.ixnolia.app.okhttp.cookie.store.HasCookieStore;
import com.ixnolia.app.okhttp.cookie.store.MemoryCookieStore;
import com.ixnolia.app.okhttp.https.SslSocketFactories;
import com.ixnolia.app.okhttp.interceptor.TagInterceptor;
import com.ixnolia.app.okhttp.request.RequestSpec;
import com.ixnolia.app.okhttp.utils.OkLogUtil;
import com.ixnolia.app.util2.CallHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StorageInfo;
import com.ixnolia.app.util2.StringUtils2;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * desc   : okHttp请求管理类
 */
public class OkHttpManager {
    public static final int TIMEOUT_MS = 10 * 1000;
    /**
     * Declared volatile so that, under the double-checked locking below, a thread that sees a
     * non-null value also sees a fully built manager.
     */
    private static volatile OkHttpManager instance;
    /**
     * Each setup method below replaces this field; managers already made by withTag keep the
     * client they were built with.
     */
    private OkHttpClient client;
    private Handler mainHandler;
    /**
     * Both builders are static, so every manager, including those from withTag, returns the same
     * header-filled builders once getInstanceWithHeaders has created them.
     */
    private static CommonRequestBuilder headerBuilder;
    private static RequestBuilder requestBuilder;

    public static class HttpMethod {
        public static final String HEAD = "HEAD";
        public static final String DELETE = "DELETE";
        public static final String PUT = "PUT";
        public static final String PATCH = "PATCH";
    }

    /**
     * A null client yields a default one with 30-second read, write and connect timeouts; a given
     * client is kept unchanged. The main-thread Handler is created in both cases, because both
     * callback senders post through it.
     */
    public OkHttpManager(OkHttpClient client) {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS);

            addLoggingInterceptor(builder);
            // Delegates to the platform's default verifier, so hosts are checked the same way
            // HttpsURLConnection checks them.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            // The debug TagInterceptor and an in-memory cookie jar are added only when debug mode
            // and the interceptor switch are both on; otherwise the client keeps OkHttp's default
            // cookie jar, and getCookieStore finds no HasCookieStore.
            if (NetworkUtils2.debugMode) {
                //是否开启Okhttp拦截器
                if (NetworkUtils2.isInterceptorEnabled()) {
                    builder.addInterceptor(new TagInterceptor("okHttpClient", true));
                    builder.cookieJar(new CookieJarWrapper(new MemoryCookieStore()));
                }
            }
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            this.client = builder.build();
        } else {
            this.client = client;
        }
        initHandler();
    }

    /**
     * 添加日志拦截器
     *
     * @param builder
     */
    private void addLoggingInterceptor(OkHttpClient.Builder builder) {
        // The interceptor is added in every build. Outside debug mode its level is NONE, so
        // nothing is logged; in debug mode full request and response bodies go to LogUtils.
        okhttp3.logging.HttpLoggingInterceptor httpLoggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor
                (new okhttp3.logging.HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        LogUtils.log("RetrofitLog->", "retrofitBack = " + message);
                    }
                });
        httpLoggingInterceptor.setLevel(NetworkUtils2.debugMode ? okhttp3.logging.HttpLoggingInterceptor.Level.BODY : okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(httpLoggingInterceptor);
    }

    private void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A manager of its own whose client adds the TagInterceptor; the shared client stays as it is.
     */
    public OkHttpManager withTag(String tag) {
        return new OkHttpManager(getClient().newBuilder()
                .addInterceptor(new TagInterceptor(tag, false))
                .build());
    }

    /**
     * Same as withTag(tag), but passes the flag through to TagInterceptor.
     */
    public OkHttpManager withTag(String tag, boolean state) {
        return new OkHttpManager(getClient().newBuilder()
                .addInterceptor(new TagInterceptor(tag, state))
                .build());
    }

    /**
     * The client argument matters only on the first creation; later calls return the existing
     * manager and ignore it. A manager created here leaves both static builders null.
     */
    public static OkHttpManager getInstance(OkHttpClient client) {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager(client);
                }
            }
        }
        return instance;
    }

    /**
     * 构建头数据
     */
    private static Map<String, String> buildCommonHeaders() {
        // A fresh map is built on every call from the current locale, user session, preferences,
        // network and storage state, so the values can differ between calls.
        Map<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "max-age=" + 60);
        headers.put("Accept-Language", Locale.getDefault().toString());
        headers.put("Connection", "Keep-Alive");

        headers.put("UA", NetworkUtils2.getUserAgent(AppContext.getInstance()));
        // The prefix of the API base URL picks the appversion value: the release host sends the
        // bare version name, the test host adds "test" in front, and any other URL adds "local".
        // For example, version 2.1 against an unmatched URL gives "local2.1".
        if (RequestApi.apiUrl.startsWith("https://app.school.example")) {//发版本

            headers.put("appversion", NetworkUtils2.getVersionName());
        } else if (RequestApi.apiUrl.startsWith("http://203.0.113.10:8079")) {//测试版本
            headers.put("appversion", "test" + NetworkUtils2.getVersionName());

        } else {//调试版本
            headers.put("appversion", "local" + NetworkUtils2.getVersionName());

        }
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Sends an empty value when the Wi-Fi MAC address is null or empty.
        headers.put("macAdress", !StringUtils2.isEmpty(wifiManager.getConnectionInfo().getMacAddress()) ? wifiManager.getConnectionInfo().getMacAddress() : "");
        headers.put("version", "4.0");
        headers.put("ostype", "2");
        headers.put("systemversion", android.os.Build.VERSION.RELEASE);
        headers.put("cellphone-model", android.os.Build.BRAND + " " + android.os.Build.MODEL);
        // authtoken and devicetoken are added only when a stored value exists; without one, that
        // header is left out entirely.
        if (!StringUtils2.isEmpty(AppContext.getInstance().loadUser().getAccesstoken())) {
            headers.put("authtoken", "" + AppContext.getInstance().loadUser().getAccesstoken());
        }
        if (!StringUtils2.isEmpty(AppContext.getInstance().getPref("deviceToken"))) {
            headers.put("devicetoken", AppContext.getInstance().getPref("deviceToken"));
        }
        headers.put("canMakePhoneCalls", "" + new CallHelper(AppContext.getInstance()).isSimReady());
        headers.put("isPad", "" + AppContext.getInstance().isTablet());
        headers.put("machineModle", "");
        headers.put("machineModleName", "");
        headers.put("appclient", "teacher");
        // An uptime of 0 is sent as an empty string rather than "0".
        headers.put("systemUptime", new NetworkUtils2().getSystemUptime() != 0 ? new NetworkUtils2().getSystemUptime() + "" : "");//系统运行时间
        // Falls back to "unknow" when the network type name is null or empty.
        String networkType = !StringUtils2.isEmpty(NetworkUtils.getNetWorkTypeName(AppContext.getInstance())) ? NetworkUtils.getNetWorkTypeName(AppContext.getInstance()) : "unknow";
        headers.put("ipAddressWWIFE", NetworkUtils.getIPAddress(AppContext.getInstance()));
        headers.put("networkType", networkType);
        headers.put("telecomOperators", NetworkUtils.getOperators(AppContext.getInstance()) + "");
        // Each storage header sits in its own try, so a failure drops only that one header. The
        // Chinese gigabyte and terabyte unit names are swapped for GB and TB, then the text is
        // URL-encoded as UTF-8, because OkHttp rejects non-ASCII characters in header values.
        try {
            headers.put("memoryFree", URLEncoder.encode(new StorageInfo().getMemorySize(AppContext.getInstance(), false).replace("吉字节", "GB").replace("太字节", "TB"), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            headers.put("memoryTotal", URLEncoder.encode(new StorageInfo().getMemorySize(AppContext.getInstance(), true).replace("吉字节", "GB").replace("太字节", "TB"), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            headers.put("diskSpace", URLEncoder.encode(new StorageInfo().getDataStorageSize(AppContext.getInstance(), true).replace("吉字节", "GB").replace("太字节", "TB"), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            headers.put("diskspaceFree", URLEncoder.encode(new StorageInfo().getDataStorageSize(AppContext.getInstance(), false).replace("吉字节", "GB").replace("太字节", "TB"), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * The first call creates the manager with a default client and fills both static builders.
     * Every later call rebuilds the common headers into them, so tokens and network state stay
     * current. If getInstance(client) created the manager first, both builders stay null and this
     * method never creates them.
     */
    public static OkHttpManager getInstanceWithHeaders() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager(null);
                    if (headerBuilder == null) {
                        headerBuilder = new CommonRequestBuilder();
                        headerBuilder.headers(buildCommonHeaders());
                    }
                    if (requestBuilder == null) {
                        requestBuilder = new RequestBuilder();
                        requestBuilder.headers(buildCommonHeaders());

                    }
                }
            }
        } else {
            if (headerBuilder != null) {
                headerBuilder.headers(buildCommonHeaders());
            }
            if (requestBuilder != null) {
                requestBuilder.headers(buildCommonHeaders());
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * While no shared builder exists, each call returns a new one with freshly built headers, and
     * changes made to it are not kept for the next call.
     */
    public CommonRequestBuilder getHeaderBuilder() {
        return headerBuilder == null ? new CommonRequestBuilder().headers(buildCommonHeaders()) : headerBuilder;
    }

    /**
     * Each of these factory methods returns a new builder per call, unlike the shared header
     * builders.
     */
    public static GetRequestBuilder newGetBuilder() {
        return new GetRequestBuilder();
    }

    public static PostRequestBuilder newPostBuilder() {
        return new PostRequestBuilder();
    }

    public static ParamsBuilder newFormBuilder() {
        return new ParamsBuilder();
    }

    /**
     * Same fallback as getHeaderBuilder: while the shared RequestBuilder is null, each call
     * returns a fresh one.
     */
    public RequestBuilder getRequestBuilder() {
        return requestBuilder == null ? new RequestBuilder().headers(buildCommonHeaders()) : requestBuilder;
    }

    public static MethodRequestBuilder newPutBuilder() {
        return new MethodRequestBuilder(HttpMethod.PUT);
    }

    public static MethodRequestBuilder newDeleteBuilder() {
        return new MethodRequestBuilder(HttpMethod.DELETE);
    }

    public static MethodRequestBuilder newPatchBuilder() {
        return new MethodRequestBuilder(HttpMethod.PATCH);
    }

    /**
     * 异步请求
     */
    public void enqueue(RequestSpec requestSpec, final ResponseCallback callback) {
        // A null callback is replaced by ResponseCallback.CALLBACK_DEFAULT, so parsing still runs.
        // Network failures, 4xx and 5xx statuses and exceptions from parseNetworkResponse all end
        // in onError; any other status goes through parseNetworkResponse and then to onResponse.
        final ResponseCallback effective = (callback == null) ? ResponseCallback.CALLBACK_DEFAULT : callback;
        requestSpec.buildCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                sendFailCallback(call, e, effective);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                // Values from 400 through 599 go to the failure callback, with the body string as
                // the exception message. If reading the body throws, that error goes to the failure
                // callback instead.
                if (response.code() >= 400 && response.code() <= 599) {
                    // For example, a 500 reply whose body is "error" reaches onError as a
                    // RuntimeException with the message "error".
                    LogUtils.log("recallresponse", response.code() + "--" + response.message());
                    try {
                        sendFailCallback(call, new RuntimeException(response.body().string()), effective);
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendFailCallback(call, e, effective);
                    }
                    return;
                }
                try {
                    // Parsing runs on OkHttp's callback thread; only delivery of the parsed result
                    // moves to the main thread.
                    Object o = effective.parseNetworkResponse(response);
                    sendSuccessCallback(o, effective);
                } catch (Exception e) {
                    sendFailCallback(call, e, effective);
                }
            }
        });
    }

    /**
     * 获取CookieStore 查看cookie
     *
     * @return
     */
    public CookieStore getCookieStore() {
        // Returns the store only when the client's cookie jar implements HasCookieStore; in every
        // other case it returns null.
        CookieJar cookieJar = client.cookieJar();
        if (cookieJar == null) {
            OkLogUtil.log("you should invoked okHttpClientBuilder.cookieJar() to set a cookieJar.");
        }

        if (cookieJar instanceof HasCookieStore) {
            return ((HasCookieStore) cookieJar).getCookieStore();
        }

        return null;
    }


    /**
     * 错误
     *
     * @param call
     * @param e
     * @param callback
     */
    public void sendFailCallback(final okhttp3.Call call, final Exception e, final ResponseCallback callback) {
        // A null callback drops the error without notice. Otherwise the post puts onError and then
        // onAfter on the main looper, in that order.
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    /**
     * 正确
     *
     * @param object
     * @param callback
     */
    public void sendSuccessCallback(final Object object, final ResponseCallback callback) {
        // onResponse always runs before onAfter, and both run on the main thread.
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
                callback.onAfter();
            }
        });
    }


    public void cancel(Object tag) {
        // Cancels every queued and running call on this manager's client whose request tag equals
        // the given one; a null tag does nothing. Exceptions thrown while iterating are printed
        // and swallowed.
        if (tag == null) return;
        try {
            for (okhttp3.Call call : client.dispatcher().queuedCalls()) {
                if (tag != null && tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (okhttp3.Call call : client.dispatcher().runningCalls()) {
                if (tag != null && tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // -------setup start-------


    /**
     * @param certificates
     */
    public void setSslCertificates(InputStream... certificates) {
        // Builds a socket factory that trusts the given certificates with no key store, then swaps
        // in a rebuilt client; managers created earlier by withTag keep their old client.
        SSLSocketFactory socketFactory = SslSocketFactories.getSslSocketFactory(certificates, null, null);
        client = getClient().newBuilder()
                .sslSocketFactory(socketFactory)
                .build();
    }

    /**
     * @param certificates
     * @param keyStoreInputStream
     * @param androidKeystore2jksPassword
     */
    public void setSslCertificates(InputStream[] certificates,
                                   InputStream keyStoreInputStream, String androidKeystore2jksPassword) {
        // Same as above, but also passes a key store stream and its password to the socket
        // factory.
        client = getClient().newBuilder()
                .sslSocketFactory(SslSocketFactories.getSslSocketFactory(certificates, keyStoreInputStream, androidKeystore2jksPassword))
                .build();
    }

    /**
     * HostnameVerifier
     *
     * @param verifier
     */
    public void setHostnameVerifier(HostnameVerifier verifier) {
        // Replaces the platform-default verifier set in the constructor.
        client = getClient().newBuilder()
                .hostnameVerifier(verifier)
                .build();
    }

    /**
     * connection timeout
     *
     * @param timeout
     */
    public void setConnectTimeout(int timeout, TimeUnit timeUnit) {
        // Each timeout setter rebuilds the client with one value changed, overriding the 30-second
        // default set in the constructor.
        client = getClient().newBuilder()
                .connectTimeout(timeout, timeUnit)
                .build();
    }

    /**
     * read timeout
     *
     * @param timeout
     */
    public void setReadTimeout(int timeout, TimeUnit timeUnit) {
        client = getClient().newBuilder()
                .readTimeout(timeout, timeUnit)
                .build();
    }

    /**
     * write timeout
     *
     * @param timeout
     */
    public void setWriteTimeout(int timeout, TimeUnit timeUnit) {
        client = getClient().newBuilder()
                .writeTimeout(timeout, timeUnit)
                .build();
    }

    // -------setup end-------

}
