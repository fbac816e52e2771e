/*
 * Every step reads and changes the activity's shared test state: videoList, videoIndex, videoPath,
 * the per-video flags and videoResult. Message 101 also starts the Timer ticks that feed MSG_TICK
 * back in. Messages 102 and 103 save the result, open NewTestResultActivity with it and finish the
 * player.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obmedor.videobench.tracking.VideoResultStore;

/**
 * Drives the playback test on the player's thread: 101 starts the first video, 105 plays the video
 * at videoIndex, 102 and 103 end the test with the score, and the tick notes whether audio plays.
 */
final class PlaybackHandler extends Handler {
    /**
     * Kept apart from the numbered test steps so a tick never triggers one of them.
     */
    static final int MSG_TICK = 104;
    /**
     * In milliseconds: the audio check runs twice a second.
     */
    static final long TICK_PERIOD = 500L;

    final TestMoviePlayerActivity activity;

    PlaybackHandler(TestMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Nothing is left to drive once the test was stopped or the player released.
        if (activity.isFinishing || activity.mediaPlayer == null) {
            return;
        }
        switch (msg.what) {
            case 101: // 开始测试
                showCurrentVideo();
                activity.playVideo();
                // The first tick runs at once. A TimerTask can be scheduled only once, so 101 must
                // be handled at most once per progressTask.
                activity.timer.schedule(activity.progressTask, 0, TICK_PERIOD);
                activity.disableFirstStart();
                break;
            case 105: // 播放下一个视频
                // Per-video state is reset before the next path is read. videoIndex is read here,
                // not advanced, so whoever sends 105 sets it first.
                activity.resetExceptionState();
                activity.resetLagDelay();
                activity.hasAudioInfo = false;
                activity.videoPath = activity.videoList.get(activity.videoIndex).getVideoPath();
                showCurrentVideo();
                activity.playNextVideo();
                break;
            case 102: // 最后一个视频加载失败
            case 103: // 全部视频测试完成
                // The score is calculated before saving, so the stored and passed result carries
                // the total.
                activity.calculateScore();
                VideoResultStore.saveTestResult(activity.context, activity.videoResult);
                Log.d(activity.logTag + "-handler", "test over  totalScore=" + activity.videoResult.getTotalScore());
                activity.markExiting();
                Intent intent = new Intent(activity.context, NewTestResultActivity.class);
                Bundle bundle = new Bundle();
                // The keys match what NewTestResultActivity reads.
                bundle.putSerializable("videoTestResult", activity.videoResult);
                intent.putExtra("testResult", bundle);
                activity.startActivity(intent);
                activity.finish();
                break;
            case MSG_TICK:
                // Once audio is seen, hasAudioInfo stays true until 105 resets it for the next
                // video.
                if (activity.isMusicActive()) {
                    activity.hasAudioInfo = true;
                }
                break;
        }
    }

    private void showCurrentVideo() {
        activity.movieTitleText.setText(activity.videoList.get(activity.videoIndex).getVideoName());
        // Shown as a one-based position, so index 0 of 5 videos reads "1/5".
        activity.processText.setText((activity.videoIndex + 1) + "/" + activity.videoList.size());
    }
}
