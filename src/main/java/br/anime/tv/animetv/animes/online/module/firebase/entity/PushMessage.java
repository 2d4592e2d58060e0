/*
 * Generic serializable model of a push message. It carries title, body, action, ttl, urls, ids and
 * a typed data payload. parseJson builds a PushMessage<clazz> type with typeOf, so Gson can fill
 * data as an instance of clazz. PushIntentHandler creates instances this way. NotificationHelper
 * reads the title, body, action and ttl.
 */
package br.anime.tv.animetv.animes.online.module.firebase.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class PushMessage<T> implements Serializable {
    private String title;
    private int type;
    private int sendType;
    private String action;
    /**
     * Its concrete class comes from the clazz given to parseJson, for example PushData in
     * PushIntentHandler.
     */
    private T data;
    /**
     * Kept as a string and parsed in NotificationHelper as epoch milliseconds after which the
     * message is dropped.
     */
    private String ttl;
    private String accessUrl;
    private String url;
    private String uuid;
    private String body;

    /**
     * Malformed JSON makes Gson throw, so callers wrap this call. The result is a raw PushMessage
     * whose data has the clazz type.
     */
    public static PushMessage parseJson(String json, Class clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeOf(PushMessage.class, clazz));
    }

    /**
     * The owner type is null, and the given type arguments are returned without copying, which is
     * enough for Gson to resolve the type parameter T.
     */
    static ParameterizedType typeOf(final Class rawType, final Type... typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }
        };
    }


    public String getAccessUrl() {
        return accessUrl;
    }

    public String getAction() {
        return action;
    }

    public String getBody() {
        return body;
    }

    public T getData() {
        return data;
    }

    public int getSendType() {
        return sendType;
    }

    public String getTitle() {
        return title;
    }

    public String getTtl() {
        return ttl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
