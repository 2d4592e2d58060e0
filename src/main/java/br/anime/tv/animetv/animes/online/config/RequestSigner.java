/*
 * Copies the caller's parameters into a key-sorted map, adds app, version and timestamp, then
 * signs that map; a caller key named app, version or timestamp is overwritten.
 */
package br.anime.tv.animetv.animes.online.config;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adds the parameters every API request carries: the app, its version, the time and a sign, the
 * MD5 of all the other parameters in key order.
 */
public class RequestSigner {

    public static Map<String, String> signParams(Context context, Map<String, String> params) {
        TreeMap<String, String> signed = new TreeMap<>(params);
        signed.put("app", context.getPackageName());
        signed.put("version", DeviceInfo.getInstance(context).getVersionCode());
        signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            // Each pair becomes key=value& with null as empty, trailing & included; e.g. {a=1,
            // b=null} gives a=1&app=…&b=&timestamp=…&version=…&, and sign is added after this text
            // is built.
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
        }
        signed.put("sign", md5(text.toString()));
        return signed;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the 16 digest bytes as non-negative, and %032x pads to 32 hex digits
            // so leading zero bytes survive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
