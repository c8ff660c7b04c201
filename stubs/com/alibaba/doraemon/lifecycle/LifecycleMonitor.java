// Stand-in for the Doraemon toolkit's lifecycle monitor: hands the callbacks on to the Application,
// and on to a new Application when the process gets one (as a test run does).
package com.alibaba.doraemon.lifecycle;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class LifecycleMonitor {

    private final List<ActivityLifecycleCallbacksCompat> callbacks = new ArrayList<ActivityLifecycleCallbacksCompat>();
    private Application application;

    public LifecycleMonitor(Application application) {
        this.application = application;
    }

    public synchronized void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callback) {
        callbacks.add(callback);
        application.registerActivityLifecycleCallbacks(callback);
    }

    public synchronized void moveTo(Application app) {
        if (app == application) {
            return;
        }
        for (ActivityLifecycleCallbacksCompat c : callbacks) {
            application.unregisterActivityLifecycleCallbacks(c);
            app.registerActivityLifecycleCallbacks(c);
        }
        application = app;
    }
}
