/*
 * Stores one benchmark run as an integer level, a float score each for CPU, GPU, memory and UX
 * plus a total, and a VideoInfo list per category with one more for other results. It only stores
 * and returns values. Nothing here derives the total from the parts, so callers must set it
 * themselves. Lists are kept by reference, so changes made later to a list passed in show through
 * the getters.
 */
package com.obmedor.videobench.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization only succeeds if every field is serializable: VideoInfo implements
 * Serializable, and each stored List must be a serializable implementation such as ArrayList.
 */
public final class BenchmarkResult implements Serializable
{
    /** 等级 */
    private int level;
    /** CPU跑分值 */
    private float cpuScore;
    /** GPU跑分值 */
    private float gpuScore;
    /** 内存跑分值 */
    private float memoryScore;
    /** UX跑分值 */
    private float uxScore;
    /** CPU跑分列表 */
    private List<VideoInfo> cpuList;
    /** GPU跑分列表 */
    private List<VideoInfo> gpuList;
    /** 内存跑分列表 */
    private List<VideoInfo> memoryList;
    /** 其他跑分列表 */
    private List<VideoInfo> otherList;
    /** 总跑分值 */
    private float totalScore;
    /** UX跑分列表 */
    private List<VideoInfo> uxList;

    /**
     * Returns 0 until setCpuScore is called; every float score and the level default to zero the
     * same way.
     */
    public final float getCpuScore()
    {
        return cpuScore;
    }

    public final void setCpuList(List<VideoInfo> cpuList)
    {
        this.cpuList = cpuList;
    }

    public final void setCpuScore(float cpuScore)
    {
        this.cpuScore = cpuScore;
    }

    public final void setLevel(int level)
    {
        this.level = level;
    }

    public final float getGpuScore()
    {
        return gpuScore;
    }

    public final void setGpuList(List<VideoInfo> gpuList)
    {
        this.gpuList = gpuList;
    }

    public final void setGpuScore(float gpuScore)
    {
        this.gpuScore = gpuScore;
    }

    public final float getMemoryScore()
    {
        return memoryScore;
    }

    public final void setMemoryList(List<VideoInfo> memoryList)
    {
        this.memoryList = memoryList;
    }

    public final void setMemoryScore(float memoryScore)
    {
        this.memoryScore = memoryScore;
    }

    public final int getLevel()
    {
        return level;
    }

    public final void setUxList(List<VideoInfo> uxList)
    {
        this.uxList = uxList;
    }

    public final void setTotalScore(float totalScore)
    {
        this.totalScore = totalScore;
    }

    /**
     * Returns the stored reference itself, which is null until setCpuList has been called; the
     * other list getters behave the same.
     */
    public final List<VideoInfo> getCpuList()
    {
        return cpuList;
    }

    public final void setOtherList(List<VideoInfo> otherList)
    {
        this.otherList = otherList;
    }

    public final void setUxScore(float uxScore)
    {
        this.uxScore = uxScore;
    }

    public final List<VideoInfo> getGpuList()
    {
        return gpuList;
    }

    /**
     * Holds whatever setTotalScore stored, with no check that it matches the four category scores.
     */
    public final float getTotalScore()
    {
        return totalScore;
    }

    public final float getUxScore()
    {
        return uxScore;
    }

    public final List<VideoInfo> getMemoryList()
    {
        return memoryList;
    }

    public final List<VideoInfo> getUxList()
    {
        return uxList;
    }

    public final List<VideoInfo> getOtherList()
    {
        return otherList;
    }
}
