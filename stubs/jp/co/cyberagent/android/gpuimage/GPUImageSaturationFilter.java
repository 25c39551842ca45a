// Stand-in for GPUImage 1.x's GPUImageSaturationFilter: mixes each colour with its luminance grey.
// Saturation runs 0..2: 0 grey, 1 unchanged, 2 twice as saturated.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }
}
