// Stand-in for GPUImage 1.x's GPUImageContrastFilter: scales colours around mid-grey,
// (c - 0.5) * contrast + 0.5. Contrast runs 0..4, 1 leaves the image unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1.2f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float t = 127.5f * (1 - contrast);
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, t,
                0, contrast, 0, 0, t,
                0, 0, contrast, 0, t,
                0, 0, 0, 1, 0});
    }
}
