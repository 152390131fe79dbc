/*
 * Static wrappers that convert between objects and JSON, using a new Gson instance on every call.
 * Single objects go through fromJson or fromJson2Object, and the latter also logs the parse time
 * in milliseconds. Arrays go through fromJson2Array, which converts element by element into a
 * list. type() builds a generic Type for Gson when a Class is not enough.
 */
package com.telrevex.foundation.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversion helpers around Gson and JsonParser. Every method catches all exceptions: toJson yields an empty
 * string and each parse method yields null. Callers must check for null rather than catch.
 */
public class JSONUtils {
    public static String toJson(Object object) {
        try {
            return new Gson().toJson(object);
        } catch (Exception e) {
            return "";
        }
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        try {
            return new Gson().fromJson(json, tClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a ParameterizedType with no owner; for example, type(List.class, User.class)
     * describes List<User>, so Gson can fill a typed list. The args array is returned as passed
     * in, not copied.
     */
    public static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * The TypeToken is raw, so the result is cast to whatever T the caller expects; a mismatch
     * shows up as a ClassCastException at the caller, not inside this catch.
     */
    public static <T> T fromJson(String json, TypeToken typeToken) {
        try {
            return new Gson().fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(JsonElement jsonElement, Class<T> tClass){
        try {
            return new Gson().fromJson(jsonElement, tClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson2Object(JsonElement jsonElement, Class<T> tClass){
        try {
            long t=System.currentTimeMillis();
            T entity=new Gson().fromJson(jsonElement, tClass);
            Logger.i("解析耗时:"+(System.currentTimeMillis()-t));
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static <T> T fromJson2Object(String json, Class<T> tClass){
        try {
            long t=System.currentTimeMillis();
            T entity= new Gson().fromJson(json, tClass);
            Logger.i("解析耗时:"+(System.currentTimeMillis()-t));
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static <T> List<T> fromJson2Array(JsonElement jsonElement, Class<T> tClass){
        try {
            long t=System.currentTimeMillis();
            List<T> list=new ArrayList<>();
            // Serializes the element again and parses it back before iterating. A non-array
            // element makes getAsJsonArray throw, and one element that fails to convert discards
            // the whole list; both cases end in null.
            for(JsonElement object:JsonParser.parseString(jsonElement.toString()).getAsJsonArray())list.add(new Gson().fromJson(object, tClass));
            Logger.i("解析耗时:"+(System.currentTimeMillis()-t));
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static <T> List<T> fromJson2Array(String json, Class<T> tClass){
        try {
            long t=System.currentTimeMillis();
            List<T> list=new ArrayList<>();
            // An empty array yields an empty list, not null; null or non-array input yields null
            // through the catch.
            for(JsonElement object:JsonParser.parseString(json).getAsJsonArray())list.add(new Gson().fromJson(object, tClass));
            Logger.i("解析耗时:"+(System.currentTimeMillis()-t));
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
