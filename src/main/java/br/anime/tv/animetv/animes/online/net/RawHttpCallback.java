/*
 * OkHttp callback that turns each call outcome into an onResult call with an HttpResult. A 200
 * answer gives a success result whose data is the body text, after any Set-Cookie header is passed
 * to HttpClientHelper.saveCookie. A failed call, a non-200 code or an exception while reading
 * gives the shared network-error result. Subclasses that return true from deliverOnMainThread get
 * results posted to the main looper; otherwise onResult runs on the thread OkHttp calls back on.
 */
package br.anime.tv.animetv.animes.online.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.MyApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback that hands the raw response body to {@link #onResult(HttpResult)} as the result data.
 */
public abstract class RawHttpCallback<T> implements Callback {

    private static final String tag = "HttpCallback";
    /**
     * Created when the class loads, bound to the main looper and shared by all instances.
     */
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
                HttpResult res = new HttpResult();
                res.setSuccess(true);
                // The body String is stored as data whatever T is, so T is only correct as String.
                res.setData(json);

                String cookie = response.header("Set-Cookie");

                if (!TextUtils.isEmpty(cookie)) {
                    HttpClientHelper.saveCookie(cookie);
                }

                if (deliverOnMainThread() && mainHandler != null) {
                    mainHandler.post(() -> deliverSuccess(res));
                } else {
                    delivered = true;
                    onResult(res);
                }
            } else
                // 返回网络错误信息
                if (deliverOnMainThread() && mainHandler != null) {
                    mainHandler.post(() -> deliverNetworkError());
                } else {
                    deliverNetworkError();
                }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown by onResult itself is not turned into a second, error result.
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
