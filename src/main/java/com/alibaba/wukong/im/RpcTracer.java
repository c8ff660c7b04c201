/*
 * Static facade over TraceLogger and TraceSpan; the paired names trace/traceRpc, start/startTrace
 * and finish/endTrace do the same thing.
 */
package com.alibaba.wukong.im;

public class RpcTracer {

    public static void trace(String mid, String tag, String msg) {
        TraceLogger.trace(mid, tag, msg);
    }

    public static void traceRpc(String mid, String tag, String msg) {
        TraceLogger.trace(mid, tag, msg);
    }

    public static void log(String tag, String msg) {
        TraceLogger.info(tag, msg);
    }

    public static TraceSpan start(String name) {
        return new TraceSpan(name);
    }

    public static TraceSpan startTrace(String name) {
        return new TraceSpan(name);
    }

    public static void finish(TraceSpan span) {
        // A null span is tolerated, so callers can finish unconditionally.
        if (span != null) {
            span.end();
        }
    }

    public static void endTrace(TraceSpan span) {
        finish(span);
    }
}
