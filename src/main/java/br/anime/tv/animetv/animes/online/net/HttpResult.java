/*
 * Carries the outcome of one API call, either a Gson-parsed JSON answer or a failure built by
 * hand. fromJson wraps the caller's type into HttpResult<type> with parameterizedOf, so Gson
 * parses the generic data field as that type, while the fixed list fields and flags are filled
 * from matching JSON keys. Failures built by HttpRequest and the callbacks set success false,
 * errorCode "404" and errorInfo. Parsed answers keep success true unless the JSON says otherwise.
 */
package br.anime.tv.animetv.animes.online.net;

import br.anime.tv.animetv.animes.online.entity.ServersObj;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.entity.players;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 用于传递网络请求的结果
 */
public class HttpResult<T> implements Serializable {

    /**
     * Gson builds the object through the no-argument constructor, so the field initializers here
     * are the values for any key the JSON leaves out; an answer with no success key counts as
     * successful.
     */
    private boolean success = true;
    private String errorCode;
    private String errorInfo;
    private String msg;

    /**
     * Package-visible lists filled from animes, players, episodes or servers arrays in the JSON;
     * they stay null when the key is absent.
     */
    List<animes> animes;
    List<players> players;
    List<episodes> episodes;
    List<ServersObj> servers;

    /**
     * Gson matches keys by field name, so these capitalized fields read keys spelled exactly this
     * way, such as StatusCode.
     */
    private int StatusCode;
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String Expiration;

    private String timestamp;
    private String app;

    /**
     * Parsed as the type passed to fromJson. RawHttpCallback stores the unparsed body string here
     * instead.
     */
    private T data;
    private String url;
    private String desc;

    /**
     * These initial values of 0, 1, true and false are what callers read whenever the JSON omits
     * the key.
     */
    private int onver = 0;
    private int upver = 0;

    private int target = 1;
    private int rateTime = 1;

    /**
     * Read from a JSON key named result_code, though its accessors are getResultCode and
     * setResultCode.
     */
    private int result_code;

    private boolean loadad = true;
    private boolean playBefore = true;
    private boolean playInternal = false;
    /**
     * The accessors are setForce and isForce, and Gson reads the key isForce.
     */
    private boolean isForce;
    private boolean vCast = true;

    public boolean isPlayInternal() {
        return playInternal;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isVCast() {
        return vCast;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public void setAnimes(List<animes> animes) {
        this.animes = animes;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEpisodes(List<episodes> episodes) {
        this.episodes = episodes;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public void setLoadad(boolean loadad) {
        this.loadad = loadad;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOnver(int onver) {
        this.onver = onver;
    }

    public void setPlayBefore(boolean playBefore) {
        this.playBefore = playBefore;
    }

    public void setPlayInternal(boolean playInternal) {
        this.playInternal = playInternal;
    }

    public void setPlayers(List<players> players) {
        this.players = players;
    }

    public void setRateTime(int rateTime) {
        this.rateTime = rateTime;
    }

    public void setResultCode(int result) {
        this.result_code = result;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public void setServers(List<ServersObj> servers) {
        this.servers = servers;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setUpver(int upver) {
        this.upver = upver;
    }

    public List<animes> getAnimes() {
        return animes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApp() {
        return app;
    }

    public void setVCast(boolean VCast) {
        this.vCast = VCast;
    }

    /**
     * Holds whatever fromJson parsed as T, the raw body String from RawHttpCallback, or null in
     * hand-built failure results.
     */
    public T getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public List<episodes> getEpisodes() {
        return episodes;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getMsg() {
        return msg;
    }

    public int getOnver() {
        return onver;
    }

    public List<players> getPlayers() {
        return players;
    }

    public int getRateTime() {
        return rateTime;
    }

    public int getResultCode() {
        return result_code;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public List<ServersObj> getServers() {
        return servers;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public int getTarget() {
        return target;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getUpver() {
        return upver;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isLoadad() {
        return loadad;
    }

    public boolean isPlayBefore() {
        return playBefore;
    }

    /**
     * Example: fromJson(json, animes.class) parses json as HttpResult<animes>, so data becomes an
     * animes object; fetchSyncRaw passes List<X> to get a list in data. A new Gson is made on each
     * call and its result is returned as is.
     */
    public static HttpResult fromJson(String json, Type trueType) {
        Type type = parameterizedOf(HttpResult.class, trueType);
        return new Gson().fromJson(json, type);
    }

    /**
     * Cria um ParameterizedType.
     */
    static ParameterizedType parameterizedOf(final Class rawType, final Type... typeArgs) {
        // Builds an anonymous ParameterizedType with no owner type, which is enough for Gson to
        // resolve the type arguments. It keeps the typeArgs array itself and does not override
        // equals or hashCode.
        return new ParameterizedType() {
            public Type getOwnerType() {
                return null;
            }

            public Type getRawType() {
                return rawType;
            }

            public Type[] getActualTypeArguments() {
                return typeArgs;
            }
        };
    }
}
