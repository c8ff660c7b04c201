/*
 * Pairs a display title with a GPUImage filter that GPUImageFilterTools builds once, when the
 * effect is created, from the given type. Both are then read through getters.
 */
package com.privania.app.camera.effect;

import android.content.Context;

import com.privania.app.camera.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterEffect {
    private String title;
    private GPUImageFilter gpuFilter;

    public FilterEffect(Context context, String title, GPUImageFilterTools.FilterType type, int degree) {
        this.title = title;
        this.gpuFilter = GPUImageFilterTools.createFilterForType(context, type);
    }

    public GPUImageFilter getGpuFilter() {
        return gpuFilter;
    }

    public String getTitle() {
        return title;
    }
}
