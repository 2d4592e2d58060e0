/*
 * Turns a request's parameter map into an encoded form string and passes cookies on to the
 * HttpManager singleton. buildParams first hands the map to RequestSigner.signParams, then joins
 * the returned map with UrlUtils.encodeParams.
 */
package br.anime.tv.animetv.animes.online.net;

import android.content.Context;

import br.anime.tv.animetv.animes.online.config.RequestSigner;

import java.util.HashMap;
import java.util.Map;

public class HttpClientHelper {

    static final int connectTimeout = 10000;
    static final int readTimeout = 10000;

    static String cookie;

    private static String tag = "HttpClientHelper";

    private HttpClientHelper() {

    }

    public static final int MODE_GET = 1;
    public static final int MODE_POST = 2;

    /**
     * A null map is replaced by an empty one, so signing is never given null.
     */
    public static String buildParams(Context context, Map<String, String> p) {

        if (null == p) {
            p = new HashMap<String, String>();
        }

        Map<String, String> postParams = RequestSigner.signParams(context, p);

        return UrlUtils.encodeParams(postParams).toString();
    }

    public static void saveCookie(String cookie) {
        HttpManager.getInstance().setCookie(cookie);
    }
}
