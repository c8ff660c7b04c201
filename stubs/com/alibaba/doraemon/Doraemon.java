// Stand-in for the Doraemon toolkit's artifact registry: hands out the lifecycle monitor of the
// application it was last started with.
package com.alibaba.doraemon;

import android.app.Application;

import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

public final class Doraemon {

    private static LifecycleMonitor lifecycle;

    private Doraemon() {
    }

    public static synchronized void init(Application application) {
        if (lifecycle == null) {
            lifecycle = new LifecycleMonitor(application);
        } else {
            lifecycle.moveTo(application);
        }
    }

    public static Object getArtifact(String name) {
        return "LIFECYCLE".equals(name) ? lifecycle : null;
    }
}
