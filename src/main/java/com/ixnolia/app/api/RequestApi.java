/*
 * Sends requests for the app to one endpoint, apiUrl, which is built from the ixnolia.server
 * system property or from PROD_HOST, and maps that endpoint to matching web, resource and protocol
 * addresses. Each send method checks network availability through PackageUtil, then builds a
 * request with the shared header-carrying OkHttpManager and enqueues it; the get methods use
 * getHeaderBuilder and the post methods use getRequestBuilder. The layout variants add a response
 * pipeline: they read the body's code and message, route nonzero codes to
 * ApiService.handleErrorCode on the top activity, and move an EmptyLayout tag through loading,
 * error, no-data or hidden states before calling the ApiCallback. apiUrl is a mutable static that
 * every call reads when it runs.
 */
package com.ixnolia.app.api;

import android.app.Activity;
import android.text.TextUtils;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.Logger;
import com.ixnolia.app.util2.PackageUtil;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.google.gson.Gson;

import java.util.Map;

public class RequestApi {

    /** 正式环境服务器 */
	public static final String PROD_HOST = "https://app.service.example";
    /** 测试环境服务器 */
    public static final String TEST_HOST = "https://apptest.service.example";
    /**
     * Used only in prefix checks against apiUrl, in getH5BaseUrl and getProtocolUrl; no request is
     * sent to it directly.
     */
    public static final String LEGACY_HOST = "http://203.0.113.10:8079";

	/** 正式环境服务器(slash) */
	public static final String PROD_HOST_SLASH = "https://app.service.example/";

	// 接口地址 (-Dixnolia.server=<base url> points it at another server, e.g. the stand-in)
	public static String apiUrl = System.getProperty("ixnolia.server", PROD_HOST)+"/teacher.php";

    /**
     * A set ixnolia.server property wins outright and is returned as is, with no path added.
     * Otherwise the host that apiUrl starts with selects the matching H5 server, and an apiUrl
     * matching none of the three hosts falls through to a fixed fallback address. For example,
     * with the property unset and the default apiUrl, the PROD_HOST branch is taken.
     */
    public static String getH5BaseUrl() {
        if (System.getProperty("ixnolia.server") != null) {
            return System.getProperty("ixnolia.server");
        } else if (apiUrl.startsWith(PROD_HOST)) {
            return "https://h5.web.example";
        } else if (apiUrl.startsWith(TEST_HOST)) {
            return "http://203.0.113.20:3012";
        } else if (apiUrl.startsWith(LEGACY_HOST)) {
            return "http://203.0.113.10:3012";
        }
        return "http://192.168.1.8";
    }
    /**
     * Host of uploaded files: with -Dixnolia.server set, that server (it serves uploads by key);
     * otherwise the given host.
     */
    public static String resourceHost(String host) {
        // Unlike getH5BaseUrl, a trailing slash is appended to the property value so a key can be
        // joined straight on; the given host is returned unchanged, with no slash added.
        return System.getProperty("ixnolia.server") != null ? System.getProperty("ixnolia.server") + "/" : host;
    }
    /**
     * 协议 h5 virtual path（各环境使用同一地址）
     * @return 协议h5
     */
    public static String getProtocolUrl() {
        // Every branch, the fallback included, returns the same address, so the result does not
        // depend on apiUrl.
        if (apiUrl.startsWith(PROD_HOST) ||
                apiUrl.startsWith(TEST_HOST)) {
            return "https://h5.web.example/hybrid/index.html#/protocol_ios";
        } else if (apiUrl.startsWith(LEGACY_HOST)) {
            return "https://h5.web.example/hybrid/index.html#/protocol_ios";
        }

        return "https://h5.web.example/hybrid/index.html#/protocol_ios";
    }

    /**
     * 获取接口的主服务器地址
     * 
     * @return api接口根目录地址
     */
    public static String getBaseUrl() {
        // String.replace removes every occurrence of the path. The default PROD_HOST +
        // "/teacher.php" yields PROD_HOST, and an apiUrl that lacks that path comes back
        // unchanged.
        return apiUrl.replace("/teacher.php", "");
    }

