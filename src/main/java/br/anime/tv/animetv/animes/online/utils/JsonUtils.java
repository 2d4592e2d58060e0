package br.anime.tv.animetv.animes.online.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * The int under key, or defaultValue when the object is null, the key is missing or the value
     * is not a number.
     */
    public static int getInt(JSONObject jsonObj, String key, int defaultValue) {
        if (jsonObj == null || key == null) {
            return defaultValue;
        }
        return jsonObj.optInt(key, defaultValue);
    }
}
