package com.obmedor.videobench.activity;

import com.obmedor.videobench.model.VideoItem;

import java.util.Comparator;

/**
 * Orders VideoItem objects by ascending video id, and equal ids give 0. For example, ids 3 and 7
 * give -4.
 */
final class VideoInfoComparator implements Comparator<Object> {
    final VideoMainActivity activity;

    VideoInfoComparator(VideoMainActivity paramVideoMainActivity) {
        this.activity = paramVideoMainActivity;
    }

    public final int compare(Object paramObject1, Object paramObject2) {
        VideoItem localVideoItem1 = (VideoItem) paramObject1;
        VideoItem localVideoItem2 = (VideoItem) paramObject2;
        if (localVideoItem1.getVideoId() != localVideoItem2.getVideoId())
            return localVideoItem1.getVideoId() - localVideoItem2.getVideoId();
        return 0;
    }
}
