/*
 * Keeps thirteen int counters for a DeviceInfoActivity, all seeded from that activity's
 * initialValue at construction, and exposes them as an int array.
 */
package com.obmedor.videobench.activity;

final class CounterHolder {
    int totalCount;
    int okCount;
    int errorCount;
    int skipCount;
    int retryCount;
    int pendingCount;
    int doneCount;
    int warnCount;
    int infoCount;
    int debugCount;
    int traceCount;
    int noticeCount;
    int fatalCount;

    final DeviceInfoActivity activity;

    CounterHolder(DeviceInfoActivity activity) {
        this.activity = activity;
        
        // Each counter starts from activity.initialValue rather than zero, so the activity must
        // have set that field before building this holder.
        totalCount = activity.initialValue;
        okCount = activity.initialValue;
        errorCount = activity.initialValue;
        skipCount = activity.initialValue;
        retryCount = activity.initialValue;
        pendingCount = activity.initialValue;
        doneCount = activity.initialValue;
        warnCount = activity.initialValue;
        infoCount = activity.initialValue;
        debugCount = activity.initialValue;
        traceCount = activity.initialValue;
        noticeCount = activity.initialValue;
        fatalCount = activity.initialValue;
    }

    /**
     * Returns a new 13-element array in declaration order, totalCount at index 0 and fatalCount at
     * index 12; adding a counter means extending this list too.
     */
    static int[] toArray(CounterHolder holder) {
        return new int[] { holder.totalCount, holder.okCount, holder.errorCount, holder.skipCount,
                holder.retryCount, holder.pendingCount, holder.doneCount, holder.warnCount, holder.infoCount,
                holder.debugCount, holder.traceCount, holder.noticeCount, holder.fatalCount };
    }
}
