/*
 * Callback handed the Follow entries passed to FollowListeners.onChanged.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface FollowListener {

    void onFollowChanged(List<Follow> follows);
}
