// Stand-in for the Doraemon toolkit's activity callbacks: the Application's own callbacks.
package com.alibaba.doraemon.lifecycle;

import android.app.Application;

public abstract class ActivityLifecycleCallbacksCompat implements Application.ActivityLifecycleCallbacks {
}
