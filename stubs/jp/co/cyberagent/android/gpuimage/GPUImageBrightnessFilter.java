// Stand-in for GPUImage 1.x's GPUImageBrightnessFilter: adds the brightness to every colour channel.
// Brightness runs -1..1, 0 leaves the image unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float t = 255 * brightness;
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, t,
                0, 1, 0, 0, t,
                0, 0, 1, 0, t,
                0, 0, 0, 1, 0});
    }
}
