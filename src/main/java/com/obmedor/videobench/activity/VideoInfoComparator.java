/*
 * Orders play items by ascending videoId.
 */
package com.obmedor.videobench.activity;

import com.obmedor.videobench.model.VideoItem;

import java.util.Comparator;

final class VideoInfoComparator implements Comparator<Object> {
    final VideoMainActivity activity;

    VideoInfoComparator(VideoMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Casts both arguments to VideoItem and returns the id difference, so ids 2 and 5 give -3 and
     * 2 sorts first; equal ids give 0.
     */
    public final int compare(Object first, Object second) {
        VideoItem firstItem = (VideoItem) first;
        VideoItem secondItem = (VideoItem) second;
        if (firstItem.getVideoId() != secondItem.getVideoId())
            return firstItem.getVideoId() - secondItem.getVideoId();
        return 0;
    }
}
