package com.zenrolin.webapp.utils;

import java.io.Closeable;
import java.io.IOException;

public final class Utils {

    private Utils() {
    }

    /**
     * Closes the closeable, if any, and ignores a failure to close.
     */
    public static void close(Closeable closeable) {
        // Null is ignored. Only an IOException from close is swallowed; runtime exceptions still
        // propagate.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
