package br.anime.tv.animetv.animes.online.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's HTTP requests with one OkHttp client and keeps the session cookie the servers
 * set. Parameters go out as a form body (POST); a request without parameters is a GET.
 * <p>
 * The setting {@code app.server} (a system property such as {@code http://127.0.0.1:8089}), when
 * set, sends every request to that origin with its path and query kept; unset, URLs go out as
 * written.
 */
public class HttpManager {
    public static final String SERVER_SETTING = "app.server";
    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded; charset=utf-8");
    private static final HttpManager instance = new HttpManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(HttpClientHelper.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(HttpClientHelper.readTimeout, TimeUnit.MILLISECONDS)
            .build();
    private volatile String cookie;

    public static HttpManager getInstance() {
        return instance;
    }

    /** Keeps the cookie's name=value part, sent back on every later request. */
    public void setCookie(String setCookie) {
        this.cookie = setCookie.split(";", 2)[0].trim();
    }

    static String resolve(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        HttpUrl origin = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build().toString();
    }

    private static Request build(String url, String params, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(resolve(url));
        if (!TextUtils.isEmpty(params)) {
            builder.post(RequestBody.create(params, FORM));
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        if (instance.cookie != null) {
            builder.header("Cookie", instance.cookie);
        }
        return builder.build();
    }

    public static void request(String url, Callback callback) {
        requestWithParams(url, null, null, callback);
    }

    public static void requestWithParams(String url, String params, Map<String, String> headers, Callback callback) {
        instance.client.newCall(build(url, params, headers)).enqueue(callback);
    }

    /** Blocks for the answer body; a non-200 answer throws like a failed connection. */
    public static String requestSync(String url, String params, Map<String, String> headers) throws IOException {
        try (Response response = instance.client.newCall(build(url, params, headers)).execute()) {
            if (response.code() != 200) {
                throw new IOException("HTTP " + response.code());
            }
            String setCookie = response.header("Set-Cookie");
            if (!TextUtils.isEmpty(setCookie)) {
                HttpClientHelper.saveCookie(setCookie);
            }
            return response.body().string();
        }
    }
}
