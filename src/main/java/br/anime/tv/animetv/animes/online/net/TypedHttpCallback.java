/*
 * OkHttp callback that parses a 200 answer's JSON into an HttpResult whose data has the subclass's
 * type argument. The type is read by reflection from the direct superclass, HttpResult.fromJson
 * does the parsing, and any Set-Cookie header goes to HttpClientHelper.saveCookie. A null parse, a
 * non-200 code, a failed call or a parse exception each give the network-error result.
 * deliverOnMainThread decides whether delivery is posted to the main looper or runs on the thread
 * OkHttp calls back on.
 */
package br.anime.tv.animetv.animes.online.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.MyApplication;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback that parses the response body as JSON into an {@link HttpResult} of the subclass's type argument.
 */
public abstract class TypedHttpCallback<T> implements Callback {

    private static final String tag = "HttpCallback";
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 返回网络错误信息
     */
    private void deliverNetworkError() {
        HttpResult response = new HttpResult();
        response.setSuccess(false);
        response.setErrorCode("404");
        response.setErrorInfo(MyApplication.getInstance().getContext().getString(R.string.network_error));
        onResult(response);
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (deliverOnMainThread() && mainHandler != null) {
            mainHandler.post(() -> deliverNetworkError());
        } else {
            deliverNetworkError();
        }

    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Set only on the direct delivery path; a posted delivery runs later on the main thread,
        // outside this try.
        boolean delivered = false;
        try {
            if (response.code() == 200) {
                String json = response.body().string();

                // getGenericSuperclass looks only at the direct superclass: an anonymous new
                // TypedHttpCallback<animes>() {} yields animes, while a subclass that gives no
                // type argument there yields Object.class.
                Type type = getClass().getGenericSuperclass();
                Type trueType = type instanceof ParameterizedType ? ((ParameterizedType) type)
                        .getActualTypeArguments()[0] : Object.class;

                // With Object as the type, as for requestNoResult's callback, Gson fills data with
                // its generic maps, lists, strings and numbers.
                HttpResult res = HttpResult.fromJson(json, trueType);

                String cookie = response.header("Set-Cookie");

                if (!TextUtils.isEmpty(cookie)) {
                    HttpClientHelper.saveCookie(cookie);
                }

                // A null parse takes the error path below rather than delivering null.
                if (res != null) {
                    if (deliverOnMainThread() && mainHandler != null) {
                        mainHandler.post(() -> deliverSuccess(res));
                    } else {
                        delivered = true;
                        onResult(res);
                    }
                } else {
                    // 返回网络错误信息
                    if (deliverOnMainThread() && mainHandler != null) {
                        mainHandler.post(() -> deliverNetworkError());
                    } else {
                        deliverNetworkError();
                    }
                }
            } else {
                // 返回网络错误信息
                if (deliverOnMainThread() && mainHandler != null) {
                    mainHandler.post(() -> deliverNetworkError());
                } else {
                    deliverNetworkError();
                }
            }
        } catch (Exception e) {
            // An exception in parsing is reported as the network error result; one thrown by
            // onResult itself is only printed, so the result is not delivered twice.
            e.printStackTrace();
            if (delivered) return;
            // 返回网络错误信息
            if (deliverOnMainThread() && mainHandler != null) {
                mainHandler.post(() -> deliverNetworkError());
            } else {
                deliverNetworkError();
            }
        } finally {
            // A non-200 answer's body is never read, so the response is closed here.
            response.close();
        }
    }

    private void deliverSuccess(HttpResult response) {
        onResult(response);
    }

    /**
     * 返回结果必须实现此方法
     */
    public abstract void onResult(HttpResult<T> response);

    /**
     * 是否结果在主线程中返回，默认false
     */
    protected boolean deliverOnMainThread() {
        return false;
    }
}
