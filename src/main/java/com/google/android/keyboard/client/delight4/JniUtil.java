/*
 * Loads the delight4 native library under a class lock. Success is recorded only when the native
 * init call returns non-zero. A load error is logged, not thrown, and the flag stays false, so a
 * later call tries again.
 */
package com.google.android.keyboard.client.delight4;

import android.util.Log;

import unnamed.NativeLibrarySupport;

class JniUtil {
    public static boolean sNativeLibraryLoaded = false;

    /**
     * This should be called before using functionalities in this library.
     */
    synchronized public static void loadLibrary() {
        if (!sNativeLibraryLoaded) {
            try{
                NativeLibrarySupport.load("jni_delight4decoder");
                if (init() != 0) {
                    sNativeLibraryLoaded = true;
                }
            } catch (UnsatisfiedLinkError e) {
                Log.w("Delight4JNI", "Could not load native library.", e);
            }
        }
    }

    private native static int init();
}
