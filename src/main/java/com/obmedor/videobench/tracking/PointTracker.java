package com.obmedor.videobench.tracking;

import android.content.Context;

/**
 * The main screen's name for the usage counters. It is the same tracker as point.PointTracker (one
 * set of counters in the "point_file" preferences, one upload), so neither name resets the
 * other's counts: addCount is countEvent and requestKey is requestSecretKey.
 */
public class PointTracker {

    private static PointTracker instance;
    private final com.obmedor.videobench.point.PointTracker tracker;

    private PointTracker(Context context) {
        tracker = com.obmedor.videobench.point.PointTracker.getInstance(context);
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public synchronized static PointTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (PointTracker.class) {
                if (instance == null) {
                    instance = new PointTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when no network is available, and nothing here retries later.
     */
    public final void requestKey() {
        tracker.requestSecretKey();
    }

    /**
     * A missing key counts from 0, so the first call stores 1. Any key is counted, but only keys
     * listed in point.PointTracker's pointKeys are uploaded. commit writes synchronously on the
     * calling thread.
     */
    public final void addCount(String key) {
        tracker.countEvent(key);
    }

    public final void reload() {
        tracker.reload();
    }
}
