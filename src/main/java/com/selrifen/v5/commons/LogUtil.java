/* Logs an object as JSON. */
package com.selrifen.v5.commons;

import android.util.Log;

import com.google.gson.Gson;

public class LogUtil {

    public static void log(String tag, Object object) {
        Log.d(tag, new Gson().toJson(object));
    }
}