    /**
     * get网络请求
     * 
     * @param params
     * @param callback
     */
    public static void get(Map<String, String> params, ResponseCallback2 callback) {
        // When PackageUtil reports no network, nothing is sent and callback is never called. Any
        // exception while building or enqueueing is printed and is likewise not passed to
        // callback.
        try {
            if (PackageUtil.isNetworkAvailable()) {
                // apiUrl is read at call time, so a changed apiUrl applies to every later request.
                OkHttpManager.getInstanceWithHeaders().getHeaderBuilder().url(apiUrl).params(params).build()
                        .enqueue(callback);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * post网络请求
     * 
     * @param params
     * @param callback
     */
    public static void post(Map<String, String> params, ResponseCallback2 callback) {
        // Same offline and exception handling as get; neither case reaches callback.
        try {
            if (PackageUtil.isNetworkAvailable()) {
                OkHttpManager.getInstanceWithHeaders().getRequestBuilder().url(apiUrl).params(params).build()
                        .enqueue(callback);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * get网络请求--带tag
     *
     * @param params
     * @param callback
     */
    public static void getWithTag(Map<String, String> params, Object tag, ResponseCallback2 callback) {
        // params.get runs before the try, so a null params map throws here rather than being
        // caught below.
        Logger.debug("get method"," ======== "+params.get("method"));


        try {
            if (PackageUtil.isNetworkAvailable()) {

                OkHttpManager.getInstanceWithHeaders().getHeaderBuilder().url(apiUrl).params(params).tag(tag).build()
                        .enqueue(callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * post网络请求--带tag
     *
     * @param params
     * @param callback
     */
    public static void postWithTag(Map<String, String> params, Object tag, ResponseCallback2 callback ) {
        // As in getWithTag, the lookup used for logging runs outside the try and needs a non-null
        // params map.
        Logger.debug("post method"," ======== "+params.get("method"));
        try {
            if (PackageUtil.isNetworkAvailable()) {
                OkHttpManager.getInstanceWithHeaders().getRequestBuilder().url(apiUrl).params(params).tag(tag).build()
                        .enqueue(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 更新页面GET请求加载数据
     *
     * @param object
     *            请求tag，为EmptyLayout时同步显示加载状态
     * @param params
     *            请求的参数
     * @param apiCallback
     *            请求返回结果回调接口
     */
    public static void getWithLayout(final Object object, Map<String, String> params, final ApiCallback apiCallback) {

        // The try covers the network check, the loading state, and building and enqueueing the
        // request. An exception there shows DATA_ERROR on an EmptyLayout tag and never reaches
        // apiCallback.
        try {
            if (PackageUtil.isNetworkAvailable()) {
                // The tag doubles as a status view: only an EmptyLayout instance is updated, and
                // any other tag, or null, only labels the request. NETWORK_LOADING is set before
                // enqueueing so the view shows loading while the request is pending.
                if(object != null && object instanceof EmptyLayout){
                    EmptyLayout layout = (EmptyLayout)object;
                    layout.setErrorType(EmptyLayout.NETWORK_LOADING);
                }

                // Each call gets its own anonymous handler that captures object and apiCallback,
                // so concurrent requests update their own views.
                OkHttpManager.getInstanceWithHeaders().getHeaderBuilder().url(apiUrl).params(params).tag(object).build()
                        .enqueue(new ResponseCallback2() {

                            @Override
                            public void onResponse(Object o) {
                                // The response object is cast to String, so the callback must
                                // deliver the body text; any other type would throw
                                // ClassCastException here.
                                handleResponse((String) o);
                            }

                            // Not an override; it is a helper called only from onResponse.
                            public void handleResponse(String json) {
                                // The full body is logged at error level on every response,
                                // successful ones included.
                                Logger.error("BLRequestApi-" + json);
                                CodeMessageBean codeMessageBean;

                                // An empty or null body shows NODATA and returns without calling
                                // apiCallback.
                                if(TextUtils.isEmpty(json)){
                                    if(object != null && object instanceof EmptyLayout){
                                        EmptyLayout layout = (EmptyLayout)object;
                                        layout.setErrorType(EmptyLayout.NODATA);
                                    }
                                    return;
                                }

                                // A new Gson is created per response, and that same instance is
                                // handed to onCompleted so the caller can parse the full body into
                                // its own type.
                                Gson gson = new Gson();
                                // Only code and message are read through CodeMessageBean; the rest
                                // of the body is left for the caller.
                                codeMessageBean = gson.fromJson(json, CodeMessageBean.class);

                                if (codeMessageBean != null) {

                                    // Code 0 is the only success value; any other code, negative
                                    // or positive, takes the error path.
                                    if (codeMessageBean.getCode() != 0) {
                                        // 错误码处理
                                        String errorMsg = TextUtils.isEmpty(codeMessageBean.getMessage()) ? "数据格式不正确" : codeMessageBean.getMessage();
                                        // The fixed fallback message is used when the server sends
                                        // none. handleErrorCode runs only when there is a top
                                        // activity that is not finishing; the recording, layout
                                        // update and onError below run either way.
                                        Activity activity = ActivityStack.getInstance().peek();
                                        if (activity != null && !activity.isFinishing()) {
                                            ApiService.handleErrorCode(activity, codeMessageBean.getCode(), errorMsg, json);
                                        }
                                        // Code and message are concatenated with no separator:
                                        // code 5 with message "bad" is recorded as "5bad", and a
                                        // null message gives "5null".
                                        AppContext.recordError(codeMessageBean.getCode() + codeMessageBean.getMessage());
                                        if(object != null && object instanceof EmptyLayout){
                                            EmptyLayout layout = (EmptyLayout)object;
                                            layout.setErrorType(EmptyLayout.DATA_ERROR);
                                        }

                                        if(apiCallback != null){
                                            apiCallback.onError(errorMsg);
                                        }


                                    }else{
                                        if(object != null && object instanceof EmptyLayout){
                                            EmptyLayout layout = (EmptyLayout)object;
                                            // On success the status view is hidden before
                                            // onCompleted runs, so the callback can show its own
                                            // content.
                                            layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                        }
                                        if(apiCallback != null){
                                            apiCallback.onCompleted(gson, json);
                                        }
                                    }

                                } else {
                                    // Reached when Gson yields null for a non-empty body, for
                                    // example the JSON literal null; the view shows NODATA and
                                    // apiCallback is not called.
                                    if(object != null && object instanceof EmptyLayout){
                                        EmptyLayout layout = (EmptyLayout)object;
                                        layout.setErrorType(EmptyLayout.NODATA);
                                    }
                                }
                            }


                            @Override
                            public void onError(Call call, Exception e) {

                                // With no exception, the localized network-error string is used;
                                // an exception whose getMessage is null passes null on to onError.
                                String errorMessage = e != null ? e.getMessage() : AppContext
                                        .getInstance().getResources().getString(R.string.network_error_try_again_later);
                                Logger.error("BLRequestApi-" + errorMessage);
                                if(object != null && object instanceof EmptyLayout){
                                    EmptyLayout layout = (EmptyLayout)object;
                                    // Transport failures show NETWORK_ERROR, unlike the DATA_ERROR
                                    // used for a nonzero server code.
                                    layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                }

                                if(apiCallback != null){
                                    apiCallback.onError(errorMessage);
                                }
                            }



                        });
            }else{
                // When offline, only an EmptyLayout tag shows NETWORK_ERROR; apiCallback is not
                // called, so a caller without such a tag gets no response at all.
                if(object != null && object instanceof EmptyLayout){
                    EmptyLayout layout = (EmptyLayout)object;
                    layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        } catch (Exception e) {
        	// Logger.error appends the cause directly after the message, with no separator.
        	e.printStackTrace();
            Logger.error("数据解析异常-" + e.getMessage() + e.getCause());
            if(object != null && object instanceof EmptyLayout){
                EmptyLayout layout = (EmptyLayout)object;
                layout.setErrorType(EmptyLayout.DATA_ERROR);
            }
        }

    }




    /**
     *
     * 更新页面POST请求加载数据
     *
     * @param object
     *            请求tag，为EmptyLayout时同步显示加载状态
     * @param params
     *            请求的参数
     * @param apiCallback
     *            请求返回结果回调接口
     */
    public static void postWithLayout(final Object object, Map<String, String> params, final ApiCallback apiCallback) {

        // Same flow and state changes as getWithLayout; the only difference is that the request is
        // built with getRequestBuilder.
        try {
            if (PackageUtil.isNetworkAvailable()) {
                if(object != null && object instanceof EmptyLayout){
                    EmptyLayout layout = (EmptyLayout)object;
                    layout.setErrorType(EmptyLayout.NETWORK_LOADING);
                }

                OkHttpManager.getInstanceWithHeaders().getRequestBuilder().url(apiUrl).params(params).tag(object).build()
                        .enqueue(new ResponseCallback2() {

                            @Override
                            public void onResponse(Object o) {
                                handleResponse((String) o);
                            }

                            public void handleResponse(String json) {
                                Logger.error("BLRequestApi-" + json);
                                CodeMessageBean codeMessageBean;

                                if(TextUtils.isEmpty(json)){
                                    if(object != null && object instanceof EmptyLayout){
                                        EmptyLayout layout = (EmptyLayout)object;
                                        layout.setErrorType(EmptyLayout.NODATA);
                                    }
                                    return;
                                }

                                Gson gson = new Gson();
                                codeMessageBean = gson.fromJson(json, CodeMessageBean.class);

                                if (codeMessageBean != null) {

                                    // As in getWithLayout, any nonzero code is an error: the
                                    // layout gets DATA_ERROR and apiCallback.onError gets the
                                    // server or fallback message.
                                    if (codeMessageBean.getCode() != 0) {

                                        // 错误码处理
                                        String errorMsg = TextUtils.isEmpty(codeMessageBean.getMessage()) ? "数据格式不正确" : codeMessageBean.getMessage();
                                        Activity activity = ActivityStack.getInstance().peek();
                                        if (activity != null && !activity.isFinishing()) {
                                            ApiService.handleErrorCode(activity, codeMessageBean.getCode(), errorMsg, json);
                                        }
                                        AppContext.recordError(codeMessageBean.getCode() + codeMessageBean.getMessage());
                                        if(object != null && object instanceof EmptyLayout){
                                            EmptyLayout layout = (EmptyLayout)object;
                                            layout.setErrorType(EmptyLayout.DATA_ERROR);
                                        }

                                        if(apiCallback != null){
                                            apiCallback.onError(errorMsg);
                                        }


                                    }else{
                                        if(object != null && object instanceof EmptyLayout){
                                            EmptyLayout layout = (EmptyLayout)object;
                                            layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                        }
                                        if(apiCallback != null){
                                            apiCallback.onCompleted(gson, json);
                                        }
                                    }

                                } else {
                                    // As above, a null parse result shows NODATA and leaves
                                    // apiCallback uncalled.
                                    if(object != null && object instanceof EmptyLayout){
                                        EmptyLayout layout = (EmptyLayout)object;
                                        layout.setErrorType(EmptyLayout.NODATA);
                                    }
                                }
                            }


                            @Override
                            public void onError(Call call, Exception e) {

                                String errorMessage = e != null ? e.getMessage() : AppContext
                                        .getInstance().getResources().getString(R.string.network_error_try_again_later);
                                Logger.error("BLRequestApi-" + errorMessage);
                                if(object != null && object instanceof EmptyLayout){
                                    EmptyLayout layout = (EmptyLayout)object;
                                    layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                }

                                if(apiCallback != null){
                                    apiCallback.onError(errorMessage);
                                }
                            }
                        });
            }else{
                // Offline here also skips apiCallback entirely.
                if(object != null && object instanceof EmptyLayout){
                    EmptyLayout layout = (EmptyLayout)object;
                    layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
            Logger.error("数据解析异常-" + e.getMessage() + e.getCause());
            if(object != null && object instanceof EmptyLayout){
                EmptyLayout layout = (EmptyLayout)object;
                layout.setErrorType(EmptyLayout.DATA_ERROR);
            }
        }

    }



}
