// Stand-in for GPUImage 1.x's GPUImageFilter: instead of a GL shader, a filter is a colour matrix that
// GPUImage applies on the CPU. The base filter leaves colours unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    /** The colour change of this filter on 0..255 channels. */
    protected ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }

    /** Applies the filter to ARGB pixels in place; each channel is clamped to 0..255, as in an 8-bit texture. */
    void apply(int[] pixels) {
        float[] m = getColorMatrix().getArray();
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i], a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            pixels[i] = a << 24 | channel(m, 0, r, g, b, a) << 16 | channel(m, 5, r, g, b, a) << 8 | channel(m, 10, r, g, b, a);
        }
    }

    /** One row of the 4x5 matrix, clamped to 0..255. */
    private static int channel(float[] m, int row, int r, int g, int b, int a) {
        float v = m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3] * a + m[row + 4];
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
