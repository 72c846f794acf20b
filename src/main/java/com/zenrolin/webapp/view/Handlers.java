/*
 * Holds one shared Handler bound to the main thread's looper, created once when the class first
 * loads.
 */
package com.zenrolin.webapp.view;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public final class Handlers {
    @NonNull
    public static final Handler MAIN;

    private Handlers() {
    }

    static {
        if (Looper.getMainLooper() == null)
            Looper.prepareMainLooper();

        MAIN = new Handler(Looper.getMainLooper());
    }
}
