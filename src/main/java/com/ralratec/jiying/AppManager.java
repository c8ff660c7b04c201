/*
 * Lifecycle callbacks, registered by AppContext, that push each created activity onto a stack and
 * remove it when destroyed. getActivity can then find a live instance of a given class.
 */
package com.ralratec.jiying;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * 应用程序 Activity 管理：记录存活的 Activity
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

	/**
	 * Set by the constructor, so getActivity reads the most recently built instance; it is null
	 * until one exists.
	 */
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public AppManager() {
		instance = this;
	}

	public static Activity getActivity(Class<?> cls) {
		if (instance == null) {
			return null;
		}
		// Iterates from the oldest entry, so with several activities of one class the earliest
		// created is returned. The class must match exactly; subclasses don't count.
		for (Activity activity : instance.activityStack) {
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activityStack.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activityStack.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
