/*
 * Persists the latest benchmark result, and other single values, in the myVideo preferences.
 * saveTestResult writes the overall scores, two flags and each video's fields under keys suffixed
 * with its index, ordered by VideoNameKey. loadTestResult reads the same keys back into a new
 * VideoScore. The typed save and get helpers work on the same file, so a key they write can
 * overwrite a field of the stored result.
 */
package com.obmedor.videobench.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obmedor.videobench.bean.VideoNameKey;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VideoResultStore {
    /**
     * A null score writes nothing; otherwise all values go out in a single commit at the end, so
     * an exception partway through the puts leaves the file unchanged.
     */
    public static void saveTestResult(Context context, VideoScore videoScore) {
        if (videoScore != null) {
            SharedPreferences mVideoScorePre = context.getSharedPreferences(
                    "myVideo", Context.MODE_PRIVATE);
            SharedPreferences.Editor videoScoreEdit = mVideoScorePre.edit();
            // Both flags are set to true on every save; nothing in this method clears them.
            videoScoreEdit.putBoolean("hasNewTest", true);
            videoScoreEdit.putBoolean("hasTested", true);
            float totalScore = videoScore.getTotalScore();
            float modeScore = videoScore.getModeScore();
            float qualityScore = videoScore.getQualityScore();
            videoScoreEdit.putFloat("totalScore", totalScore);
            videoScoreEdit.putFloat("modeScore", modeScore);
            videoScoreEdit.putFloat("qualityScore", qualityScore);
            videoScoreEdit.putInt("scoreLevel", videoScore.getScoreLevel());
            // getVideoItems must not return null, since size() is called on it.
            List<VideoItem> videoItemList = videoScore.getVideoItems();
            List<VideoItem> myVideoList = new ArrayList<VideoItem>();
            // Videos are stored in the order of their sorted VideoNameKey values, not list order;
            // each sorted key is matched back to an item by comparing its toString with item
            // names.
            if (videoItemList.size() > 0) {
                VideoNameKey[] keys = new VideoNameKey[videoItemList.size()];
                for (int i = 0; i < videoItemList.size(); i++) {
                    keys[i] = new VideoNameKey(videoItemList.get(i).getName());
                }
                // Sorting uses VideoNameKey's own comparison, so the class must be Comparable or
                // sort throws ClassCastException.
                Arrays.sort(keys);
                for (int i = 0; i < keys.length; i++) {
                    // Items sharing a name both resolve to the first of them in videoItemList, so
                    // the saved list repeats that item.
                    myVideoList.add(findVideoByName(keys[i].toString(), videoItemList));
                    Log.d("saveVideoTestResult", "saveVideoTestResult=" + keys[i].toString() + "   video=" + findVideoByName(keys[i].toString(), videoItemList));
                }
            }
            // Only indexes below videoSize are read back; entries left by an earlier, longer
            // result, such as videoName_4 after saving three videos over five, stay in the file
            // but are ignored.
            videoScoreEdit.putInt("videoSize", myVideoList.size());
            for (int i = 0; i < myVideoList.size(); i++) {
                VideoItem item = myVideoList.get(i);
                String videoType = item.getType();
                String videoName = item.getName();
                String videoEncodeType = item.getVideoEncodeType();
                String audioEncodeType = item.getAudioEncodeType();
                String videoPath = item.getPath();
                int state = item.getPlayState();
                int id = item.getId();
                float lostFream = item.getLostFrame();
                String resolution = item.getResolution();
                videoScoreEdit.putString("videoType_" + i, videoType);
                videoScoreEdit.putString("videoName_" + i, videoName);
                videoScoreEdit.putString("videoPath_" + i, videoPath);
                videoScoreEdit.putString("audioEncodeType_" + i, audioEncodeType);
                videoScoreEdit.putString("videoEncodeType_" + i, videoEncodeType);
                videoScoreEdit.putInt("playState_" + i, state);
                videoScoreEdit.putInt("videoId_" + i, id);
                videoScoreEdit.putFloat("play_lostFream_" + i, lostFream);
                videoScoreEdit.putString("resolution_" + i, resolution);
                videoScoreEdit.putFloat("videoModeScore_" + i, item.getModeScore());
                videoScoreEdit.putFloat("videoQualityScore_" + i, item.getQualityScore());
            }
            videoScoreEdit.commit();
        }
    }

    /**
     * Linear scan returning the first item whose name equals the given one, or null when none
     * does.
     */
    private static VideoItem findVideoByName(String name, List<VideoItem> videoItemList) {
        for (VideoItem videoItem : videoItemList) {
            if (videoItem.getName().equals(name))
                return videoItem;
        }
        return null;
    }

    /**
     * Returns null when videoSize is 0, which covers both a file never written and a saved result
     * that had no videos.
     */
    public static VideoScore loadTestResult(Context context) {
        VideoScore videoScore = null;
        SharedPreferences myVideo = context.getSharedPreferences("myVideo",
                Context.MODE_PRIVATE);
        // Missing keys fall back to 0 or empty strings, so a partial file still yields items.
        float mTotalScore = myVideo.getFloat("totalScore", 0.0f);
        float mModeScore = myVideo.getFloat("modeScore", 0.0f);
        float mQualityScore = myVideo.getFloat("qualityScore", 0.0f);
        int videoSize = myVideo.getInt("videoSize", 0);
        int level = myVideo.getInt("scoreLevel", 0);
        if (videoSize > 0) {
            videoScore = new VideoScore();
            videoScore.setTotalScore(mTotalScore);
            videoScore.setModeScore(mModeScore);
            videoScore.setQualityScore(mQualityScore);
            videoScore.setScoreLevel(level);
            List<VideoItem> videoItems = new ArrayList<VideoItem>();
            // Each index i reads the _i keys that saveTestResult wrote, so both methods must keep
            // the same key names.
            for (int i = 0; i < videoSize; i++) {
                VideoItem item = new VideoItem();
                int id = myVideo.getInt("videoId_" + i, 0);
                String type = myVideo.getString("videoType_" + i, "");
                String name = myVideo.getString("videoName_" + i, "");
                String path = myVideo.getString("videoPath_" + i, "");
                String audioEncodeType = myVideo.getString("audioEncodeType_" + i, "");
                String videoEncodeType = myVideo.getString("videoEncodeType_" + i, "");
                int playState = myVideo.getInt("playState_" + i, 0);
                float lostFream = myVideo.getFloat("play_lostFream_" + i, 0);
                String resolution = myVideo.getString("resolution_" + i,"");
                float videoModeScore = myVideo.getFloat("videoModeScore_"+i,0);
                float videoQualityScore = myVideo.getFloat("videoQualityScore_"+i,0);
                item.setAudioEncodeType(audioEncodeType);
                item.setType(type);
                item.setVideoEncodeType(videoEncodeType);
                item.setName(name);
                item.setPath(path);
                item.setPlayState(playState);
                item.setLostFrame(lostFream);
                item.setId(id);
                item.setResolution(resolution);
                item.setModeScore(videoModeScore);
                item.setQualityScore(videoQualityScore);
                videoItems.add(item);
            }
            videoScore.setVideoItems(videoItems);
        }
        return videoScore;
    }

    /**
     * Each setter opens myVideo and commits synchronously, blocking until the write finishes; the
     * boolean that commit returns is ignored.
     */
    public static void saveString(Context context, String key, String str) {
        SharedPreferences playPrefs = context.getSharedPreferences("myVideo", Context.MODE_PRIVATE);
        SharedPreferences.Editor videoEditor = playPrefs.edit();
        videoEditor.putString(key, str);
        videoEditor.commit();
    }

    /**
     * Writes into the same file as the test result, so keys such as videoSize or totalScore must
     * not be reused here.
     */
    public static void saveInt(Context context, String key, int num) {
        SharedPreferences playPrefs = context.getSharedPreferences("myVideo", Context.MODE_PRIVATE);
        SharedPreferences.Editor videoEditor = playPrefs.edit();
        videoEditor.putInt(key, num);
        videoEditor.commit();
    }

    public static void saveLong(Context context, String key, long num) {
        SharedPreferences playPrefs = context.getSharedPreferences("myVideo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor videoEditor = playPrefs.edit();
        videoEditor.putLong(key, num);
        videoEditor.commit();
    }

    public static void saveBoolean(Context context, String key, boolean b) {
        SharedPreferences playPrefs = context.getSharedPreferences("myVideo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor videoEditor = playPrefs.edit();
        videoEditor.putBoolean(key, b);
        videoEditor.commit();
    }


    /**
     * Getters return "", 0 or false for a missing key; reading a key stored with another type,
     * like getInt on totalScore, throws ClassCastException.
     */
    public static String getString(Context context, String key) {
        SharedPreferences playPrefs = context.getSharedPreferences("myVideo", Context.MODE_PRIVATE);
        return playPrefs.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        SharedPreferences playPrefs = context.getSharedPreferences("myVideo", Context.MODE_PRIVATE);
        return playPrefs.getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        SharedPreferences playPrefs = context.getSharedPreferences("myVideo", Context.MODE_PRIVATE);
        return playPrefs.getLong(key, 0);
    }

    /**
     * Can read the stored scores, for example totalScore, since saveTestResult writes them as
     * floats.
     */
    public static float getFloat(Context context, String key) {
        SharedPreferences playPrefs = context.getSharedPreferences("myVideo", Context.MODE_PRIVATE);
        return playPrefs.getFloat(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences playPrefs = context.getSharedPreferences("myVideo", Context.MODE_PRIVATE);
        return playPrefs.getBoolean(key, false);
    }
}
