/*
 * Builds one of three GPUImage colour filters from a FilterType and lets a FilterAdjuster set its
 * strength from a 0..100 value. createFilterForType makes the filter. The adjuster picks the
 * setter by the filter's runtime class, so it works on a filter made here without knowing its
 * type.
 */
package com.elrovik.autophoto;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Makes the background's contrast, brightness and saturation filters and sets them from slider
 * percentages.
 */
public class GPUImageFilterTools {

    public enum FilterType { CONTRAST, BRIGHTNESS, SATURATION }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            // Any type other than CONTRAST or BRIGHTNESS gets a saturation filter; the context is
            // not read.
            default:
                return new GPUImageSaturationFilter();
        }
    }

    /**
     * Maps 0..100 onto the filter's range: contrast and saturation 0.0..2.0, brightness -1.0..1.0.
     * 50 leaves the picture as it is.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percent) {
            // A filter of none of the three classes is left unchanged.
            if (filter instanceof GPUImageContrastFilter)
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 2f));
            else if (filter instanceof GPUImageBrightnessFilter)
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
            else if (filter instanceof GPUImageSaturationFilter)
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
        }

        private static float range(int percent, float start, float end) {
            // Linear: for brightness, 75 gives -1 + 2 * 75 / 100 = 0.5. Values outside 0..100 are
            // not clamped.
            return start + (end - start) * percent / 100f;
        }
    }
}
