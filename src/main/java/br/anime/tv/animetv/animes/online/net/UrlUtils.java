/*
 * String helpers for query and form parameters. encodeParams joins a map into key=value pairs,
 * appendParams adds pairs to a URL, and stripQuery and parseQuery split a URL at its first '?'.
 * Keys are written as given and only values are URL-encoded in UTF-8; parseQuery does not decode
 * them.
 */
package br.anime.tv.animetv.animes.online.net;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import br.anime.tv.animetv.animes.online.utils.StringUtils;
import common.AppLog;

public class UrlUtils {

    public static String tag = "j";

    /**
     * Pairs follow the map's iteration order, and a null value becomes empty; a=1 then b=x y gives
     * a=1&b=x+y. On an empty map the final deleteCharAt throws, the catch prints it, and an empty
     * buffer is returned.
     */
    public static StringBuffer encodeParams(Map<String, String> p) {

        StringBuffer buffer = new StringBuffer();

        try {
            for (Map.Entry<String, String> e : p.entrySet()) {

                String value = e.getValue();

                if (value == null) {
                    value = "";
                }

                buffer.append(e.getKey());
                buffer.append("=");
                buffer.append(URLEncoder.encode(value, "utf-8"));
                buffer.append("&");
            }

            buffer.deleteCharAt(buffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLog.log(tag, "param=" + buffer.toString());

        return buffer;
    }

    //strip the parameter queries, including "?" mark
    public static String stripQuery(String url) {

        // Example: path?a=1 becomes path. A URL ending in '?' keeps it, since split drops the
        // trailing empty part and leaves one element.
        if (url.contains("?")) {
            String[] strArr = url.split("\\?");

            if (strArr.length > 1) {
                url = strArr[0];
            }

        }

        return url;
    }

    public static Map<String, String> parseQuery(String url) {
        // A TreeMap, so keys come back sorted, and a repeated key keeps its last value.
        Map<String, String> qMap = new TreeMap<String, String>();

        //There is no paramerter queries
        if (!url.contains("?")) {
            return qMap;
        }

        String[] strArr = url.split("\\?");

        //There is no paramerter behind the question mark
        if (strArr.length <= 1) {
            return qMap;
        }

        String queryStr = strArr[1];
        String[] queries = queryStr.split("&");

        for (int i = 0; i < queries.length; i++) {
            String keyValue = queries[i].trim();

            // For a=1=2 the value is 1, a bare b gets an empty value, and =2 is skipped because
            // its key is empty.
            String[] kvArr = keyValue.split("=");

            String key = "";
            if (kvArr.length > 0) {
                key = kvArr[0].trim();
            }

            String value = kvArr.length > 1 ? kvArr[1].trim() : "";
            value = StringUtils.valueOrDefault(value, "");

            if (key.trim().length() > 0) {
                qMap.put(key, value);
            }

        }

        return qMap;

    }

    /**
     * 将参数拼接到URL尾部
     */
    public static String appendParams(String api, Map<String, String> paraMap) {
        StringBuffer urlBuilder = new StringBuffer(api);
        int paramCount = 0;
        if (paraMap != null && !paraMap.isEmpty()) {

            String newkey = "";
            String newvalue = "";
            for (Map.Entry<String, String> entry : paraMap.entrySet()) {
                newkey = entry.getKey().toString();

                try {
                    // A null value makes toString throw, and the catch turns it into an empty
                    // value.
                    newvalue = entry.getValue().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    newvalue = "";
                }

                // The test is on the original api, not the builder: if api already has a query,
                // every pair starts with '&'; otherwise only the first gets '?'. For list with
                // page=2 then q=a b the result is list?page=2&q=a+b.
                if (api.contains("?")) {
                    urlBuilder.append("&");
                } else {
                    if (paramCount == 0) {
                        urlBuilder.append("?");
                    } else {
                        urlBuilder.append("&");
                    }
                }

                try {
                    newvalue = URLEncoder.encode(newvalue, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                urlBuilder.append(newkey + "=" + newvalue);
                paramCount += 1;
            }

        }

        return urlBuilder.toString();
    }

}
