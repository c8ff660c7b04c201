/*
 * Asynchronous API for follow relations: listener registration, paged listings, a full fetch,
 * follow, unfollow and a single status lookup, each reporting through a Callback.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.List;

public interface FollowService {

    void addFollowListener(FollowListener listener);

    void removeFollowListener(FollowListener listener);

    void listFollowings(int offset, long tag, int count, Callback<List<Follow>> callback);

    void listFollows(int offset, long tag, int count, Callback<List<Follow>> callback);

    void fetchAllFollows(Callback<List<Follow>> callback);

    void follow(long tag, long openId, Callback<Follow> callback);

    void unfollow(long tag, long openId, Callback<Follow> callback);

    void getStatus(long tag, long openId, Callback<Follow> callback);
}
