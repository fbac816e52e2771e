/*
 * Toggles the test player's MediaPlayer between playing and paused on each click. It reads the
 * player's state at click time, so a video that stopped by itself is started again.
 */
package com.obmedor.videobench.activity;

import android.view.View;

//播放界面暂停按钮点击监听器
final class PlayPauseClickListener implements View.OnClickListener {
    final TestMoviePlayerActivity activity;

    PlayPauseClickListener(TestMoviePlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Pauses a playing video and resumes a paused one.
     */
    @Override
    public final void onClick(View v) {
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
        } else {
            activity.mediaPlayer.start();
        }
    }
}
