/*
 * Loads the ffmpeg-checker library on first use of the class, so native_setup is bound before it
 * can be called.
 */
package com.aldaren.videomakerpro.activity;

import android.content.Context;

public class NativeLoader {

    static {
        System.loadLibrary("ffmpeg-checker");
    }

    public static native void native_setup(Context context);
}
