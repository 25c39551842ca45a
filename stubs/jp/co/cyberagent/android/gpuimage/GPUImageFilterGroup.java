// Stand-in for GPUImage 1.x's GPUImageFilterGroup: runs its filters in the order they were added,
// each on the previous one's output.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    void apply(int[] pixels) {
        for (GPUImageFilter filter : filters) {
            filter.apply(pixels);
        }
    }
}
