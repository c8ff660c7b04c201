/*
 * Keeps one lazily created EffectService that builds the fixed list of filter effects. Each effect
 * pairs a display title with a FilterType and the value 0. The list order is the position order
 * callers receive.
 */
package com.privania.app.camera;

import android.content.Context;

import com.privania.app.camera.effect.FilterEffect;
import com.privania.app.camera.util.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

public class EffectService {
    private static EffectService mInstance;

    public static EffectService getInst() {
        // The outer check skips the lock once the instance exists. The inner check stops a thread
        // that was waiting on the lock from building a second instance.
        if (mInstance == null) {
            synchronized (EffectService.class) {
                if (mInstance == null) {
                    mInstance = new EffectService();
                }
            }
        }
        return mInstance;
    }

    private EffectService() {
    }

    //添加滤镜
    public List<FilterEffect> getLocalFilters(Context mContext) {
        // A fresh list is built on every call, so a caller can reorder or trim its copy without
        // affecting other callers. The NORMAL entry stays first, at position 0.
        List<FilterEffect> filters = new ArrayList<FilterEffect>();
        filters.add(new FilterEffect(mContext, "原始", FilterType.NORMAL, 0));
        filters.add(new FilterEffect(mContext, "碧海蓝天", FilterType.ACV_AIMEI, 0));
        filters.add(new FilterEffect(mContext, "冷山", FilterType.ACV_DANLAN, 0));
        filters.add(new FilterEffect(mContext, "天使爱美丽", FilterType.ACV_DANHUANG, 0));
        filters.add(new FilterEffect(mContext, "暖暖内含光", FilterType.ACV_FUGU, 0));
        filters.add(new FilterEffect(mContext, "冰风暴", FilterType.ACV_GAOLENG, 0));
        filters.add(new FilterEffect(mContext, "秋天的童话", FilterType.ACV_HUAIJIU, 0));
        filters.add(new FilterEffect(mContext, "花样年华", FilterType.ACV_JIAOPIAN, 0));
        filters.add(new FilterEffect(mContext, "初恋那件小事", FilterType.ACV_KEAI, 0));
        filters.add(new FilterEffect(mContext, "她比烟花寂寥", FilterType.ACV_LOMO, 0));
        filters.add(new FilterEffect(mContext, "艺术家", FilterType.ACV_MORENJIAQIANG, 0));
        filters.add(new FilterEffect(mContext, "大鱼", FilterType.ACV_NUANXIN, 0));
        filters.add(new FilterEffect(mContext, "两小无猜", FilterType.ACV_QINGXIN, 0));
        filters.add(new FilterEffect(mContext, "情书", FilterType.ACV_RIXI, 0));
        filters.add(new FilterEffect(mContext, "美丽心灵", FilterType.ACV_WENNUAN, 0));
        return filters;
    }
}
