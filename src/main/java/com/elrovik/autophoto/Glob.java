package com.elrovik.autophoto;

import android.graphics.Bitmap;

/**
 * Bitmaps and values handed between screens through static fields. They are lost when the process
 * restarts.
 */
public final class Glob {
    /** The frame grabbed from a video; later the eraser's masked cut-out read by FeatherActivity. */
    public static Bitmap bit;
    /** The full-resolution crop; FeatherActivity saves at its size. */
    public static Bitmap bitmap;
    /** The crop that EraserActivity1 imports. */
    public static Bitmap picture;

    /** Source of the picture being edited; DSLRVideo when it is a frame of a video. */
    public static int DSLRArt;
    public static final int DSLRVideo = 1;

    /** The developer page on the Play Store, opened by ShareActivity's More button. */
    public static String MORE_APPS = "https://play.google.com/store/apps/developer?id=Elrovik";
}
