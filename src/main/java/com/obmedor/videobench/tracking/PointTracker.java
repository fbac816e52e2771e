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
            instance = new PointTracker(context);
        }
        return instance;
    }

    /**
     * Asks for a session and uploads the counters; does nothing when no network is available.
     */
    public final void requestKey() {
        tracker.requestSecretKey();
    }

    public final void addCount(String key) {
        tracker.countEvent(key);
    }
}
