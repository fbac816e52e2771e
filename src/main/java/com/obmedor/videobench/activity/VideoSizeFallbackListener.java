/*
 * Reacts to the player's size reports for the current video. A real size fixes the surface buffer
 * to those dimensions. A zero width or height records play state 1 on the entry at
 * activity.videoIndex in the activity's video list.
 */
package com.obmedor.videobench.activity;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Sizes the surface to the video. A size of 0 means the file has no video track, so the video is
 * marked as played without video (state 1).
 */
final class VideoSizeFallbackListener implements MediaPlayer.OnVideoSizeChangedListener {
    final TestMoviePlayerActivity activity;

    VideoSizeFallbackListener(TestMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d(activity.logTag + "-onVideoSizeChanged", "width=" + width + "  height=" + height);
        // Either dimension at 0 is enough: a report of 1920x0 marks state 1 and leaves the surface
        // size unchanged.
        if (width == 0 || height == 0) {
            activity.videoList.get(activity.videoIndex).setPlayState(1);
        } else {
            activity.surfaceHolder.setFixedSize(width, height);
        }
    }
}
