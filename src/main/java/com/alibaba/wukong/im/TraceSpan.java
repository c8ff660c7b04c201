/*
 * Named logging scope that records its creation time; end logs the elapsed milliseconds, and the
 * other methods log under the span name.
 */
package com.alibaba.wukong.im;

public class TraceSpan {

    private final String name;
    /**
     * Set at construction, before the constructor body runs.
     */
    private final long start = System.currentTimeMillis();

    TraceSpan(String name) {
        this.name = name;
    }

    public void info(String msg) {
        TraceLogger.info(name, msg);
    }

    public void error(String msg) {
        TraceLogger.error(name, msg);
    }

    public void traceWithMid(String msg, String mid) {
        TraceLogger.trace(mid, name, msg);
    }

    public void record(String msg, String mid) {
        traceWithMid(msg, mid);
    }

    /**
     * Package-private; RpcTracer.finish and endTrace are the public ways to close a span.
     */
    void end() {
        TraceLogger.info(name, "end " + (System.currentTimeMillis() - start) + "ms");
    }
}
