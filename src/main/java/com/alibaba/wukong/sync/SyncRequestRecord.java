/*
 * Plain data for a request kept for resending; tag identifies it within a group's queue.
 */
package com.alibaba.wukong.sync;

import java.util.Map;

public class SyncRequestRecord {
    public String url;
    public byte[] payload;
    public String tag;
    public Map<String, String> headers;
    public long startTime;
    public Map<String, String> mExtras;
}
