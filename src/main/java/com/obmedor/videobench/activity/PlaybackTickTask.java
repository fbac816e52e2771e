/*
 * Scheduled by PlaybackHandler on message 101 with TICK_PERIOD. Each run sends MSG_TICK through
 * the activity's handler.
 */
package com.obmedor.videobench.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts the tick message, so the audio check happens on the
 * handler's thread.
 */
final class PlaybackTickTask extends TimerTask {
    final TestMoviePlayerActivity activity;

    PlaybackTickTask(TestMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(PlaybackHandler.MSG_TICK);
    }
}
