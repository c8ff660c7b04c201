/*
 * Keeps follow relations in memory, keyed by openId, merging server results through update and
 * serving paged, status-filtered reads in insertion order. Every public method locks the cache, so
 * an update never interleaves with a listing or a clear.
 */
package com.alibaba.wukong.im;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in account's follow relations by openId, in the order they were first seen.
 */
public class FollowCache {

    /**
     * LinkedHashMap keeps the order of first insertion; putting an existing key again replaces the
     * value but does not move it.
     */
    private final Map<Long, FollowEntity> follows = new LinkedHashMap<Long, FollowEntity>();

    /**
     * Returns the entities that changed; a relation that drops to NONE leaves the cache.
     */
    public synchronized List<FollowEntity> update(List<FollowEntity> entities) {
        List<FollowEntity> changed = new ArrayList<FollowEntity>();
        if (entities == null) {
            return changed;
        }
        for (FollowEntity e : entities) {
            if (e == null) {
                continue;
            }
            FollowEntity old = follows.get(e.mOpenId);
            // NONE means the relation ended, so the entry is removed; it is reported only if it
            // was actually cached.
            if (e.status == Follow.FollowStatus.NONE) {
                if (follows.remove(e.mOpenId) != null) {
                    changed.add(e);
                }
            } else if (old == null || old.status != e.status || old.mTag != e.mTag) {
                follows.put(e.mOpenId, e);
                changed.add(e);
            }
        }
        return changed;
    }

    public synchronized List<FollowEntity> listByStatus(int offset, int count, Follow.FollowStatus status) {
        List<FollowEntity> list = new ArrayList<FollowEntity>();
        int skipped = 0;
        for (FollowEntity e : follows.values()) {
            if (list.size() >= count) {
                break;
            }
            // skipped grows only for matching entries, because && short-circuits. Example: offset
            // 2, count 3 returns the third to fifth matches. includes(FOLLOWING) matches FOLLOWING
            // and MUTUAL (3 & 1 == 1), and includes(NONE) matches everything (x & 0 == 0). Count 0
            // returns an empty list.
            if (e.status.includes(status) && skipped++ >= offset) {
                list.add(e);
            }
        }
        return list;
    }

    public synchronized FollowEntity getStatus(long openId) {
        return follows.get(openId);
    }

    public synchronized void clear() {
        follows.clear();
    }
}
