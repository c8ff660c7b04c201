/*
 * Process-wide registry of FollowListener objects; onChanged hands the same list to each
 * registered listener on the caller's thread.
 */
package com.alibaba.wukong.im;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FollowListeners {

    /**
     * Copy-on-write, so adding or removing during a dispatch does not disturb the running loop; a
     * listener added twice is called twice.
     */
    private static final List<FollowListener> listeners = new CopyOnWriteArrayList<FollowListener>();

    public static void addListener(FollowListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(FollowListener listener) {
        listeners.remove(listener);
    }

    public static void onChanged(List<Follow> follows) {
        for (FollowListener l : listeners) {
            l.onFollowChanged(follows);
        }
    }
}
