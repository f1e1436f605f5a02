/*
 * Holds the exception type raised when a matrix operation fails; it logs its message at debug
 * level when constructed.
 */
package com.quavevex.inputmethod.keyboard.internal;

import android.util.Log;

public class MatrixUtils {
    static final String logTag = "MatrixUtils";

    public static class MatrixOperationFailedException extends Exception {
        private static final long serialVersionUID = 4384485606788583829L;

        public MatrixOperationFailedException(String message) {
            super(message);
            Log.d(logTag, message);
        }
    }
}
