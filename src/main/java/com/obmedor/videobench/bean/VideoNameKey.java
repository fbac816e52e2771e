/*
 * Wraps a video name as a Comparable, so a sorted collection orders saved videos by name and gives
 * the name back through toString.
 */
package com.obmedor.videobench.bean;

/**
 * Sort key of a saved test video: orders by name, ascending, and gives the name back.
 */
public final class VideoNameKey implements Comparable<VideoNameKey> {
    private final String name;

    public VideoNameKey(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(VideoNameKey other) {
        // String.compareTo compares UTF-16 code units and is case-sensitive, so "Zoo" sorts before
        // "apple"; a null name on either side throws NullPointerException.
        return name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
