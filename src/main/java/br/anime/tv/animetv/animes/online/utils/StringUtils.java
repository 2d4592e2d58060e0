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

    /**
     * True for null, "" and strings of only whitespace.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True only for null and "" (whitespace counts as content).
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * First character in upper case, the rest unchanged. Null and "" come back as they are.
     */
    public static String capitalize(String str) {
        if (isNullOrEmpty(str)) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * A display form of a name: trimmed and capitalized; null becomes "".
     */
    public static String format(String str) {
        if (str == null) {
            return "";
        }
        return capitalize(str.trim());
    }
}
