/*
 * Holds one playback test's result for passing between screens: the scorer fills the three scores,
 * the level and the item list through the setters, and readers use the getters. The level and the
 * list each have two getter and setter names over one field, so a value set under either name is
 * read under both. Serializing it also serializes the list's items, which must then be
 * serializable themselves.
 */
package com.obmedor.videobench.model;

import java.io.Serializable;
import java.util.List;

/**
 * One playback test's result: the total, mode and quality scores, the level and the tested videos.
 */
public class VideoScore implements Serializable
{
    private float totalScore;
    private float modeScore;
    private float qualityScore;
    private int level;
    private List<VideoItem> videoList;

    public float getTotalScore()
    {
        return totalScore;
    }

    public void setTotalScore(float totalScore)
    {
        this.totalScore = totalScore;
    }

    public float getModeScore()
    {
        return modeScore;
    }

    public void setModeScore(float modeScore)
    {
        this.modeScore = modeScore;
    }

    public float getQualityScore()
    {
        return qualityScore;
    }

    public void setQualityScore(float qualityScore)
    {
        this.qualityScore = qualityScore;
    }

    public int getLevel()
    {
        return level;
    }

    public int getScoreLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setScoreLevel(int scoreLevel)
    {
        this.level = scoreLevel;
    }

    public List<VideoItem> getVideoList()
    {
        return videoList;
    }

    public List<VideoItem> getVideoItems()
    {
        return videoList;
    }

    public void setVideoList(List<VideoItem> videoList)
    {
        // Stores the caller's list itself, so later changes to that list are seen here.
        this.videoList = videoList;
    }

    public void setVideoItems(List<VideoItem> videoItems)
    {
        this.videoList = videoItems;
    }
}
