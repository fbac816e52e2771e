/*
 * Describes one test video: its id, name, download URL and MD5, its container, video and audio
 * formats and resolution, and a soft-decode flag and test index. It also holds the measured
 * average, peak and low scores and the duration. Setters fill each field independently, and
 * several getters return the same field under another name. VideoInfoComparator sorts instances by
 * index, then resolution and formats.
 */
package com.obmedor.videobench.model;

import java.io.Serializable;

/**
 * 视频信息的Model
 * 
 */
public final class VideoInfo implements Serializable
{

    private int videoId;
    // 视频源文件名，不包含类型
    private String name;
    // 视频下载地址
    private String downloadUrl;
    // 视频文件MD5
    private String md5;
    // 封装格式
    private String packageStyle;
    // 视频格式
    private String videoStyle;
    // 音频格式
    private String audioStyle;
    // 视频文件分辨率
    private String resolution;
    // 是否是软解视频
    private boolean softTest;
    // 视频测试序列号
    private int index;
    // 平均帧率
    private float avgScore;
    // 峰值帧率
    private float peakScore;
    // 低值帧率
    private float lowScore;
    // 视频时长
    private double duration;

    /**
     * Used by VideoSourceModel, which fills fields through setters; numbers start at zero, strings
     * at null and softTest at false.
     */
    public VideoInfo()
    {
        super();
    }

    /**
     * Leaves downloadUrl, index, scores and duration at their defaults for setters to fill later.
     */
    public VideoInfo(int videoId, String videoName, String packageStyle,
                     String videoStyle, String audioStyle, String md5,
                     String resolution, boolean isSoftTest)
    {
        super();
        this.videoId = videoId;
        this.name = videoName;
        this.packageStyle = packageStyle;
        this.videoStyle = videoStyle;
        this.audioStyle = audioStyle;
        this.md5 = md5;
        this.resolution = resolution;
        this.softTest = isSoftTest;
    }

    /** One VideoSource row: videoType is the container, videoEncodeType the video codec. */
    public VideoInfo(int videoId, String videoName, String videoType,
                     String videoEncodeType, String audioEncodeType, String videoMd5,
                     String resolution)
    {
        // Delegates with softTest false, so videoType lands in packageStyle, videoEncodeType in
        // videoStyle and audioEncodeType in audioStyle.
        this(videoId, videoName, videoType, videoEncodeType, audioEncodeType,
                videoMd5, resolution, false);
    }

    /**
     * Only md5 and name are set; resolution and formats stay null, and VideoInfoComparator calls
     * compareTo on them whenever two indexes are equal.
     */
    public VideoInfo(String md5, String videoName)
    {
        super();
        this.md5 = md5;
        this.name = videoName;
    }

    public final int getVideoId()
    {
        return videoId;
    }

    public final void setDuration(double duration)
    {
        this.duration = duration;
    }

    public final void setAvgScore(float avgScore)
    {
        this.avgScore = avgScore;
    }

    public final void setVideoId(int videoId)
    {
        this.videoId = videoId;
    }

    public final void setMd5(String md5)
    {
        this.md5 = md5;
    }

    /**
     * VideoSourceModel sets this to true only when the isSoftTest text is exactly "1".
     */
    public final void setSoftTest(boolean isSoftTest)
    {
        this.softTest = isSoftTest;
    }

    public final String getMd5()
    {
        return md5;
    }

    public final void setPeakScore(float peakScore)
    {
        this.peakScore = peakScore;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    public final void setName(String videoName)
    {
        this.name = videoName;
    }

    public final String getName()
    {
        return name;
    }

    public final void setLowScore(float lowScore)
    {
        this.lowScore = lowScore;
    }

    public final void setPackageStyle(String packageStyle)
    {
        this.packageStyle = packageStyle;
    }

    public final String getPackageStyle()
    {
        return packageStyle;
    }

    public final void setVideoStyle(String videoStyle)
    {
        this.videoStyle = videoStyle;
    }

    public final String getVideoStyle()
    {
        return videoStyle;
    }

    public final void setAudioStyle(String audioStyle)
    {
        this.audioStyle = audioStyle;
    }

    public final String getAudioStyle()
    {
        return audioStyle;
    }

    public final void setResolution(String resolution)
    {
        this.resolution = resolution;
    }

    public final String getResolution()
    {
        return resolution;
    }

    public final void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    /**
     * The first sort key in VideoInfoComparator, where a higher index sorts earlier.
     */
    public final int getIndex()
    {
        return index;
    }

    public final float getAvgScore()
    {
        return avgScore;
    }

    public final float getPeakScore()
    {
        return peakScore;
    }

    public final float getLowScore()
    {
        return lowScore;
    }

    public final double getDuration()
    {
        return duration;
    }

    public final boolean isSoftTest()
    {
        return softTest;
    }

    public final String getDownloadUrl()
    {
        return downloadUrl;
    }

    /**
     * Returns name, the same value as getName and getVideoParam.
     */
    public final String getVideoName()
    {
        return name;
    }

    /**
     * Returns name unchanged, not a separate parameter field.
     */
    public final String getVideoParam()
    {
        return name;
    }

    public final String getVideoMd5()
    {
        return md5;
    }

    /**
     * Returns packageStyle, the field the seven-argument constructor fills from videoType.
     */
    public final String getVideoType()
    {
        return packageStyle;
    }

    /**
     * Returns videoStyle, the same as getVideoStyle and getEncodeType.
     */
    public final String getVideoEncodeType()
    {
        return videoStyle;
    }

    public final String getEncodeType()
    {
        return videoStyle;
    }

    /**
     * Returns audioStyle, the same as getAudioStyle and getAudioType.
     */
    public final String getAudioEncodeType()
    {
        return audioStyle;
    }

    public final String getAudioType()
    {
        return audioStyle;
    }
}
