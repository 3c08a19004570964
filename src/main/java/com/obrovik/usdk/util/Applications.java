package com.obrovik.usdk.util;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * The running Application, for code that was given no context.
 */
public class Applications {

    @SuppressLint("PrivateApi")
    public static Application context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
