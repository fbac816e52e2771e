/*
 * Shows the scanned test videos as plain TextView rows, one per VideoItem. The list is held by
 * reference and not copied, and every getView rewrites the row text from the current item.
 */
package com.obmedor.videobench.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmedor.videobench.model.VideoItem;

import java.util.List;

/**
 * The main screen's list of the local test videos found by the scan: one row per video with its
 * name, container, codecs and resolution.
 */
public class VideoListAdapter extends BaseAdapter {
    private final Context context;
    private final List<VideoItem> videoList;

    public VideoListAdapter(Context context, List<VideoItem> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the video's own id, so two items with the same videoId report the same row id.
        return videoList.get(position).getVideoId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is dropped and a new row is made instead.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        VideoItem item = videoList.get(position);
        // Null fields print as the text "null" through string concatenation; for example, a video
        // with no resolution ends in " null".
        row.setText(item.getName() + "  " + item.getVideoType() + " " + item.getEncodeType() + "/"
                + item.getAudioType() + " " + item.getResolution());
        return row;
    }
}
