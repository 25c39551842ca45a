// Stand-in for GPUImage 1.x's GPUImage: instead of rendering with OpenGL, it applies the filter to the
// pixels on the CPU, so the filtered bitmap really changes.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** There is no surface to draw on: the filter is applied when a bitmap is asked for. */
    public void requestRender() {
    }

    /** A new mutable ARGB_8888 bitmap: the source with the current filter applied (alpha kept). */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        filter.apply(pixels);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
