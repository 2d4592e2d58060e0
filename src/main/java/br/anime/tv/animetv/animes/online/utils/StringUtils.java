package br.anime.tv.animetv.animes.online.utils;

public class StringUtils {

    /**
     * The value itself, or defaultValue when the value is null or empty.
     */
    public static String valueOrDefault(String value, String defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        return value;
    }
}
