/*
 * Entry points that build a signed parameter string and run an API call through HttpManager,
 * either blocking on the calling thread or queued with a callback. The sync methods parse the JSON
 * answer with HttpResult.fromJson and never return null: any exception, or a null parse, yields a
 * failure result with error code "404" and the localized network_error text. The queued methods
 * pass a TypedHttpCallback or RawHttpCallback to HttpManager, and results then arrive through its
 * onResult.
 */
package br.anime.tv.animetv.animes.online.net;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.MyApplication;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    /**
     * 返回当前线程的http请求
     */
    public static <T> HttpResult<T> fetchSync(String api, Map<String, String> requestMap,
                                              Class<T> clazz) {
        HttpResult res = null;

        try {
            // Signing runs inside the try, so a failure there also ends in the fallback result.
            String params = HttpClientHelper.buildParams(MyApplication.getInstance(), requestMap);
            String json = HttpManager
                    .requestSync(api, params, null);

            res = HttpResult.fromJson(json, clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (res == null) {
            res = new HttpResult();
            res.setSuccess(false);
            res.setErrorCode("404");
            res.setErrorInfo(MyApplication.getInstance().getContext().getString(R.string.network_error));
        }

        return res;
    }

    public static <T> HttpResult<T> fetchSync(String api, Class<T> returnType) {
        return fetchSync(api, null, returnType);
    }

    public static <T> T fetchSyncRaw(String api, Map<String, String> requestMap, Type type) {
        HttpResult res = null;

        try {
            String params = HttpClientHelper.buildParams(MyApplication.getInstance(), requestMap);
            String json = HttpManager
                    .requestSync(api, params, null);

            // The data field is parsed as a List of the given element type, and the whole
            // HttpResult is then cast to T unchecked, so T has to be an HttpResult type or the
            // caller's assignment throws a ClassCastException.
            res = HttpResult.fromJson(json, HttpResult.parameterizedOf(List.class, type));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (res == null) {
            res = new HttpResult();
            res.setSuccess(false);
            res.setErrorCode("404");
            res.setErrorInfo(MyApplication.getInstance().getContext().getString(R.string.network_error));
        }

        return (T) res;
    }

    public static <T> T fetchSyncRaw(String api, Type type) {
        return fetchSyncRaw(api, null, type);
    }

    public static <T> void enqueueRaw(String api, RawHttpCallback<T> callback) {
        HttpManager.request(api, callback);
    }

    public static <T> void enqueueTyped(String api, TypedHttpCallback<T> callback) {
        HttpManager.request(api, callback);
    }

    public static <T> void enqueue(String api, TypedHttpCallback<T> callback) {
        enqueueWithParams(api, null, callback);
    }

    /**
     * Fire-and-forget call: the callback's onResult ignores both success and error results.
     */
    public static void requestNoResult(String api, final Map<String, String> requestMap) {
        enqueueWithParams(api, requestMap, new TypedHttpCallback<Object>() {
            @Override
            public void onResult(HttpResult<Object> response) {
            }
        });
    }

    public static <T> void enqueueWithParams(String api, Map<String, String> requestMap,
                                             TypedHttpCallback<T> callback) {
        String params = HttpClientHelper.buildParams(MyApplication.getInstance(), requestMap);
        HttpManager.requestWithParams(api, params, null, callback);
    }

    public static <T> void enqueueWithOptionalParams(String api, Map<String, String> requestMap,
                                                     boolean buildParams, TypedHttpCallback<T> callback) {
        // With buildParams false the request body is an empty string and requestMap is ignored, so
        // no signing happens.
        String params = buildParams ? HttpClientHelper.buildParams(MyApplication.getInstance(), requestMap) : "";
        HttpManager.requestWithParams(api, params, null, callback);
    }
}
