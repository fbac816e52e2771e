/*
 * Reads the VideoScore from the intent and converts it once, with toBenchmarkResult, into a
 * BenchmarkResult. The result and its total score are kept in fields for the button listeners,
 * which get this activity passed in. The conversion is static and keeps no state.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.model.BenchmarkResult;
import com.obmedor.videobench.model.VideoInfo;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen shown when a test ends: the score and level of the VideoScore passed as
 * "videoTestResult" inside "testResult", and three buttons opening the cards of the videos that
 * played fully, in part, or not at all.
 */
public class NewTestResultActivity extends Activity {
    Context context;
    BenchmarkResult testResult;
    float score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_result);
        context = this;

        // The VideoScore is nested in a Bundle under "testResult", just as PlaybackHandler packs
        // it.
        Bundle bundle = getIntent().getBundleExtra("testResult");
        VideoScore videoScore = (VideoScore) bundle.getSerializable("videoTestResult");
        testResult = toBenchmarkResult(videoScore);
        // The shown score is truncated by the int cast, so 87.9 displays as 87.
        score = testResult.getTotalScore();

        ((TextView) findViewById(R.id.new_result_scoreTV)).setText(String.valueOf((int) score));
        ((TextView) findViewById(R.id.new_result_levelTV)).setText(getString(R.string.level_note) + " " + testResult.getLevel());
        findViewById(R.id.new_result_closeBT).setOnClickListener(new NewTestResultCloseListener(this));
        findViewById(R.id.new_result_shareBT).setOnClickListener(new NewTestResultShareListener(this));
        findViewById(R.id.detail_okBT).setOnClickListener(new NewTestResultDetailZeroListener(this));
        findViewById(R.id.detail_peerBT).setOnClickListener(new NewTestResultDetailOneListener(this));
        findViewById(R.id.detail_failedBT).setOnClickListener(new NewTestResultDetailTwoListener(this));
    }

    /**
     * Splits the videos by play state into the three cards: 0 (played) to memoryList, 1 and 2 (no
     * video or no audio) to uxList, 3 (failed) to otherList. The fields pair up as VideoResultDao
     * stores them: type as packageStyle, play state as index, mode, quality score and lag as
     * avg, peak and low score.
     */
    static BenchmarkResult toBenchmarkResult(VideoScore videoScore) {
        List<VideoInfo> played = new ArrayList<VideoInfo>();
        List<VideoInfo> partial = new ArrayList<VideoInfo>();
        List<VideoInfo> failed = new ArrayList<VideoInfo>();
        // Each VideoItem becomes one VideoInfo, and the input order is kept within each list.
        for (VideoItem item : videoScore.getVideoList()) {
            VideoInfo video = new VideoInfo(item.getId(), item.getName(), item.getType(),
                    item.getVideoEncodeType(), item.getAudioEncodeType(), null, item.getResolution(), false);
            video.setIndex(item.getPlayState());
            video.setAvgScore(item.getModeScore());
            video.setPeakScore(item.getQualityScore());
            video.setLowScore(item.getLostFrame());
            video.setDuration(item.getVideoTime());
            // Any state other than 0 or 3 counts as partial, including unexpected values. For
            // example, states 0, 2, 3 and 5 give one played, two partial (2 and 5) and one failed.
            if (item.getPlayState() == 0) {
                played.add(video);
            } else if (item.getPlayState() == 3) {
                failed.add(video);
            } else {
                partial.add(video);
            }
        }
        BenchmarkResult result = new BenchmarkResult();
        // Total score and level are copied as given, not recomputed from the lists.
        result.setTotalScore(videoScore.getTotalScore());
        result.setLevel(videoScore.getLevel());
        result.setMemoryList(played);
        result.setUxList(partial);
        result.setOtherList(failed);
        return result;
    }
}
