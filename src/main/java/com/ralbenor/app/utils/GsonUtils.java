/*
 * Wraps one shared Gson instance to turn JSON text into an instance of a given class, and objects
 * back into JSON.
 */
package com.ralbenor.app.utils;

import com.google.gson.Gson;

public class GsonUtils {
    public static Gson gson = new Gson();

    public static Object getClasss(String jsonString, Class c) {
        return gson.fromJson(jsonString, c);
    }

    public static String obj2str(Object object) {
        return gson.toJson(object);
    }
}
