/*
 * Holds one static Context for the whole SDK, set by assigning the field directly. Both getters
 * return null until it is set.
 */
package com.galravex.lib;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The context the SDK was started with. Kotlin reads the field as .context; Java and Kotlin also
 * call getContext() and getApplicationContext().
 */
public class SDKContextHolder {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        // Falls back to the stored context itself when that context has no application context.
        return context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
    }
}
