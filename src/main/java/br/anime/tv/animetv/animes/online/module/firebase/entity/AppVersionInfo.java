/*
 * Serializable holder for version and update settings: online version, update version, target,
 * force flag, app name, url and description. RemoteConfigManager fills it through the setters.
 * parseJson can also build one from JSON with Gson, using a hand-made ParameterizedType from
 * typeOf.
 */
package br.anime.tv.animetv.animes.online.module.firebase.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 更新版本消息
 */
public class AppVersionInfo implements Serializable {

    /**
     * These initializers are the values kept when a field is absent from the source.
     */
    private int onver = 0;
    private int upver = 0;
    private int target = 1;
    /**
     * Gson maps JSON keys to field names, so JSON input must use the key "isForce" for this flag.
     */
    private boolean isForce;
    private String app;
    private String url;
    private String desc;

    /**
     * Deserializes with a type whose raw type is AppVersionInfo and whose single type argument is
     * clazz.
     */
    public static AppVersionInfo parseJson(String json, Class clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeOf(AppVersionInfo.class, clazz));
    }

    /**
     * Minimal ParameterizedType with no owner type. It returns the raw type and the argument array
     * exactly as passed.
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

    public String getApp() {
        return app;
    }

    public String getDesc() {
        return desc;
    }

    public int getOnver() {
        return onver;
    }

    public int getTarget() {
        return target;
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

    public void setApp(String app) {
        this.app = app;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setOnver(int onver) {
        this.onver = onver;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setUpver(int upver) {
        this.upver = upver;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
