package com.elrovik.autophoto;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen measurements.
 */
public final class DisplayUtil {

    /** The screen's width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }
}
