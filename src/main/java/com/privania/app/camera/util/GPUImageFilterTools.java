/*
 * Builds a GPUImage filter for a filter type. NORMAL gives a plain pass-through filter, and every
 * other type loads its raw curve resource into a tone curve filter.
 */
package com.privania.app.camera.util;

import android.content.Context;

import com.ralratec.jiying.R;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class GPUImageFilterTools {

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // A curve id of 0 marks a type with no curve file, so no resource is opened.
        if (type.curve == 0) {
            return new GPUImageFilter();
        }
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        // The raw resource stream is handed to the filter, which reads the curve data from it.
        InputStream in = context.getResources().openRawResource(type.curve);
        filter.setFromCurveFileInputStream(in);
        return filter;
    }

    public enum FilterType {
        NORMAL(0),
        ACV_AIMEI(R.raw.aimei),
        ACV_DANLAN(R.raw.danlan),
        ACV_DANHUANG(R.raw.danhuang),
        ACV_FUGU(R.raw.fugu),
        ACV_GAOLENG(R.raw.gaoleng),
        ACV_HUAIJIU(R.raw.huaijiu),
        ACV_JIAOPIAN(R.raw.jiaopian),
        ACV_KEAI(R.raw.keai),
        ACV_LOMO(R.raw.lomo),
        ACV_MORENJIAQIANG(R.raw.morenjiaqiang),
        ACV_NUANXIN(R.raw.nuanxin),
        ACV_QINGXIN(R.raw.qingxin),
        ACV_RIXI(R.raw.rixi),
        ACV_WENNUAN(R.raw.wennuan);

        /**
         * Raw resource id of the type's curve file, or 0 for none.
         */
        private final int curve;

        FilterType(int curve) {
            this.curve = curve;
        }
    }
}
