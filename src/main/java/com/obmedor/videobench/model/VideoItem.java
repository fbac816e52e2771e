/*
 * Stores one test video's scan data and measured results as a serializable value object. Several
 * accessor pairs are aliases over one field: id and videoId, name with videoName and videoParam,
 * path and videoPath, type and videoType, encodeType and videoEncodeType, audioType and
 * audioEncodeType, and lagDelay and lostFrame. Writing through either name changes what both names
 * read.
 */
package com.obmedor.videobench.model;

import java.io.Serializable;

/**
 * One test video of the playback test: what the scan found, and what the player measured and
 * scored. Each value has one field, whatever name its callers read it by.
 */
public class VideoItem implements Serializable
{
    private int videoId;
    // 视频文件名
    private String name;
    // 本地文件路径
    private String path;
    // 封装格式
    private String type;
    // 视频编码
    private String videoEncodeType;
    // 音频编码
    private String audioEncodeType;
    private String resolution;
    /**
     * Starts at 0, which ResultListAdapter shows as played; VideoSizeFallbackListener sets 1 when
     * the reported video size is zero.
     */
    private int playState;
    /**
     * Also read and written through the lag-delay accessors, so a lag value and a lost-frame count
     * cannot both be kept on one item.
     */
    private float lostFrame;
    private double videoTime;
    /**
     * Kept as floats; the result list shows both scores truncated to whole numbers.
     */
    private float modeScore;
    private float qualityScore;

    public int getId()
    {
        return videoId;
    }

    public void setId(int id)
    {
        this.videoId = id;
    }

    public int getVideoId()
    {
        return videoId;
    }

    public void setVideoId(int videoId)
    {
        this.videoId = videoId;
    }

    public String getName()
    {
        return name;
    }

    public String getVideoName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** The scan hands the record's video name over under this name. */
    public void setVideoParam(String videoParam)
    {
        this.name = videoParam;
    }

    public String getPath()
    {
        return path;
    }

    public String getVideoPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getType()
    {
        return type;
    }

    public String getVideoType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setVideoType(String videoType)
    {
        this.type = videoType;
    }

    public String getVideoEncodeType()
    {
        return videoEncodeType;
    }

    public String getEncodeType()
    {
        return videoEncodeType;
    }

    public void setVideoEncodeType(String videoEncodeType)
    {
        this.videoEncodeType = videoEncodeType;
    }

    public void setEncodeType(String encodeType)
    {
        this.videoEncodeType = encodeType;
    }

    public String getAudioEncodeType()
    {
        return audioEncodeType;
    }

    public String getAudioType()
    {
        return audioEncodeType;
    }

    public void setAudioEncodeType(String audioEncodeType)
    {
        this.audioEncodeType = audioEncodeType;
    }

    public void setAudioType(String audioType)
    {
        this.audioEncodeType = audioType;
    }

    public String getResolution()
    {
        return resolution;
    }

    public void setResolution(String resolution)
    {
        this.resolution = resolution;
    }

    public int getPlayState()
    {
        return playState;
    }

    /**
     * No range check is made: any int is stored, and values other than 0, 1 and 2 read as failed
     * in the result list.
     */
    public void setPlayState(int playState)
    {
        this.playState = playState;
    }

    public float getLostFrame()
    {
        return lostFrame;
    }

    public float getLagDelay()
    {
        return lostFrame;
    }

    public void setLostFrame(float lostFrame)
    {
        this.lostFrame = lostFrame;
    }

    public void setLagDelay(float lagDelay)
    {
        this.lostFrame = lagDelay;
    }

    public double getVideoTime()
    {
        return videoTime;
    }

    public void setVideoTime(double videoTime)
    {
        this.videoTime = videoTime;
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
}
