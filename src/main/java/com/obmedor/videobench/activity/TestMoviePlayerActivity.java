/*
 * Runs a full-screen benchmark that plays a list of videos one after another, records how each one
 * behaves, and turns that into scores. initData wires the views, sets the volume, creates the
 * player and loads the VideoScore from the intent. The first surfaceCreated sends message 101 to
 * the handler, playVideo loads the first item, and onPrepared starts it. The player callbacks
 * onInfo, onError and onCompletion write a play state, a lag total and a played time onto the
 * current VideoItem, then advance videoIndex and post 105, or post 103 or 102 at the end of the
 * list. calculateScore weights every item by resolution and writes the per-video scores, the
 * totals and a 1 to 5 level back into the VideoScore.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;
import com.obmedor.videobench.point.PointTracker;
import com.obmedor.videobench.tracking.VideoResultStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TestMoviePlayerActivity extends Activity implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener
{
    String logTag = TestMoviePlayerActivity.class.getSimpleName();
    String videoPath;
    File videoFile;
    private SurfaceView movieSurfaceView;
    private SeekBar movieSeekBar;
    private TextView movieTimeText;
    private Button backButton;
    private Button stopButton;
    RelativeLayout controlLayout;
    /**
     * Set to true by stopTest just before finish, and back to false each time a failure moves on
     * to the next video.
     */
    boolean isFinishing = false;
    /**
     * Cleared only by disableFirstStart; until then onResume does not reschedule a tick task.
     */
    boolean isFirstStart = true;
    /**
     * Set when a load or player failure has marked the current video; while it is true,
     * onCompletion records and advances nothing. resetExceptionState clears it.
     */
    boolean isExceptionExecuted = false;
    private boolean isPaused = false;
    /**
     * While false, onStop finishes the activity, so leaving the screen ends the test.
     */
    boolean isExiting = false;
    Context context;
    MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds. It is restored from preferences, overwritten by the seek
     * bar and by onPause, and used as the seek target.
     */
    int currentProgress;
    SurfaceHolder surfaceHolder;
    AudioManager audioManager = null;
    /**
     * Index into videoList of the video now playing; every callback reads and writes the item at
     * this index.
     */
    int videoIndex;
    private int maxVolume, netVideoSize;
    /**
     * One sixth of the maximum, by integer division. With a maximum of 15 the step is 2 and the
     * start volume is 5; a maximum below 6 gives a step of 0, so the volume keys then change
     * nothing.
     */
    private int volumeStep = 0;
    private int currentVolume = 0;
    /**
     * While false, onCompletion downgrades the play state of a finished video.
     */
    boolean hasAudioInfo = false;
    /**
     * Sum of the extra values from lagging infos for the current video, copied into the item at
     * completion; resetLagDelay zeroes it.
     */
    float totalLagDelay;
    private int frameDropCount;
    /**
     * Held as a double and compared with the int expression videoIndex + 1.
     */
    double videoCount;
    TextView movieTitleText;
    TextView processText;
    FileInputStream videoInputStream;
    VideoScore videoResult;
    List<VideoItem> videoList;
    private TextView copyrightNote;
    TextView currentTestNoteText;
    /**
     * Makes sure only the first surface creation starts playback; later re-creations after resume
     * do nothing.
     */
    private boolean isSurfaceFirstCreated = true;
    /**
     * Tells a second server death in a row apart from the first: the first retries the same video,
     * the second fails it.
     */
    private boolean isServerDied = false;

    /**
     * Needs setContentView to have run first, because every findViewById here depends on the
     * inflated layout.
     */
    private void initData()
    {
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        movieSurfaceView = (SurfaceView) findViewById(R.id.movieplayerSV);
        movieSeekBar = (SeekBar) findViewById(R.id.movieSB);
        movieTimeText = (TextView)findViewById(R.id.movie_timeTV);
        backButton = (Button)findViewById(R.id.test_backBT);
        movieSeekBar.setOnSeekBarChangeListener(this);
        stopButton = (Button)findViewById(R.id.stopBT);
        controlLayout = (RelativeLayout)findViewById(R.id.play_controlRL);
        movieTitleText = (TextView)findViewById(R.id.movie_titleTV);
        processText = (TextView)findViewById(R.id.test_processTV);
        copyrightNote = (TextView)findViewById(R.id.copyright_noteTV);
        currentTestNoteText = (TextView)findViewById(R.id.current_test_noteTV);
        copyrightNote.setTextColor(Color.argb(120, 255,255,255));
        backButton.setOnClickListener(new MovieControlClickListener(this));
        stopButton.setOnClickListener(new PlayPauseClickListener(this));
        /*
         * 初始化音频管理器
         */
        audioManager = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        // 获取系统音量的最大值
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: maxVolume 15 gives volumeStep 2 and currentVolume 5, and that start volume is
        // applied to the music stream at once.
        volumeStep = maxVolume / 6;
        Log.d(logTag + "-initData-maxVolume", "maxVolume=" + maxVolume);
        currentVolume = maxVolume / 3;
        // 设置当前系统音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                currentVolume, AudioManager.FLAG_PLAY_SOUND);
        // 键盘控制声音大小
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        /*
         * 初始化播放器
         */
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        mediaPlayer.reset();
        surfaceHolder = movieSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are the surface type that older platform versions need for video; newer
        // ones ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // 实例化定时器+定时任务
        timer = new Timer();
        SharedPreferences sp = getSharedPreferences("movie",Context.MODE_PRIVATE);
        // Restores a saved position, defaulting to 0 when none is stored.
        currentProgress = sp.getInt("saveCurrentPosition", 0);
        Log.d(logTag+"-initData-currentProgress", "getCurrentProgress="+currentProgress);
        Bundle bundle = getIntent().getBundleExtra("videoBundle");
        // The intent must carry a VideoScore under this key. Its list is the one every callback
        // mutates, so state, lag and scores land in this object.
        videoResult = (VideoScore)bundle.get("videoResult");
        videoList = videoResult.getVideoList();
        videoCount = videoList.size();
        netVideoSize = VideoResultStore.getInt(context, "netVideoSize");
        // onPause cancels and drops this task. surfaceCreated and onResume build a new
        // PlaybackTickTask only when the field is null.
        progressTask = new PlaybackTickTask(this);
    }

    /**
     * Created in initData and cancelled in onDestroy; onResume schedules tick tasks on it at
     * PlaybackHandler.TICK_PERIOD.
     */
    Timer timer;
    TimerTask progressTask;

    /**
     * Every advance or finish is posted to this handler as a message code (101, 102, 103 or 105)
     * rather than run directly from the player callbacks.
     */
    Handler handler = new PlaybackHandler(this);

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so that the layout is inflated into a
        // window that already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.test_player);
        // 获取各种控件及初始化数据与方法
        initData();
    }

    // 重新加载当前视频文件；加载失败时记为异常并切到下一个视频或结束测试
    void playNextVideo()
    {
        // Reloads from whatever videoPath holds. reset returns the player to idle so that a new
        // data source is accepted.
        try
        {
            mediaPlayer.reset();
            videoFile = new File(videoPath);
            videoInputStream = new FileInputStream(videoFile);
            mediaPlayer.setDataSource(videoInputStream.getFD());
            // The player keeps its own copy of the descriptor, so the stream is closed at once.
            videoInputStream.close();
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (SecurityException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            // Only I/O or state failures count as a failed video; argument, security and any other
            // exceptions are just printed, and the test does not advance.
            if (e instanceof IOException || e instanceof IllegalStateException)
            {
                videoList.get(videoIndex).setPlayState(3);
                isExceptionExecuted = true;
                Log.d(logTag + "-videoIndex ", "completionCurrentIndex exception videoIndex=" + videoIndex
                        + "   playNextVideo before  isExceptionExcute=" + isExceptionExecuted);
                // Example: with 3 videos and videoIndex 2, 2 + 1 == 3 sends 103; at index 1 the
                // index moves to 2 and 105 is sent.
                if (videoIndex + 1 == videoCount){
                    handler.sendEmptyMessage(103);
                }else{
                    videoIndex++;
                    isFinishing = false;
                    handler.sendEmptyMessage(105);
                }
                Log.d(logTag + "-videoIndex", "videoIndex=" + videoIndex
                        + "   playNextVideo after   errorMessage=" + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    void disableFirstStart()
    {
        isFirstStart = false;
    }

    void stopTest()
    {
        isFinishing = true;
        finish();
    }

    void resetExceptionState()
    {
        isExceptionExecuted = false;
    }

    void markExiting()
    {
        isExiting = true;
    }

    /**
     * The lag total accumulates across onInfo calls, so it has to be zeroed before each new video
     * or lag would carry over.
     */
    void resetLagDelay()
    {
        totalLagDelay = 0.0F;
    }

    boolean isMusicActive()
    {
        boolean active;
        // With no audio manager, music is reported as inactive.
        if (audioManager == null)
        {
            Log.w(logTag, "isFmActive: couldn't get AudioManager reference");
            active = false;
        } else
        {
            active = audioManager.isMusicActive();
        }
        return active;
    }

    // 按分辨率加权计算每个视频的模式分与画质分，并汇总总分和等级
    void calculateScore()
    {
        // Stays true only when no video ended in state 0.
        boolean noneNormal = true;
        for (int index = 0; index < videoList.size(); index++)
        {
            if (videoList.get(index).getPlayState() == 0)
            {
                noneNormal = false;
            }
        }
        // Declared outside the loop, so an item whose resolution is not one of the three strings
        // keeps the previous item's factor; the first such item gets 1.0.
        float resolutionFactor = 1.0F;
        float modeTotal = 0.0F;
        float qualityTotal = 0.0F;
        for (int index = 0; index < videoList.size(); index++)
        {
            float modeScore = 0.0F;
            float qualityScore = 0.0F;
            VideoItem item = videoList.get(index);
            String resolution = item.getResolution();
            if (resolution.equals("1080p"))
            {
                resolutionFactor = 1.0F;
            } else if (resolution.equals("2K"))
            {
                resolutionFactor = 1.5F;
            } else if (resolution.equals("4K"))
            {
                resolutionFactor = 3.0F;
            }
            int playState = item.getPlayState();
            float lagDelay = item.getLagDelay();
            Log.d("getScoreResult", "lostFrame=" + lagDelay + "   videoName=" + item.getVideoName());
            // When no video reached state 0, every state 2 video is promoted to 0, and that change
            // is written back into the item.
            if (noneNormal && playState == 2)
            {
                videoList.get(index).setPlayState(0);
                playState = 0;
            }
            if (playState == 0)
            {
                // Example: lag 500 over 10000 ms at 2K gives (12 - 1000 / 10000 * 12) * 1.5 = 16.2
                // quality and a mode score of 15. Quality drops to 0 once twice the lag reaches
                // the video time.
                qualityScore = lagDelay * 2.0 < item.getVideoTime()
                        ? (float) ((12.0 - lagDelay * 2.0 / item.getVideoTime() * 12.0) * resolutionFactor)
                        : 0.0F;
                modeScore = 10.0F * resolutionFactor;
            } else if (playState == 2)
            {
                if (lagDelay * 2.0 < item.getVideoTime())
                {
                    qualityScore = (float) ((12.0 - lagDelay * 2.0 / item.getVideoTime() * 12.0) * resolutionFactor);
                }
                // State 2 earns 4 times the factor as mode score and the same quality formula as
                // state 0; state 1 gets only the mode part, and any other state gets nothing.
                modeScore = (float) (4.0 * resolutionFactor);
            } else if (playState == 1)
            {
                modeScore = (float) (4.0 * resolutionFactor);
            }
            qualityTotal += qualityScore;
            modeTotal += modeScore;
            Log.d(logTag + "-getScoreResult-delayTime", "videoDelayTime=" + lagDelay + "   i=" + index);
            Log.d(logTag + "-getScoreResult", "playState=" + playState + "  index=" + index
                    + "   modeScore=" + modeTotal + "  qualityScore=" + qualityTotal + "  lostFrame=" + lagDelay
                    + "    float=" + lagDelay * 2.0 / 8000.0 + "   =" + lagDelay * 2.0 / 8000.0 * 12.0);
            // Per-item scores are rounded half up to whole numbers, but the totals are rounded
            // from unrounded sums: two items of 0.5 each show 1 apiece while the total is 1.
            videoList.get(index).setModeScore(new BigDecimal(modeScore).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
            videoList.get(index).setQualityScore(new BigDecimal(qualityScore).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
        }
        float modeResult = new BigDecimal(modeTotal).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        float qualityResult = new BigDecimal(qualityTotal).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        float totalScore = modeResult + qualityResult;
        // 根据总分划分 1-5 级
        int level = totalScore >= 507.0F ? 5 : totalScore >= 400.0F ? 4 : totalScore >= 310.0F ? 3 : totalScore >= 210.0F ? 2 : 1;
        videoResult.setModeScore(modeResult);
        videoResult.setQualityScore(qualityResult);
        videoResult.setTotalScore(totalScore);
        videoResult.setLevel(level);
    }

    // 退出时调用此方法，释放MediaPlayer占用的资源
    protected void onDestroy()
    {
        Log.d(logTag + "-onDestroy", logTag + " destroy---------------");
        super.onDestroy();
        // Cancelling the timer stops any scheduled tick task from running after the activity is
        // gone.
        if (timer != null)
            timer.cancel();
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (visualizer != null)
                visualizer.release();
        }
    }

    public void onBufferingUpdate(MediaPlayer mp,
                                  int percent)
    {
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        // These codes set state 1 on the current item; state 1 later scores only the mode part and
        // becomes 3 at completion unless hasAudioInfo is set.
        if (what == 860 || what == 973 || what == 951){
            videoList.get(videoIndex).setPlayState(1);
            Log.d(logTag + "-onInfo", "andioVideo noVideo onInfo extra=" + extra + "  what=" + what + "   index=" + videoIndex);
        }
        Log.d(logTag + "-onInfo", "onInfo extra=" + extra + "  what=" + what + "   videoTime=" + videoList.get(videoIndex).getVideoName());
        switch (what)
        {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START :
                Log.v(logTag, "onInfo MEDIA_INFO_VIDEO_RENDERING_START extar is :" + extra);
                break;
            // Each lagging report adds its extra value to the lag total, which feeds the quality
            // formula through the item's lagDelay.
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING :/*视频掉帧*/
                frameDropCount++;
                Log.i("dropFrams", Integer.toString(frameDropCount));
                Log.v(logTag, "onInfo MEDIA_INFO_VIDEO_TRACK_LAGGING extar is :" + extra);
                totalLagDelay += extra;
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE :
                Log.v(logTag, "onInfo MEDIA_INFO_NOT_SEEKABLE extar is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.v(logTag, "onInfo MEDIA_INFO_METADATA_UPDATE extar is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                // An unknown info with extra 902 also sets state 1.
                if(extra == 902){
                    videoList.get(videoIndex).setPlayState(1);
                }
                Log.v(logTag, "onInfo MEDIA_INFO_UNKNOWN extar is :" + extra);
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.v(logTag, "onInfo MEDIA_INFO_BAD_INTERLEAVING extar is :" + extra);
                break;
        }
        return false;
    }

    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        Log.e(logTag + "-onError", "onError extra=" + extra + "  what=" + what + "  videoName=" + videoList.get(videoIndex).getVideoName());
        // The video is marked failed, then the test advances or ends.
        if(what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
        {
            videoList.get(videoIndex).setPlayState(3);
            isExceptionExecuted = true;
            Log.d(logTag + "-videoIndex ", "completionCurrentIndex exception videoIndex=" + videoIndex
                    + "   playNextVideo before  isExceptionExcute=" + isExceptionExecuted);
            if (videoIndex + 1 == videoCount){
                handler.sendEmptyMessage(103);
            }else{
                videoIndex++;
                isFinishing = false;
                handler.sendEmptyMessage(105);
            }
        }
        if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED){
            Log.d("onError-MediaPlayer.MEDIA_ERROR_SERVER_DIED", "mediaServerHasDied="
                    +isServerDied);
            // First server death: only the flag is set and the same video is retried. Second in a
            // row: the video is failed, the index advances unless it is the last one, and the flag
            // is cleared.
            if(isServerDied){
                videoList.get(videoIndex).setPlayState(3);
                isExceptionExecuted = true;
                if(videoIndex + 1 < videoCount){
                    videoIndex++;
                }
                isServerDied = false;
            }else {
                isServerDied = true;
            }
            Log.d("onError", "mMediaPlayer=" + mediaPlayer);
            // The dead player is released and replaced with one carrying the same display,
            // listeners and stream type that playVideo sets.
            mediaPlayer.stop();
            mediaPlayer.release();
            movieSurfaceView.setVisibility(View.GONE);
            mediaPlayer = new MediaPlayer();
            movieSurfaceView.setVisibility(View.VISIBLE);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeFallbackListener(this));
            Log.d(logTag + "-videoIndex ", "completionCurrentIndex exception videoIndex="
                    + videoIndex + "   playNextVideo before  isExceptionExcute="
                    + isExceptionExecuted+"   holder="+surfaceHolder+"   moviePlayerSV="+movieSurfaceView
                    +"   mMediaPlayer="+mediaPlayer);
            // Example: 3 videos at index 2. A first death leaves the flag set and sends 105 to
            // retry; a second clears the flag with the index still 2 and sends 103.
            if (videoIndex + 1 >= videoCount && !isServerDied){
                handler.sendEmptyMessage(103);
            }else{
                isFinishing = false;
                handler.sendEmptyMessage(105);
            }
        }
        // Returning false makes the platform call onCompletion as well; isExceptionExecuted keeps
        // that call from recording or advancing a second time for a video already failed.
        return false;
    }

    protected void onPause()
    {
        super.onPause();
        Log.d(logTag + "-onPause", "onPause---------------");
        isPaused = true;
        if (this.mediaPlayer != null)
        {
            this.mediaPlayer.pause();
            // Saves the paused position so that a later seek or resume can use it.
            currentProgress = this.mediaPlayer.getCurrentPosition();
            Log.d(logTag + "-onPause", "onPause is running  currentProgress=" + currentProgress);
        }
        // The cancelled task cannot be scheduled again, so it is dropped and onResume builds a new
        // one.
        if(progressTask != null){
            progressTask.cancel();
            progressTask = null;
        }
    }

    protected void onResume()
    {
        super.onResume();
        Log.d(logTag + "-onResume", "onResume is running   isPauseing=" + isPaused
                + "   currentProgress=" + currentProgress + "  sufaceView="
                + movieSurfaceView);
        // Only a resume that follows onPause restarts playback; the first resume after onCreate
        // skips this.
        if (isPaused)
        {
            isPaused = false;
            if (this.mediaPlayer != null)
            {
                this.mediaPlayer.start();
            }
            // onPause dropped the tick task; once playback has started, a new one takes over.
            if (progressTask == null && !isFirstStart)
            {
                progressTask = new PlaybackTickTask(this);
                timer.schedule(progressTask, 0, PlaybackHandler.TICK_PERIOD);
            }
        }
    }

    // 首次播放：配置播放器并加载第一个视频，加载失败时切到下一个视频或结束
    void playVideo(){
            Log.d(logTag + "-initData-currentProgress", "getCurrentProgress seekto=" + currentProgress
                    + "---------fis=" + videoInputStream);
            // Always loads the first item, whatever videoIndex holds.
            videoPath = videoList.get(0).getVideoPath();
            try
            {
                // Listeners are attached once here; onError repeats this setup for each
                // replacement player.
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeFallbackListener(this));
                videoFile = new File(videoPath);
                videoInputStream = new FileInputStream(videoFile);
                mediaPlayer.setDataSource(videoInputStream.getFD());
                // The player keeps its own copy of the descriptor, so the stream is closed at once.
                videoInputStream.close();
                mediaPlayer.prepare();
            } catch (IOException e)
            {
                videoList.get(videoIndex).setPlayState(3);
                isExceptionExecuted = true;
                Log.d(logTag + "-videoIndex", "completionCurrentIndex exception videoIndex=" + videoIndex
                        + "   playVideo");
                if (videoIndex + 1 == videoCount){
                    // A failure here at the last index sends 102, whereas the same case in
                    // playNextVideo and onError sends 103.
                    handler.sendEmptyMessage(102);
                }else{
                    videoIndex++;
                    isFinishing = false;
                    handler.sendEmptyMessage(105);
                }
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
                Log.e(logTag, "error: " + e.getMessage(), e);
            }
    }

    private Visualizer visualizer;
    /**
     * Every load funnels here after prepare, and playback starts at once.
     */
    public void onPrepared(MediaPlayer mp)
    {
        Log.d(logTag + "-onPrepared", "onPrepared is runing");
        mp.start();
        Log.d(logTag + "-onPrepared", "onPrepared is runing  start end");
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Stored whether or not the change came from the user, so programmatic progress updates
        // overwrite the seek target as well.
        this.currentProgress = progress;
    }

    protected void onRestart()
    {
        super.onRestart();
        Log.d(logTag + "-onRestart", "onRestart is running   isPauseing=" + isPaused + "   mediaplayer=" + mediaPlayer);
    }

    protected void onStop()
    {
        super.onStop();
        // The test never survives being hidden: unless markExiting ran first, stopping the
        // activity finishes it.
        if (!isExiting)
            finish();
        Log.d(logTag + "-onStop", "onStop is running");
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        Log.d(logTag + "-onStopTrackingTouch-currentProgress",
                "currentProgress=" + currentProgress);
        // Seeks to the last progress value when the user lets go of the bar.
        mediaPlayer.seekTo(currentProgress);
    }

    public void onCompletion(MediaPlayer mp)
    {
        String playVideoTime = "onCompletion is running--- delayTime="
                + totalLagDelay + "  videoTime="
                + mp.getCurrentPosition() + "  isPauseing ="
                + isPaused + "   hasAudioInfo=" + hasAudioInfo
                + "   isExceptionExcute=" + isExceptionExecuted + "  playState="
                + videoList.get(videoIndex).getPlayState() + "   videoname="
                + videoList.get(videoIndex).getVideoName();
        Log.d(logTag + "-onCompletion", playVideoTime);

        // Completions after a marked failure are ignored until resetExceptionState runs; a
        // completion while paused records nothing either.
        if (!isExceptionExecuted)
        {
            if (isPaused){
                return;
            }
            videoList.get(videoIndex).setLagDelay(totalLagDelay);
            // The position at completion becomes the item's video time, the divisor in the quality
            // formula.
            videoList.get(videoIndex).setVideoTime(mp.getCurrentPosition());
            // Without audio info, state 0 drops to 2 and state 1 drops to 3.
            if (!hasAudioInfo)
            {
                if (videoList.get(videoIndex).getPlayState() == 0)
                {
                    videoList.get(videoIndex).setPlayState(2);
                }
                else if (videoList.get(videoIndex).getPlayState() == 1)
                {
                    videoList.get(videoIndex).setPlayState(3);
                }
            }

            if (!isExceptionExecuted){
                // A single video ends the test with 103; otherwise 105 loads the next one, until
                // the last index sends 103.
                if (videoCount == 1){
                    handler.sendEmptyMessage(103);
                }else if (videoCount > 1){
                    if (videoIndex + 1 < videoCount){
                        videoIndex++;
                        handler.sendEmptyMessage(105);
                    }else{
                        handler.sendEmptyMessage(103);
                    }
                }
            }
            // Clearing this makes any later server death count as a first one again.
            isServerDied = false;
            Log.d(logTag + "-videoIndex", "videoIndex=" + videoIndex
                    + "   onCompletion after");
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.d(logTag + "-surfaceChanged", "surfaceChanged----   holder=" + holder
                + "   format=" + format + "  width=" + width + "   height=" + height);
    }

    /**
     * 当SurfaceView中的Surface被创建的时候被调用
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.d(logTag + "-surfaceCreated", "surfaceCreated-------------holder=" + holder);
        if (isSurfaceFirstCreated){
            isSurfaceFirstCreated = false;
            if (progressTask == null){
                progressTask = new PlaybackTickTask(this);
            }
            // Playback is kicked off through the handler once, after a surface exists for the
            // player to draw on.
            handler.sendEmptyMessage(101);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    /* 用户按键时触发此方法  */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key asks for confirmation instead of leaving; the activity stays until one
            // of the dialog listeners acts.
            PointTracker.getInstance(context).countEvent("event_stoptest_v");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.stop_test_message))
                    .setPositiveButton(getString(R.string.confirm_note),
                            new StopTestConfirmListener(this))
                    .setNegativeButton(getString(R.string.cancle_note),
                            new StopTestCancelListener(this));
            builder.create().show();
        }else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Example: maximum 15 and step 2 move 5 up through 7, 9 and so on to 15 (clamped from
            // 17), and down stops at 0.
            currentVolume += volumeStep;
            if (currentVolume >= maxVolume)
                currentVolume = maxVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentVolume, AudioManager.FLAG_PLAY_SOUND);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            currentVolume -= volumeStep;
            if (currentVolume <= 0)
                currentVolume = 0;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentVolume, AudioManager.FLAG_PLAY_SOUND);
        }
        return true;
    }
}
